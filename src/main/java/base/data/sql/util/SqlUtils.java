package base.data.sql.util;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs the upgrade statements of DatabaseHelper.onUpgrade four at a time, in order.
 */
public class SqlUtils {

    public static void execFourSql(SQLiteDatabase db, String sql1, String sql2, String sql3, String sql4) {
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
        db.execSQL(sql4);
    }
}
