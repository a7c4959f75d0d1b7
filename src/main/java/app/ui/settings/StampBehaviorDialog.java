/*
 * Edits two per-user radio choices plus a default project, software, activity and annotation, all
 * kept in the shared preferences file under keys prefixed with the active user id. onCreateDialog
 * builds the MaterialDialog, finds the views, starts three cursor loaders for the spinners and
 * applies the stored choices. onLoadFinished fills each spinner as its cursor arrives and
 * reselects the stored id. The positive button writes every radio state, spinner selection and the
 * annotation back. A tag button opens a multi-choice list, and TagSelectionListener appends the
 * chosen tags to the annotation field.
 */
package app.ui.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.adapter.HourlyRateCursorAdapter;
import app.adapter.ProjectCursorAdapter;
import app.store.ActivityStore;
import app.cache.client.CustomerRepository;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class StampBehaviorDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {

    public Resources resources;

    public int layoutId;

    /**
     * Projection for the project loader. CursorAdapter needs the "_id" column, and the spinners'
     * item ids come from it; the select methods and the saved ids rely on those ids.
     */
    public static final String[] PROJECT_COLUMNS = {
            "_id", "name", "ca", "num", "t_o_sum", "t_sum", "cu_id", "cu_name", "co_id", "co_forename", "co_surname", "color"
    };


    /**
     * The software and activity loaders use the same three columns for their
     * HourlyRateCursorAdapter instances.
     */
    public static final String[] SOFTWARE_COLUMNS = {
            "_id", "name", "hourlyrate",
    };

    public static final String[] ACTIVITY_COLUMNS = {
            "_id", "name", "hourlyrate",
    };

    /**
     * Stored radio choices from loadPreferences. In each group the two flags pick a radio in
     * order, and the third radio is checked when both are false.
     */
    public boolean noEditPref;
    public boolean onStartPref;
    public boolean nothingPref;
    public boolean lastPref;
    /**
     * Ids to preselect in the three spinners, each defaulting to 1; onCreateDialog sets them to 1
     * unless the data radio is chosen.
     */
    public long projectId;
    public long softwareId;
    public long activityId;
    public String annotationText;

    /**
     * Active user id, prefixed to every preference key and embedded in every loader selection; it
     * stays 0 until onCreateDialog reads it from ActivityStore.
     */
    public long userId;

    public LinearLayout bookingDetail;
    public RadioButton noEditRadio;
    public RadioButton editOnStartRadio;
    public RadioButton editOnStopRadio;

    public RadioButton nothingRadio;
    public RadioButton lastRadio;
    public RadioButton dataRadio;

    public RadioGroup bookingActionGroup;

    public ProjectCursorAdapter projectAdapter;
    public Spinner projectSpinner;
    public HourlyRateCursorAdapter softwareAdapter;
    public Spinner softwareSpinner;
    public HourlyRateCursorAdapter activityAdapter;
    public Spinner activitySpinner;
    public EditText annotationEdit;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        resources = getResources();

        // userId is still 0 here, so these reads use keys starting with "0_"; onCreateDialog reads
        // them again once the real id is known.
        loadPreferences();

        // Must be set before onCreateDialog passes it to the builder.
        layoutId = R.layout.home_stamp_overview_dialog_content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(resources.getString(R.string.stamp_behavior_title));
        builder.customView(layoutId, true);
        // Stores six booleans (one per radio), the three selected spinner item ids and the
        // annotation text. Each id is a cursor _id value, or AdapterView.INVALID_ROW_ID when a
        // spinner has nothing selected.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                SharedPreferences.Editor prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();

                prefs.putBoolean(userId + "_userid_pref_stamp_no_edit_key", noEditRadio.isChecked());
                prefs.putBoolean(userId + "_userid_pref_stamp_on_start_key", editOnStartRadio.isChecked());
                prefs.putBoolean(userId + "_userid_pref_stamp_on_stop_key", editOnStopRadio.isChecked());

                prefs.putBoolean(userId + "_userid_pref_stamp_nothing_key", nothingRadio.isChecked());
                prefs.putBoolean(userId + "_userid_pref_stamp_last_key", lastRadio.isChecked());
                prefs.putBoolean(userId + "_userid_pref_stamp_data_key", dataRadio.isChecked());

                prefs.putLong(userId + "_userid_pref_stamp_data_project_key", projectSpinner.getSelectedItemId());
                prefs.putLong(userId + "_userid_pref_stamp_data_software_key", softwareSpinner.getSelectedItemId());
                prefs.putLong(userId + "_userid_pref_stamp_data_operation_key", activitySpinner.getSelectedItemId());

                prefs.putString(userId + "_userid_pref_stamp_annotation_key", annotationEdit.getText().toString());

                prefs.apply();

                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // With autoDismiss off, button presses never close the dialog on their own, so both
        // callbacks call dismiss themselves.
        builder.autoDismiss(false);
        builder.positiveText(resources.getString(R.string.default_dialog_accept_text));
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog dialog = builder.build();

        dialog.setCanceledOnTouchOutside(false);

        View v = dialog.getCustomView();
        if(v != null) {

            // Read before the loaders start, because onCreateLoader puts userId into each
            // selection and the preference keys later depend on it.
            userId = ActivityStore.getActiveId(getContext());

            bookingDetail = v.findViewById(R.id.booking_detail);

            noEditRadio = v.findViewById(R.id.no_edit);
            editOnStartRadio = v.findViewById(R.id.edit_on_start);
            editOnStopRadio = v.findViewById(R.id.edit_on_stop);

            bookingActionGroup = v.findViewById(R.id.booking_action);
            // Visibility follows the checked child's position in the group, not its id. Index 2
            // shows bookingDetail, 0 and 1 hide it, and any other position leaves it unchanged, so
            // reordering the layout's children changes which radio reveals it.
            bookingActionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checkedRadioButton = bookingActionGroup.findViewById(checkedId);
                    int idx = bookingActionGroup.indexOfChild(checkedRadioButton);
                    switch (idx) {
                        case 0:
                        case 1:
                            bookingDetail.setVisibility(View.GONE);
                            break;
                        case 2:
                            bookingDetail.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            nothingRadio = v.findViewById(R.id.nothing);
            lastRadio = v.findViewById(R.id.last);

            dataRadio = v.findViewById(R.id.data);

            projectSpinner = v.findViewById(R.id.project_spinner);
            softwareSpinner = v.findViewById(R.id.software_spinner);
            activitySpinner = v.findViewById(R.id.activity_spinner);
            annotationEdit = (MaterialEditText) v.findViewById(R.id.annotation_edittext);

            // Ids 1, 2 and 3 are the project, software and activity loaders. They must match the
            // cases in onCreateLoader, onLoadFinished and onLoaderReset.
            startLoader(1);
            startLoader(2);
            startLoader(3);

            ImageButton tagAdd = v.findViewById(R.id.tag_add);

            tagAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tags are fetched again on every press, with userId narrowed to int; an empty
                    // array shows a toast instead of the list.
                    String[] currentTagArray = CustomerRepository.getTagNamesForUser(getContext(), (int) userId);

                    if ((currentTagArray.length) < 1) {
                        Toast.makeText(getContext(), resources.getText(R.string.no_hastags_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());

                        builder.title(resources.getString(R.string.tag_title));

                        builder.items(currentTagArray);

                        // null preselects no item; TagSelectionListener receives the indices and
                        // texts of the checked tags.
                        builder.itemsCallbackMultiChoice(null, new TagSelectionListener(StampBehaviorDialog.this));

                        builder.onNeutral(new TagDialogCloseListener(StampBehaviorDialog.this));

                        builder.positiveText(R.string.choose);

                        // negativeText returns the builder, so this show() builds and displays the
                        // tag list.
                        builder.negativeText(R.string.cancel).show();
                    }
                }
            });
        }

        // Read again now that userId holds the active id, so the values below come from this
        // user's keys rather than the "0_" keys read in onCreate.
        loadPreferences();

        (noEditPref ? noEditRadio : (onStartPref ? editOnStartRadio : editOnStopRadio)).setChecked(true);

        // The prefill radio follows the same precedence: nothing, then last, then data. For
        // nothing and last the ids become 1 and the annotation field is not filled, so
        // onLoadFinished later selects row 1 in each spinner.
        if (nothingPref) {
            nothingRadio.setChecked(true);
            projectId = 1;
            softwareId = 1;
            activityId = 1;
        }
        else if (lastPref) {
            lastRadio.setChecked(true);
            projectId = 1;
            softwareId = 1;
            activityId = 1;
        }
        else
        {
            dataRadio.setChecked(true);

            // The spinners may still be empty here. onLoadFinished applies the same ids again once each cursor
            // arrives.
            selectProjectById(projectId);
            selectSoftwareById(softwareId);
            selectNothingById(activityId);

            annotationEdit.setText(annotationText);
        }

        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Called when a new Loader needs to be created; the id selects the table to load.
        CursorLoader cl = null;

        switch (id){
            case 1:

                Uri tableUri = ProjectExport.uri;
                // userId is concatenated into the clause, so 7 gives user_id= '7'. AND binds
                // tighter than OR, so row 1 is returned whenever it exists, whatever its open,
                // archived, deleted or user values, and the default id 1 can be selected.
                String sqlSelectionClause = "( open = '1' AND archived = '0' AND deleted = '0' AND user_id= '" + userId + "' OR _id = '1')";

                // Rows are ordered by sort_number, then by name using Android SQLite's LOCALIZED
                // collation.
                cl = new CursorLoader(getContext(),
                        tableUri,
                        PROJECT_COLUMNS,
                        sqlSelectionClause,
                        null,
                        "sort_number ASC, name COLLATE LOCALIZED ASC"
                );

                break;
            case 2:

                tableUri = SoftwareTable.uri;
                // Software follows the same pattern, filtered by user_id_fk, and row 1 is likewise
                // included.
                sqlSelectionClause = "(deleted='0' AND user_id_fk= '" + userId + "' OR _id='1')";

                cl = new CursorLoader(getContext(),
                        tableUri,
                        SOFTWARE_COLUMNS,
                        sqlSelectionClause,
                        null,
                        "sort_number ASC, name COLLATE LOCALIZED ASC"
                );

                break;
            case 3:

                tableUri = OperationTable.uri;
                // Activities come from OperationTable with the same filter as software.
                sqlSelectionClause = "(deleted='0' AND user_id_fk= '" + userId + "' OR _id='1')";

                cl = new CursorLoader(getContext(),
                        tableUri,
                        ACTIVITY_COLUMNS,
                        sqlSelectionClause,
                        null,
                        "sort_number ASC, name COLLATE LOCALIZED ASC"
                );

                break;

            // Unknown ids return null; within this class startLoader is called only with 1 to 3.
            default:
                break;
        }

        return cl;
    }

    /**
     * Each finished load builds a new adapter for its spinner and reselects the stored id, not the
     * user's current pick, so a restarted loader puts that spinner back to the saved value.
     */
    @Override
    public void onLoadFinished(Loader loader, Object loaded) {

        // The raw LoaderCallbacks signature delivers an Object; every loader created here is a
        // CursorLoader, so the cast holds.
        Cursor data = (Cursor) loaded;

        // Dispatches on the same ids 1 to 3 as onCreateLoader.
        switch (loader.getId()){
            case 1:
                projectAdapter = new ProjectCursorAdapter(getContext(), data, 0);

                projectSpinner.setAdapter(projectAdapter);
                selectProjectById(projectId);
                break;
            case 2:
                softwareAdapter = new HourlyRateCursorAdapter(getContext(), data, 0);

                softwareSpinner.setAdapter(softwareAdapter);
                selectSoftwareById(softwareId);
                break;
            case 3:
                activityAdapter = new HourlyRateCursorAdapter(getContext(), data, 0);

                activitySpinner.setAdapter(activityAdapter);
                selectNothingById(activityId);
                break;

            default:
                break;
        }


    }

    /**
     * swapCursor, unlike changeCursor, leaves the old cursor open; the loader owns that cursor and
     * closes it.
     */
    @Override
    public void onLoaderReset(Loader loader) {

        // The Loader's data is now unavailable.
        // Remove any references to the old data by replacing it with
        // a null Cursor.
        switch (loader.getId()){
            case 1:
                projectAdapter.swapCursor(null);
                break;
            case 2:
                softwareAdapter.swapCursor(null);
                break;
            case 3:
                activityAdapter.swapCursor(null);
                break;

            default:
                break;
        }

    }

    /**
     * A loader that exists and has not been reset is restarted, so onCreateLoader runs again with
     * the current userId; otherwise initLoader creates it. Either way the cursor later arrives in
     * onLoadFinished.
     */
    public void startLoader(int loaderId){
        // Initialize or restart the loader with the given id
        DialogFragment fragment = this;

        Loader loader = LoaderManager.getInstance(fragment).getLoader(loaderId);
        if(loader != null && !loader.isReset()) {
            LoaderManager.getInstance(fragment).restartLoader(loaderId, null, this);
        } else {
            LoaderManager.getInstance(fragment).initLoader(loaderId, null, this);
        }

    }

    /**
     * Checks every position and selects each one whose item id, cast to int, equals id, so with
     * duplicates the last match wins. No match, or an empty spinner, leaves the selection
     * unchanged. For example, id 5 at position 2 selects position 2.
     */
    public final void selectProjectById(long id){

        for(int i = 0 ; i < projectSpinner.getCount(); i++){
            long selectedId = projectSpinner.getItemIdAtPosition(i);
            if(id == (int) selectedId){
                projectSpinner.setSelection(i);
            }
        }
    }

    /**
     * Same scan for the software spinner.
     */
    public final void selectSoftwareById(long id){

        for(int i = 0 ; i < softwareSpinner.getCount(); i++){
            long selectedId = softwareSpinner.getItemIdAtPosition(i);
            if(id == (int) selectedId){
                softwareSpinner.setSelection(i);
            }
        }
    }

    /**
     * Same scan for the activity spinner.
     */
    public final void selectNothingById(long id){

        for(int i = 0 ; i < activitySpinner.getCount(); i++){
            long selectedId = activitySpinner.getItemIdAtPosition(i);
            if(id == (int) selectedId){
                activitySpinner.setSelection(i);
            }
        }
    }

    /**
     * For a user with nothing stored, the defaults are the no-edit and nothing flags set, on-start
     * and last cleared, all three ids 1 and an empty annotation.
     */
    public void loadPreferences() {

        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        noEditPref = prefs.getBoolean(userId + "_userid_pref_stamp_no_edit_key", true);
        onStartPref = prefs.getBoolean(userId + "_userid_pref_stamp_on_start_key", false);
        prefs.getBoolean(userId + "_userid_pref_stamp_on_stop_key", false);

        nothingPref = prefs.getBoolean(userId + "_userid_pref_stamp_nothing_key", true);
        lastPref = prefs.getBoolean(userId + "_userid_pref_stamp_last_key", false);
        prefs.getBoolean(userId + "_userid_pref_stamp_data_key", false);

        projectId = prefs.getLong(userId + "_userid_pref_stamp_data_project_key", 1);
        softwareId = prefs.getLong(userId + "_userid_pref_stamp_data_software_key", 1);
        activityId = prefs.getLong(userId + "_userid_pref_stamp_data_operation_key", 1);

        annotationText = prefs.getString(userId + "_userid_pref_stamp_annotation_key", "");
    }

}
