/*
 * Form fragment for creating a project on top of the shared edit form. onCreate takes the
 * category, customer and contact ids that newInstance put into the arguments. onCreateView
 * prefills the form: billing factor from preferences, price 0, today as start date, a random UUID,
 * and rounding buttons from the active ActivityStore entry. A QR scan, triggered by a broadcast
 * that is only received between onStart and onStop, can overwrite these fields from a JSON
 * payload. saveValues inserts the project row, optionally copies the category's tasks and their
 * subtasks into it, and shows a confirmation toast.
 */
package app.project.list;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;


import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.store.ActivityStore;
import app.callback.DataCallback;


import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectAddFragment extends ProjectEditFragment {

  public BroadcastReceiver scanReceiver;
  public String pendingToast;

  @Override
  public void onActivityResult(int requestCode, int resultCode,
                Intent intent) {
    // parseActivityResult yields null for results that do not belong to the scanner, so any other
    // activity result passes through this method with no effect.
    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
    if (scanResult != null) {
      String uuid = "";
      String name = "";
      String number = "";
      String startDateString = "";
      String expiryDateString = "";
      String fixedPrice = "";
      String factorString = "";

      // A result without contents only queues the error toast and leaves every form field as it
      // was.
      if (scanResult.getContents() == null) {
        pendingToast = resources.getString(R.string.qrcode_scan_error_toast);
      } else {
        // A missing key among p_uuid, p_name, p_number and p_start_date, or text that is no JSON,
        // leaves the form untouched and queues the error toast.
        try {
          JSONObject json = new JSONObject(scanResult.getContents());
          uuid = json.getString("p_uuid");
          name = json.getString("p_name");
          number = json.getString("p_number");
          startDateString = json.getString("p_start_date");
          // Optional keys fall back to the literal "NULL", which the checks below treat as absent,
          // so a payload whose value is the text "NULL" is skipped the same way.
          expiryDateString = json.optString("p_expiry_date", "NULL");
          fixedPrice = json.optString("p_fixed_price", "NULL");
          factorString = json.optString("p_billing_factor", "NULL");
          uuidField.setText(uuid);
          nameField.setText(name);
          numberField.setText(number);
          // The scanned start date is stored in SQL datetime form in startDateSql; the label gets
          // three trailing spaces, matching the default set in onCreateView.
          Calendar c = GregorianCalendar.getInstance();
          c.setTime(ExportHelper.parseDate(startDateString));

          startDateSql = ExportHelper.formatDateTime(c.getTime());
          String startDateValue = ExportHelper.formatDayLabel(startDateSql) + "   ";
          startDateView.setText(startDateValue);

          // The expiry view, expiryDateSet and the expiry switch change only when the payload has
          // an expiry date; otherwise they keep their current state.
          if (!expiryDateString.equals("NULL")) {
            c.setTime(ExportHelper.parseDate(expiryDateString));
            expiryDateSql = ExportHelper.formatDateTime(c.getTime());
            String expiryDateValue = ExportHelper.formatDayLabel(expiryDateSql) + "   ";
            expiryDateView.setText(expiryDateValue);
            expiryDateSet = true;
            expirySwitch.setChecked(true);
          }

          // A scanned price also turns on the fixed-price switch, while a scanned billing factor
          // only replaces the field text.
          if (!fixedPrice.equals("NULL")) {
            priceField.setText(fixedPrice);
            fixedPriceSwitch.setChecked(true);
          }
          if (!factorString.equals("NULL")) {
            billingFactorField.setText(factorString);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          pendingToast = resources.getString(R.string.qrcode_scan_error_toast);
        }
      }
      // The toast is shown only while getActivity() is non-null; otherwise pendingToast stays
      // queued for a later call.
      if (getActivity() != null && pendingToast != null) {
        Toast.makeText(getActivity(), pendingToast,
                Toast.LENGTH_SHORT).show();
        pendingToast = null;
      }
    }
  }

  public final void startQrScan() {
    // The scan starts only if this call returns true; a false result leaves the camera request to
    // the permission flow and starts nothing here.
    boolean b = ExportHelper.requestPermissionWithRationale(
            getActivity(),
            resources.getString(R.string.camera_permission_title),
            resources.getString(
                    R.string.camera_scan_qrcode_permission_info_message),
            Manifest.permission.CAMERA,
            501);

    if (b) {
      IntentIntegrator.forSupportFragment(this).initiateScan();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first, then the ids from the arguments are set; a missing key gives 0.
    super.onCreate(savedInstanceState);

    Bundle args = this.getArguments();

    if (null != args) {
      categoryId = args.getLong("category_id", 0);
      customerId = args.getLong("customer_id", 0);
      contactId = args.getLong("contact_id", 0);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(
            Raldaza.appContext);
    Context ctx = Raldaza.appContext;
    // The preference value falls back to the resource default when it is missing or blank. It is
    // passed through Float.valueOf, so a stored "1" is shown as "1.0", and a non-numeric value
    // throws NumberFormatException.
    String factor_value = appPrefs.getString(
            "pref_default_project_rate_key",
            ctx.getResources().getString(
                    R.string.default_project_rate_value));
    if (ExportHelper.isBlank(factor_value)) {
      factor_value = ctx.getResources().getString(
              R.string.default_project_rate_value);
    }
    float f = Float.valueOf(factor_value);
    billingFactorField.setText(String.valueOf(f));
    priceField.setText("0");
    // The three trailing spaces match the label format also used after a QR scan, while
    // startDateSql holds today in the form used for saving.
    String startDateViewValue = ExportHelper.getTodayLabel() + "   ";
    startDateView.setText(startDateViewValue);
    startDateSql = ExportHelper.getTodayDate();
    // Each view creation draws a fresh UUID, so recreating the view replaces any earlier one
    // unless a scan overwrites it.
    uuidField.setText(UUID.randomUUID().toString());

    updateColor();

    Context ctxTemp = this.getContext();

    // Index 0 holds the rounding mode, where 0 means no rounding and 1, 2 and 3 select round,
    // round up and round down. Index 1 holds the module value matched against 5, 10, 15, 30 and
    // 60.
    int[] roundAndModuleValues = ActivityStore.getRoundAndModul(ctxTemp,
            ActivityStore.getActiveId(ctxTemp));

    // Every branch below assigns modRadioButton, so the setChecked call after the if/else never
    // sees null.
    RadioButton modRadioButton = null;
    if (roundAndModuleValues[0] != 0){
      roundSwitch.setChecked(true);
      int round_modus = roundAndModuleValues[0];
      RadioButton button = roundRadioButton;
      // A mode other than 1, 2 or 3 keeps the preset roundRadioButton.
      switch (round_modus){
        case 1:
          button = roundRadioButton;
          break;
        case 2:
          button = roundUpRadioButton;
          break;
        case 3:
          button = roundDownRadioButton;
          break;
      }
      button.setChecked(true);

      int round_modul = roundAndModuleValues[1];
      switch (round_modul){
        case 5:
          modRadioButton = modul5RadioButton;
          break;
        case 10:
          modRadioButton = modul10RadioButton;
          break;
        case 15:
          modRadioButton = modul15RadioButton;
          break;
        case 30:
          modRadioButton = modul30RadioButton;
          break;
        case 60:
          modRadioButton = modul60RadioButton;
          break;
        default:
          modRadioButton = roundRadioButton;
          break;
      }
    } else { // kein Runden
      // Without rounding, roundSwitch is left as it is, and round plus module 5 are checked as
      // defaults.
      roundRadioButton.setChecked(true);
      modRadioButton = modul5RadioButton;
    }
    modRadioButton.setChecked(true);

    return v;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();
    if (id == R.id.import_item) {
      DataCallback listener = this.dialogListener;
      if (listener != null) {
        // The choice dialog gets this fragment's tag; the item counts as handled even when
        // dialogListener is null.
        listener.showChoiceDialog(
                5,
                3,
                this.getTag(),
                resources.getString(R.string.import_title),
                R.array.import_entry_list_1);
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // The receiver starts a scan on the "SCANNE_QRCODE" broadcast; it is registered here and
    // unregistered in onStop, so it is live only between the two calls.
    this.scanReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(final Context context,
                            final Intent intent) {
        startQrScan();
      }
    };

    // Only broadcasts whose action is exactly "SCANNE_QRCODE" trigger startQrScan.
    IntentFilter pairFilter = new IntentFilter("SCANNE_QRCODE");
    getActivity().registerReceiver(scanReceiver, pairFilter);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Unregistering a receiver that was never registered throws IllegalArgumentException, so onStop
    // relies on onStart having run first.
    getActivity().unregisterReceiver(scanReceiver);
  }

  /**
   * The category, customer and contact ids are read back in onCreate.
   */
  public static ProjectAddFragment newInstance(int sectionNumber,
                                               long category_id,
                                               long customer_id,
                                               long contact_id) {
    ProjectAddFragment fragment = new ProjectAddFragment();
    // The section number is stored as an int and the three ids as longs, matching the getLong
    // calls in onCreate.
    Bundle args = BillingDbUtils.buildIntLongBundle(
            "section_number",
            sectionNumber,
            "category_id",
            category_id);
    args.putLong("customer_id", customer_id);
    args.putLong("contact_id", contact_id);

    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.cancel_tick_import_menu, menu);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loaders 1 and 3 are started on every call of onResume.
    this.startLoader(1);
    this.startLoader(3);
  }

  @Override
  public Uri saveValues(ContentValues values) {
    // values must carry ca_id_fk, because getAsLong is unboxed into a long; s_date serves as the
    // base date for copied task expiries.
    Uri data = getActivity().getContentResolver().insert(
            ProjectTable.uri,
            values);
    long category_id = values.getAsLong("ca_id_fk");
    String start_date = values.getAsString("s_date");
    if (defaultTaskSwitch.isChecked()) {
      copyCategoryTasks(data, category_id, start_date);
    }

    FragmentActivity activity = getActivity();
    BillingDbUtils.showToastFromText(resources, R.string.project_add_toast, activity, Toast
            .LENGTH_SHORT);

    return data;
  }

  /**
   * Copies the category's template tasks into the new project and then copies each task's template
   * subtasks. Tasks are inserted under the project Uri plus "tasktable", and subtasks go to
   * SubtaskTable.uri linked by t_id_fk. Every copied row gets a new UUID and the current user id.
   */
  public void copyCategoryTasks(Uri project_data,
                                long category_id,
                                String project_start) {
    long user_id = this.getUserId();
    Uri tasks_uri = Uri.withAppendedPath(project_data,
            "tasktable");
    Uri categoryTaskUri = ContentUris.withAppendedId(
            CategoryTableUri.categoryTableUri, category_id);
    Uri sub_uri = Uri.withAppendedPath(
            categoryTaskUri,
            "categorytasktable");

    // A null cursor skips the copy entirely, leaving the project without tasks.
    Cursor cursor = getActivity().getContentResolver().query(
            sub_uri,
            null, null, null, null);
    // One Calendar is reused; setTime resets it to the project start before each expiry is added,
    // so offsets do not accumulate across tasks.
    Calendar c = GregorianCalendar.getInstance();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String task = cursor.getString(cursor.getColumnIndex(
                "task"));
        String anno = cursor.getString(cursor.getColumnIndex(
                "anno"));
        int planned_dur = cursor.getInt(cursor.getColumnIndex(
                "planned_dur"));
        int has_p = cursor.getInt(
                cursor.getColumnIndex("has_p"));
        int p = cursor.getInt(cursor.getColumnIndex("p"));
        int expiry_int = cursor.getInt(
                cursor.getColumnIndex("expiry"));
        boolean expiry = false;
        // Only a stored 1 marks the task as expiring; any other value is copied as false.
        if (expiry_int == 1) {
          expiry = true;
        }
        int days_til_e = cursor.getInt(cursor.getColumnIndex(
                "days_until_e"));
        ContentResolver resolver =
                getActivity().getContentResolver();
        ContentValues values =
                BillingDbUtils.buildContentValues("task", task,
                        "anno", anno);
        values.put("planned_dur", planned_dur);
        values.put("uuid", UUID.randomUUID().toString());
        values.put("has_p", has_p);
        values.put("p", p);
        values.put("expiry", expiry);
        values.put("user_id_fk", user_id);
        if (expiry) {
          c.setTime(ExportHelper.parseDate(project_start));
          // The expiry is the project start plus days_until_e days, and Calendar rolls over month
          // ends; for example, day 28 of a 30-day month plus 5 gives day 3 of the next month.
          c.add(Calendar.DAY_OF_MONTH, days_til_e);
          values.put("e_datetime", ExportHelper.formatDateTime(c.getTime()));
        }
        Uri data = resolver.insert(tasks_uri, values);
        // The new task id is the second path segment of the returned Uri, so the insert must
        // return a non-null Uri with a numeric id there.
        long task_id = Long.parseLong(data.getPathSegments().get(1));
        if (task_id != -1) {
          // The template row's _id, not the new task id, locates the template subtasks to copy.
          long sub_category_id = cursor.getLong(cursor.getColumnIndex
                  ("_id"));
          Uri sub_tasks_uri = ContentUris.withAppendedId(
                  CategoryTaskTableUri.categoryTaskTableUri,
                  sub_category_id);
          Uri sub_sub_tasks_uri = Uri.withAppendedPath(
                  sub_tasks_uri,
                  "categorysubtasktable");

          Cursor sct = getActivity().getContentResolver().query(
                  sub_sub_tasks_uri,
                  null, null, null, null);
          if (sct != null) {
            while (sct.moveToNext()) {
              String sub_task = sct.getString(sct.getColumnIndex
                      ("subtask"));
              String anno_sub = sct.getString(
                      sct.getColumnIndex("anno"));
              int planned_dur_sub = sct.getInt(
                      sct.getColumnIndex("planned_dur"));
              ContentResolver resolver_sub =
                      getActivity().getContentResolver();
              ContentValues values_sub =
                      new ContentValues();
              values_sub.put("subtask", sub_task);
              // t_id_fk ties each subtask to the task just inserted, not to the template task.
              values_sub.put("t_id_fk", task_id);
              values_sub.put("anno", anno_sub);
              values_sub.put("planned_dur", planned_dur_sub);
              values_sub.put("uuid", UUID.randomUUID(
              ).toString());
              values_sub.put("user_id_fk", user_id);
              resolver_sub.insert(
                      SubtaskTable.uri, values_sub);
            }
            // Each subtask cursor is closed after its loop, and the outer cursor after all tasks.
            sct.close();
          }
        }
      }
      cursor.close();
    }
  }
}
