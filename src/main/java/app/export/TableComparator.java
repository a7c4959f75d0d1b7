/*
 * Decides whether imported table data matches the database copy, given as maps from a key to a
 * list of values, and logs every comparison under tag e.
 */
package app.export;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class TableComparator {

  public static final String TAG = "e";

  public static boolean compareTables(int missing_in_db, int missing_in_export, Map<String, ArrayList<String>> map_import, Map<String, ArrayList<String>> map_database, String table) {
    boolean tablecompare = false;
    Log.d(TAG, table + " -> import_vs_db = " + missing_in_db + "; db_vs_import = " + missing_in_export);
    // Any nonzero missing count returns false without looking at values. Otherwise only the keys
    // of map_database are walked, each matched to the import list under the same key.
    if (missing_in_db == 0 && missing_in_export == 0) {
      tablecompare = true;
      for (Map.Entry<String, ArrayList<String>> entry : map_database.entrySet()) {
        String key = entry.getKey();
        ArrayList<String> value_lst_database = entry.getValue();
        ArrayList<String> value_lst_import = map_import.get(key);

        if (value_lst_database.size() == value_lst_import.size()) {
          for (int i = 0; i < value_lst_database.size(); i++) {
            String databaseValue = value_lst_database.get(i);
            String importValue = value_lst_import.get(i);
            // The first differing position ends that key's loop, but later keys are still compared
            // and logged while the result stays false. For example, database [a, b] against import
            // [a, c] fails at index 1.
            if (!databaseValue.equals(importValue)) {
              tablecompare = false;
              Log.d(TAG, "TABLE " + key + " FALSE databaseValue = " + databaseValue + " ; importValue = " + importValue);
              break;
            } else {
              Log.d(TAG, "TABLE " + key + " TRUE databaseValue = " + databaseValue + " ; importValue = " + importValue);
            }
          }
        } else {
          tablecompare = false;
          Log.d(TAG, "ERROR -- > TABLE " + key + " ERROR import size = " + value_lst_import.size() + " database size = " + value_lst_database.size());
        }
      }
    }
    return tablecompare;
  }

}
