/*
 * Pairs a section name with its ColumnInfo list, stored as passed without copying.
 */
package app.export;

import java.util.ArrayList;

public final class TableSection {

  public String name;
  public ArrayList<ColumnInfo> columns;

  public TableSection(String name, ArrayList<ColumnInfo> columns) {
    this.name = name;
    this.columns = columns;
  }
}
