/*
 * Holds one column's settings: table and column names, display names, query/export/show flags and
 * sort order. It is built either from a database cursor row or directly from values. fromCursor
 * reads each field by column name, so the cursor's projection must include every name it asks for.
 */
package app.export;

import android.database.Cursor;

public class ColumnInfo {

  public long rowId;
  public String section;
  public String tableName;
  public String columnName;
  public String defaultName;
  public String beautyName;
  public boolean query;
  public boolean export;
  public boolean show;
  public int sort;

  public static ColumnInfo fromCursor(Cursor cursor) {
    ColumnInfo columnInfo = new ColumnInfo();
    columnInfo.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
    columnInfo.section = cursor.getString(cursor.getColumnIndex("section"));
    columnInfo.tableName = cursor.getString(cursor.getColumnIndex("table_name"));
    columnInfo.columnName = cursor.getString(cursor.getColumnIndex("column_name"));
    columnInfo.defaultName = cursor.getString(cursor.getColumnIndex("default_name"));
    columnInfo.beautyName = cursor.getString(cursor.getColumnIndex("beauty_name"));
    // Flags are stored as integers, and only 1 reads as true; 0 or any other value reads as false.
    columnInfo.export = cursor.getInt(cursor.getColumnIndex("export")) == 1;
    columnInfo.query = cursor.getInt(cursor.getColumnIndex("query")) == 1;
    columnInfo.show = cursor.getInt(cursor.getColumnIndex("show")) == 1;
    columnInfo.sort = cursor.getInt(cursor.getColumnIndex("sort"));
    return columnInfo;
  }

  public static  ColumnInfo create(String section, String tableName, String columnName, String defaultName,
                                      boolean query, boolean export, int sort, boolean show){
    // Unlike fromCursor, rowId is fixed at 0 and beautyName is not taken from the arguments.
    ColumnInfo column = new ColumnInfo();
    column.rowId = 0;
    column.section = section;
    column.tableName = tableName;
    column.columnName = columnName;
    column.defaultName = defaultName;
    column.beautyName = "";
    column.export = export;
    column.query = query;
    column.sort = sort;
    column.show = show;
    return column;
  }

}
