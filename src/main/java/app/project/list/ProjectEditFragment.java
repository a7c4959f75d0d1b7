/*
 * A project form that survives view recreation through its arguments. onDestroyView calls
 * saveState, which turns the form into row values with collectValues and stores them as a Bundle
 * under project_form_state; onActivityCreated reads that Bundle back into the saved fields.
 * onCreateView binds every widget and fills the colour spinner from the palette built in onCreate.
 * The category, customer and contact spinners are filled as their cursor loaders finish, and the
 * customer loader's completion starts the contact loader. The tick action passes collectValues'
 * result to the subclass's saveValues and then goes back, while cancel and home go back without
 * saving.
 */
package app.project.list;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.util.List;

import app.adapter.ColorSpinnerAdapter;
import app.adapter.CustomerCursorAdapter;
import app.adapter.NameColorCursorAdapter;
import app.adapter.PersonCursorAdapter;
import app.cache.client.CustomerRepository;
import app.cache.task.TaskDetail;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.ColorPalette;
import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;

/**
 * Shared form of a project: ProjectAddFragment inserts what it holds, ProjectEditFragment2 updates
 * a stored project with it. Loader 1 fills the category spinner, 3 the customer spinner and 4 the
 * contact spinner; each row _id 1 is the placeholder "-".
 */
public abstract class ProjectEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public Resources resources;
    public DataCallback dialogListener;
    public DataOperations fragmentListener;
    public TaskDetail projectHelper;

    public EditText nameField, numberField, uuidField, annotationField;
    public EditText hourlyRateField, priceField, billingFactorField;
    public EditText streetField, houseNumberField, additionalField, zipCodeField, cityField, countryField;
    public TextView startDateView, expiryDateView;
    public Switch expirySwitch, internalSwitch, hourlyRateSwitch, fixedPriceSwitch, roundSwitch, prioritySwitch,
            progressSwitch, locationSwitch, defaultTaskSwitch;
    public RadioButton roundRadioButton, roundUpRadioButton, roundDownRadioButton;
    public RadioButton modul5RadioButton, modul10RadioButton, modul15RadioButton, modul30RadioButton, modul60RadioButton;
    public RadioButton priority1RadioButton, priority2RadioButton, priority3RadioButton;
    public RadioButton progressFromTaskRadioButton, progressManualRadioButton;
    public Spinner categorySpinner, customerSpinner, contactSpinner, colorSpinner;
    public View defaultTaskCard;
    public List<Integer> colors;

    public String startDateSql, expiryDateSql;
    public boolean expiryDateSet;
    public String colorHex;
    /**
     * 1 is the placeholder row that each lookup loader always returns. collectValues falls back to
     * these ids when a spinner has no positive selected id.
     */
    public long categoryId = 1, customerId = 1, contactId = 1;

    /** Form state kept in the arguments while the view is recreated; read back in onActivityCreated. */
    public boolean hasSavedState;
    public String savedName, savedNumber, savedUuid, savedStreet, savedHouseNumber, savedAdditional, savedZipCode,
            savedCity, savedCountry, savedPrice, savedBillingFactor, savedAnnotation, savedHtmlColor;
    public int savedPriority;
    public boolean savedProgressFromTask, savedProgressManual;
    public long restoredCategoryId, restoredCustomerId, restoredContactId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException if the activity does not implement DataOperations
        // or DataCallback, so a mismatch shows up at attach time rather than at first use.
        fragmentListener = (DataOperations) getActivity();
        dialogListener = (DataCallback) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // The palette's order defines the colour spinner's positions. collectValues and
        // updateColor map positions back to colours through this same list, so the list must not
        // change while the view exists.
        colors = new ColorPalette().buildPalette();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This Bundle exists only after saveState has run for these arguments, that is, when the
        // view is being recreated. On the first show it is null and nothing is restored.
        Bundle state = getArguments() != null ? getArguments().getBundle("project_form_state") : null;
        if (state != null) {
            hasSavedState = true;
            savedName = state.getString("name");
            savedNumber = state.getString("num");
            savedUuid = state.getString("uuid");
            savedStreet = state.getString("street");
            savedHouseNumber = state.getString("h_num");
            savedAdditional = state.getString("additional");
            savedZipCode = state.getString("z_code");
            savedCity = state.getString("city");
            savedCountry = state.getString("country");
            savedPrice = state.getString("fixed_price");
            savedBillingFactor = state.getString("factor");
            savedAnnotation = state.getString("anno");
            savedHtmlColor = state.getString("color");
            savedPriority = state.getInt("priority");
            savedProgressFromTask = state.getBoolean("has_p_from_task");
            savedProgressManual = state.getBoolean("has_p_manual");
            restoredCategoryId = state.getLong("ca_id_fk");
            restoredCustomerId = state.getLong("cu_id_fk");
            restoredContactId = state.getLong("co_id_fk");
            // saveState stores null here when expiry was off, because collectValues leaves e_date
            // out in that case.
            expiryDateSql = state.getString("e_date");
            startDateSql = state.getString("s_date");
        }
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.project_add_or_edit_fragment, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // This cast requires the host to be a RaldazaActivity, and the form's toolbar becomes its
        // action bar.
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new ProjectBackListener(this));

        nameField = (EditText) v.findViewById(R.id.name_edittext);
        numberField = (EditText) v.findViewById(R.id.number_edittext);
        uuidField = (EditText) v.findViewById(R.id.uuid_edittext);
        annotationField = (EditText) v.findViewById(R.id.annotation_edittext);
        hourlyRateField = (EditText) v.findViewById(R.id.hourly_rate_edittext);
        priceField = (EditText) v.findViewById(R.id.fixed_price_edittext);
        billingFactorField = (EditText) v.findViewById(R.id.billing_factor_edittext);
        streetField = (EditText) v.findViewById(R.id.street_edittext);
        houseNumberField = (EditText) v.findViewById(R.id.house_number_edittext);
        additionalField = (EditText) v.findViewById(R.id.additional_edittext);
        zipCodeField = (EditText) v.findViewById(R.id.zip_code_edittext);
        cityField = (EditText) v.findViewById(R.id.city_edittext);
        countryField = (EditText) v.findViewById(R.id.country_edittext);
        startDateView = (TextView) v.findViewById(R.id.start_date);
        expiryDateView = (TextView) v.findViewById(R.id.expiry_date);
        expirySwitch = (Switch) v.findViewById(R.id.expiry_switch);
        internalSwitch = (Switch) v.findViewById(R.id.internal_switch);
        hourlyRateSwitch = (Switch) v.findViewById(R.id.hourly_rate_switch);
        fixedPriceSwitch = (Switch) v.findViewById(R.id.fixed_price_switch);
        roundSwitch = (Switch) v.findViewById(R.id.round_switch);
        prioritySwitch = (Switch) v.findViewById(R.id.priority_switch);
        progressSwitch = (Switch) v.findViewById(R.id.progress_switch);
        locationSwitch = (Switch) v.findViewById(R.id.location_switch);
        defaultTaskSwitch = (Switch) v.findViewById(R.id.default_task_switch);
        defaultTaskCard = v.findViewById(R.id.default_task_card);
        roundRadioButton = (RadioButton) v.findViewById(R.id.round_radio);
        roundUpRadioButton = (RadioButton) v.findViewById(R.id.round_up_radio);
        roundDownRadioButton = (RadioButton) v.findViewById(R.id.round_down_radio);
        modul5RadioButton = (RadioButton) v.findViewById(R.id.modul_5_radio);
        modul10RadioButton = (RadioButton) v.findViewById(R.id.modul_10_radio);
        modul15RadioButton = (RadioButton) v.findViewById(R.id.modul_15_radio);
        modul30RadioButton = (RadioButton) v.findViewById(R.id.modul_30_radio);
        modul60RadioButton = (RadioButton) v.findViewById(R.id.modul_60_radio);
        priority1RadioButton = (RadioButton) v.findViewById(R.id.priority_1_radio);
        priority2RadioButton = (RadioButton) v.findViewById(R.id.priority_2_radio);
        priority3RadioButton = (RadioButton) v.findViewById(R.id.priority_3_radio);
        progressFromTaskRadioButton = (RadioButton) v.findViewById(R.id.progress_from_task_radio);
        progressManualRadioButton = (RadioButton) v.findViewById(R.id.progress_manual_radio);
        categorySpinner = (Spinner) v.findViewById(R.id.category_spinner);
        customerSpinner = (Spinner) v.findViewById(R.id.customer_spinner);
        contactSpinner = (Spinner) v.findViewById(R.id.contact_spinner);
        colorSpinner = (Spinner) v.findViewById(R.id.color_spinner);
        // Spinner position i shows colors.get(i), which collectValues and updateColor rely on.
        colorSpinner.setAdapter(new ColorSpinnerAdapter(getActivity(), colors));

        // As in the task form: switching expiry on without a picked date pre-fills today.
        expirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Today is filled in only when no date has been chosen yet. Switching expiry off
                // keeps expiryDateSql, but collectValues leaves e_date out while the switch is
                // off.
                if (isChecked && !expiryDateSet) {
                    expiryDateView.setText(ExportHelper.getTodayLabel() + "   ");
                    expiryDateSql = ExportHelper.getTodayDate();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments() != null ? getArguments().getInt("section_number", 0) : 0, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, for example when another fragment replaces this one, so the
        // next onActivityCreated can restore the typed values.
        saveState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, this fragment holds no reference to the activity through these listeners.
        fragmentListener = null;
        dialogListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home and cancel discard the form, while tick saves it first. Other items return false so
        // that other handlers may take them.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.cancel:
                getActivity().onBackPressed();
                return true;
            case R.id.tick:
                saveValues(collectValues());
                getActivity().onBackPressed();
                return true;
        }
        return false;
    }

    /** Writes the form into the row values of projecttable. */
    public ContentValues collectValues() {
        // Keys are projecttable columns. Texts are trimmed, so a name made only of spaces is
        // stored as empty.
        ContentValues values = new ContentValues();
        values.put("name", nameField.getText().toString().trim());
        values.put("num", numberField.getText().toString().trim());
        values.put("uuid", uuidField.getText().toString().trim());
        values.put("anno", annotationField.getText().toString().trim());
        values.put("street", streetField.getText().toString().trim());
        values.put("h_num", houseNumberField.getText().toString().trim());
        values.put("additional", additionalField.getText().toString().trim());
        values.put("z_code", zipCodeField.getText().toString().trim());
        values.put("city", cityField.getText().toString().trim());
        values.put("country", countryField.getText().toString().trim());
        // An empty or not-yet-loaded spinner reports AdapterView.INVALID_ROW_ID, which is
        // negative, so the stored default id (1 unless changed) is used instead.
        values.put("ca_id_fk", categorySpinner.getSelectedItemId() > 0 ? categorySpinner.getSelectedItemId() : categoryId);
        values.put("cu_id_fk", customerSpinner.getSelectedItemId() > 0 ? customerSpinner.getSelectedItemId() : customerId);
        values.put("co_id_fk", contactSpinner.getSelectedItemId() > 0 ? contactSpinner.getSelectedItemId() : contactId);
        values.put("internal", internalSwitch.isChecked());
        // The alpha byte is masked off and six uppercase hex digits are kept: 0xFF3366CC becomes
        // "#3366CC", the same form that updateColor compares against.
        values.put("color", String.format("#%06X", 0xFFFFFF & colors.get(colorSpinner.getSelectedItemPosition())));
        values.put("s_date", startDateSql);
        values.put("has_e_date", expirySwitch.isChecked());
        // Without expiry, the key is absent from the values rather than set to null.
        if (expirySwitch.isChecked()) values.put("e_date", expiryDateSql);
        // The hourly rate is 0 while its switch is off. The fixed price is stored whatever the
        // switch says, and has_fixed_price records whether it applies.
        values.put("hourlyrate", hourlyRateSwitch.isChecked() ? parseFloat(hourlyRateField, 0) : 0);
        values.put("has_fixed_price", fixedPriceSwitch.isChecked());
        values.put("fixed_price", parseFloat(priceField, 0));
        // An empty or unparsable factor becomes 1. For example, Float.parseFloat rejects "1,5",
        // which gives 1, while "1.5" gives 1.5.
        values.put("factor", parseFloat(billingFactorField, 1));
        // Rounding modes as ActivityStore keeps them: 1 round, 2 up, 3 down; 0 is off.
        int round = !roundSwitch.isChecked() ? 0 : roundUpRadioButton.isChecked() ? 2 : roundDownRadioButton.isChecked() ? 3 : 1;
        values.put("round", round);
        // 5 is both the value of its own button and the fallback when none of the 10, 15, 30 or 60
        // buttons is checked.
        values.put("modul", modul10RadioButton.isChecked() ? 10 : modul15RadioButton.isChecked() ? 15
                : modul30RadioButton.isChecked() ? 30 : modul60RadioButton.isChecked() ? 60 : 5);
        // The buttons map inversely to the stored value, as ProjectEditFragment2 reads it.
        values.put("priority", !prioritySwitch.isChecked() ? 0 : priority1RadioButton.isChecked() ? 3
                : priority2RadioButton.isChecked() ? 2 : priority3RadioButton.isChecked() ? 1 : 0);
        // Both flags are false while the progress switch is off, whichever radio button is
        // checked.
        values.put("has_p_from_task", progressSwitch.isChecked() && progressFromTaskRadioButton.isChecked());
        values.put("has_p_manual", progressSwitch.isChecked() && progressManualRadioButton.isChecked());
        // The timestamp is taken fresh on each call, including the calls made through saveState.
        values.put("modified", ExportHelper.getNowDateTime());
        values.put("user_id_fk", getUserId());
        return values;
    }

    /**
     * Trims the text and parses it; empty text throws NumberFormatException and yields fallback.
     * Float.parseFloat also accepts forms such as "2e3", which gives 2000.
     */
    public static float parseFloat(EditText field, float fallback) {
        try {
            return Float.parseFloat(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Called with collectValues' result when the tick is pressed; the subclass writes the row and
     * returns its Uri.
     */
    public abstract Uri saveValues(ContentValues values);

    public long getUserId() {
        // The active user's id, which scopes the lookup loaders and is stored as user_id_fk.
        return ActivityStore.getActiveId(getActivity());
    }

    /**
     * Selects colorHex in the colour spinner. Without one (a new project) the settings' default is
     * taken: the fixed colour (source 4) or the colour of the project's customer (1), contact (2) or
     * category (3), as ProjectColorDialog's apply gives it; without a default, the first palette
     * colour.
     */
    public void updateColor() {
        if (colorHex == null) {
            // source defaults to 4 when the preference was never set. A lookup that yields null
            // leaves colorHex null, and the loop below then picks the first colour.
            SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
            int source = prefs.getInt("pref_default_project_color_from_key", 4);
            colorHex = source == 1 ? CustomerRepository.getCustomerColor(getActivity(), customerId)
                    : source == 2 ? ExportHelper.getColor(getActivity(), contactId)
                    : source == 3 ? CustomerRepository.getCategoryColor(getActivity(), categoryId)
                    : prefs.getString("pref_default_project_color_key", null);
        }
        for (int i = 0; i < colors.size(); i++) {
            // The comparison ignores case, so "#3366cc" matches the palette entry 0xFF3366CC. A
            // colorHex that matches no entry leaves both the selection and colorHex unchanged.
            if (colorHex == null || String.format("#%06X", 0xFFFFFF & colors.get(i)).equalsIgnoreCase(colorHex)) {
                colorSpinner.setSelection(i);
                // Stores the palette's uppercase form, so later comparisons and saves use one
                // spelling.
                colorHex = String.format("#%06X", 0xFFFFFF & colors.get(i));
                return;
            }
        }
    }

    /** Shows the stored colour and the category, customer and contact ids in the spinners. */
    public void refreshViews() {
        updateColor();
        selectId(categorySpinner, categoryId);
        selectId(customerSpinner, customerId);
        selectId(contactSpinner, contactId);
    }

    /**
     * Scans every position without stopping, so the last match wins. An id that is not in the
     * adapter leaves the selection as it was.
     */
    public static void selectId(Spinner spinner, long id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemIdAtPosition(i) == id) spinner.setSelection(i);
        }
    }

    public void startLoader(int loaderId) {
        // restartLoader drops any earlier result for this id and loads again, so the spinner
        // reflects the current rows.
        if (isAdded()) {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The user id is the only selection argument. The "_id = 1" branch keeps the placeholder
        // row whatever its owner or flags.
        String[] user = new String[]{String.valueOf(getUserId())};
        // Rows are ordered by the user's sort numbers first, then by name in the device's locale.
        String order = "sort_number ASC, name COLLATE LOCALIZED ASC";
        switch (id) {
            case 1:
                return new CursorLoader(getActivity(), Uri.parse("content://com.example.raldaza.contentprovider/categoryview"),
                        null, "_id = 1 OR (user_id = ? AND deleted = 0)", user, order);
            case 3:
                // Archived customers and contacts are left out, while categories are filtered only
                // on deleted.
                return new CursorLoader(getActivity(), Uri.parse("content://com.example.raldaza.contentprovider/customerview"),
                        null, "_id = 1 OR (user_id = ? AND deleted = 0 AND archived = 0)", user, order);
            case 4:
                return new CursorLoader(getActivity(), Uri.parse("content://com.example.raldaza.contentprovider/contactview"),
                        null, "_id = 1 OR (user_id = ? AND deleted = 0 AND archived = 0)", user,
                        "sort_number ASC, surname COLLATE LOCALIZED ASC");
        }
        // Only ids 1, 3 and 4 are handled; any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 1:
                // Each result gets a fresh adapter, and then the remembered id is selected again
                // in it.
                categorySpinner.setAdapter(new NameColorCursorAdapter(getActivity(), data, 0));
                selectId(categorySpinner, categoryId);
                break;
            case 3:
                customerSpinner.setAdapter(new CustomerCursorAdapter(getActivity(), data, 0));
                selectId(customerSpinner, customerId);
                // The contact loader is started only from here, so contacts load after customers
                // have.
                startLoader(4);
                break;
            case 4:
                contactSpinner.setAdapter(new PersonCursorAdapter(getActivity(), data, 0));
                selectId(contactSpinner, contactId);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Any id other than 1 or 3 is treated as the contact loader.
        Spinner spinner = loader.getId() == 1 ? categorySpinner : loader.getId() == 3 ? customerSpinner : contactSpinner;
        // swapCursor(null) releases the reset cursor without closing it, leaving the closing to
        // the loader.
        if (spinner != null && spinner.getAdapter() instanceof CursorAdapter) {
            ((CursorAdapter) spinner.getAdapter()).swapCursor(null);
        }
    }

    public final void saveState() {
        // With no view there is nothing to save, and with no arguments there is nowhere to keep
        // it.
        if (getView() == null || getArguments() == null) return;
        Bundle state = new Bundle();
        // Going through collectValues makes the state keys the same column names that
        // onActivityCreated reads. Numbers become strings here: a factor of 1.5 is stored as
        // "1.5".
        ContentValues values = collectValues();
        for (String key : new String[]{"name", "num", "uuid", "street", "h_num", "additional", "z_code", "city",
                "country", "fixed_price", "factor", "anno", "color", "s_date", "e_date"}) {
            state.putString(key, values.getAsString(key));
        }
        // collectValues always puts priority, both progress flags and the three ids, so unboxing
        // them here never meets null.
        state.putInt("priority", values.getAsInteger("priority"));
        state.putBoolean("has_p_from_task", values.getAsBoolean("has_p_from_task"));
        state.putBoolean("has_p_manual", values.getAsBoolean("has_p_manual"));
        state.putLong("ca_id_fk", values.getAsLong("ca_id_fk"));
        state.putLong("cu_id_fk", values.getAsLong("cu_id_fk"));
        state.putLong("co_id_fk", values.getAsLong("co_id_fk"));
        // The state is stored in the existing arguments Bundle because arguments stay with the
        // fragment instance after its view is gone.
        getArguments().putBundle("project_form_state", state);
    }
}
