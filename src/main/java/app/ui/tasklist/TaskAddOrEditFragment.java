/*
 * Builds the task form and wires its controls. The tick action collects the form into
 * ContentValues, hands them to the subclass's saveTask and then goes back. Loader 2 loads the
 * projects visible to the active user; when it finishes, the spinner gets a ProjectCursorAdapter
 * and a selection taken from pendingProjectId, else the saved project id, else selectedProjectId.
 * Selecting a project sets the progress bar maximum from getProjectMaxProgress. onAttach requires
 * the host to be a DataOperations and a DataCallback. saveState copies the live views into a
 * bundle when the view is destroyed or state is saved, and onActivityCreated reads that bundle
 * back into fields.
 */
package app.ui.tasklist;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.ProjectCursorAdapter;
import app.booking.model.BookingExtended;
import app.cache.client.CustomerRepository;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.schema.ProjectExport;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Shared create/edit form for a task. Subclasses supply initFormFields, getProjectMaxProgress and
 * saveTask. Form state is kept in the arguments bundle under one fixed key, so it survives view
 * recreation.
 */
public abstract class TaskAddOrEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The last bundle written by saveState or read in onActivityCreated. When there is no view,
     * saveState writes this bundle back unchanged.
     */
    public Bundle savedState;
    /**
     * onCreate resets it to false, and only onActivityCreated sets it, when it finds a saved
     * bundle. It decides whether loader 2 selects the saved project.
     */
    public boolean hasSavedState;
    /**
     * The project id from the saved bundle, compared with spinner item ids in onLoadFinished.
     */
    public long projectId;
    public Long projectId2;
    /**
     * The current seek bar value, updated on every change; the tick action saves it as p and
     * saveState stores it under progress_key.
     */
    public int progress;

    public DataOperations projectListener;
    public DataCallback dialogListener;
    public TextView expiryDateView;
    /**
     * While false, turning the expiry switch on resets both the shown expiry date and
     * expiryDateTextSql to today and now.
     */
    public boolean expiryDateSet;
    public EditText taskEdit;
    public EditText durationHourEdit;
    public EditText durationMinuteEdit;
    public Spinner projectSpinner;
    public EditText uuidEdit;
    public EditText annotationEdit;
    public boolean expiryEnabled;
    public Switch expirySwitch;
    public LinearLayout expiryDateLayout;
    public Calendar calendar;
    /**
     * The expiry in SQL date-time form, saved as e_datetime only when the expiry switch is on.
     */
    public String expiryDateTextSql;
    public static Uri taskUri;
    /**
     * The columns loader 2 requests for the project spinner's adapter.
     */
    public static final String[] projectionColumns = new String[]{
            "_id",
            "name",
            "ca",
            "num",
            "t_o_sum",
            "t_sum",
            "cu_id",
            "cu_name",
            "co_id",
            "co_forename",
            "co_surname",
            "color"};
    public Resources resources;
    public int selectedTabIndex;
    public ProjectCursorAdapter cursorAdapter;
    public boolean progressEnabled;
    public Switch progressSwitch;
    public LinearLayout progressLayout;
    public SeekBar progressSeekBar;
    /**
     * Restored from progress_key in onActivityCreated; saveState writes progress, not this field,
     * under that key.
     */
    public int progressValue;
    public SimpleDateFormat dateFormat;
    public BookingExtended timeHelper;
    /**
     * When non-null, it wins over the saved and the selected id in choosing the spinner item after
     * loader 2 finishes.
     */
    public Long pendingProjectId;
    /**
     * Set from the spinner when the tick action saves, and used for the spinner selection only
     * when neither a pending id nor a saved state applies.
     */
    public Long selectedProjectId;
    public TextView progressNumberView;
    public String taskText;
    public String annotationText;
    public String uuidText;
    public ImageButton randomUuidButton;
    public String expiryDateText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Reads what saveState stored in the arguments; the key must match the one used in
        // saveState.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null)
        {
            this.hasSavedState = true;
            this.projectId = savedState.getLong("project_id_key");
            this.expiryDateTextSql = savedState.getString("expiry_datetime_sql_key");
            this.expiryDateText = savedState.getString("expiry_date_key");
            this.expiryEnabled  = savedState.getBoolean("expiry_date_switch_key");
            this.progressEnabled  = savedState.getBoolean("progress_switch_key");
            this.progressValue = savedState.getInt("progress_key");
            this.taskText = savedState.getString("task_key");
            this.annotationText = savedState.getString("annotation_key");
            this.uuidText = savedState.getString("uuid_key");
        }
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here, before onActivityCreated can set it, so a new instance starts without saved
        // state.
        hasSavedState = false;
        calendar = GregorianCalendar.getInstance();
        // Seconds and milliseconds are zeroed, so times taken from calendar fall on whole minutes.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        resources = getResources();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // The casts inside the try blocks turn a host missing DataOperations, DataCallback or
            // RaldazaActivity into a ClassCastException with a message at attach time.
            projectListener = (DataOperations) getActivity();
            ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView;
        rootView = inflater.inflate(R.layout.task_add_or_edit_fragment, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The host must be a RaldazaActivity; it is used as an AppCompatActivity so the form's
        // toolbar becomes the action bar.
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new NavigateBackListener(this));

        // Get a reference to the fragment for use in the UI change listeners of the form views.
        final Fragment currentFragment = this;

        expiryDateView = (TextView) rootView.findViewById(R.id.expiry_date);
        taskEdit = (MaterialEditText) rootView.findViewById(R.id.task_edittext);
        annotationEdit = (MaterialEditText) rootView.findViewById(R.id.annotation_edittext);
        durationHourEdit = (MaterialEditText) rootView.findViewById(R.id.duration_hour);
        durationMinuteEdit = (MaterialEditText) rootView.findViewById(R.id.duration_minute);
        uuidEdit = (MaterialEditText) rootView.findViewById(R.id.uuid_edittext);

        randomUuidButton = (ImageButton) rootView.findViewById(R.id.random_uuid);
        randomUuidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the field with a fresh random UUID; the tick action saves the field
                // trimmed as uuid.
                uuidEdit.setText(UUID.randomUUID().toString());
            }
        });

        ImageButton editTaskTagButton = (ImageButton) rootView.findViewById(R.id.tag_add);
        editTaskTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag dialog, with ids 44 and 13, opens only when at least one tag name exists
                // and a dialog listener is set; with no tags a toast is shown instead.
                String[] choices = CustomerRepository.getAllTagNames(currentFragment.getActivity());
                if (choices.length > 0) {
                    if (dialogListener != null) {
                        dialogListener.showListDialog(44, 13, getTag(), resources.getString(R.string.tag_title), resources.getString(R.string.choose), choices);
                    }
                } else {
                    FragmentActivity activity = currentFragment.getActivity();
                    BillingDbUtils.showToastFromText(resources, R.string.no_hastags_toast, activity, Toast.LENGTH_SHORT);
                }
            }
        });

        ImageButton addTaskProjectButton = (ImageButton) rootView.findViewById(R.id.project_add);
        addTaskProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (projectListener != null) {
                    // Asks the host to open the project add screen, passing 44 and this fragment's
                    // tag.
                    projectListener.showProjectAddFragment(44, getTag());
                }
            }
        });

        expiryDateLayout = (LinearLayout) rootView.findViewById(R.id.expiry_date_layout);
        expirySwitch = (Switch) rootView.findViewById(R.id.expiry_switch);
        expirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning the switch on with no date set shows today's label followed by three
                // spaces and stores the current date-time. Turning it off only hides the layout,
                // and the stored date stays.
                if (isChecked) {
                    expiryDateLayout.setVisibility(View.VISIBLE);
                    if (!expiryDateSet) {
                        //set the current date into textview
                        String startDateText = ExportHelper.getTodayLabel()+ "   ";
                        expiryDateView.setText(startDateText);
                        // set SQL date
                        expiryDateTextSql = ExportHelper.getNowDateTime();
                    }
                } else {
                    expiryDateLayout.setVisibility(View.GONE);
                }
            }
        });

        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressSwitch = (Switch) rootView.findViewById(R.id.progress_switch);
        progressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // A maximum of 0 or less brings up a warning toast, but the layout is still
                    // shown.
                    if (progressSeekBar.getMax() <= 0) {
                        FragmentActivity activity = getActivity();
                        BillingDbUtils.showToastFromText(resources, R.string.task_summary_100_toast, activity, Toast.LENGTH_SHORT);
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });

        projectSpinner=(Spinner)rootView.findViewById(R.id.project_spinner);
        // Selection of the spinner
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Adjust the progress maximum to the selected project
            @Override
            public void onItemSelected(
                    AdapterView<?> parent,
                    View view,
                    int selectedItemPosition,
                    long selectedId)
            {
                // Set the max value of the progress seekbar.
                progressSeekBar.setMax(getProjectMaxProgress(projectSpinner.getSelectedItemId()));
                // Warns only while progress is enabled, the same check the switch performs when it
                // is turned on.
                if (progressSwitch.isChecked() && progressSeekBar.getMax() <= 0) {
                    FragmentActivity activity = getActivity();
                    BillingDbUtils.showToastFromText(resources, R.string.task_summary_100_toast, activity, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do Nothing
            }

        });

        progressNumberView = (TextView) rootView.findViewById(R.id.progress_number);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.progress_seekbar);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // The bar's value is copied into progress, which the tick action saves; a value of
                // 40 is shown as 40%.
                progress = progressValue;
                showProgressNumber(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });


        // The tag is read once here and reused by the click listener below for the date picker
        // request with id 9.
        final String tag = getTag();
        expiryDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // display the DatePickerDialog.
                if (dialogListener != null) {
                    dialogListener.showDatePicker(9, tag);
                }
            }
        });

        // Runs last, once every view and listener in onCreateView exists.
        initFormFields();
        return rootView;
    }

    public abstract int getProjectMaxProgress(long projectId);

    public abstract void initFormFields();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores the form into the arguments so it is available when the view is recreated.
        saveState();
    }

    /**
     * Clears the listener reference when the view is destroyed.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        projectListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home, cancel and tick all leave through onBackPressed; only tick writes anything first.
        switch (item.getItemId())
        {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            case R.id.cancel:
                // Close activity
                FragmentActivity activity = getActivity();
                activity.onBackPressed();
                return true;
            case R.id.tick:
                // Save the task and return to the tasklist view.
                ContentValues values = new ContentValues();
                // Planned duration in minutes is hours times 60 plus minutes: 2 hours and 15
                // minutes give 2*60+15 = 135.
                selectedProjectId = projectSpinner.getSelectedItemId();
                int hourMinutes = BillingDbUtils.multiplyEditTextInt(durationHourEdit, 60);
                int plannedTime = BillingDbUtils.addEditTextInt(durationMinuteEdit, hourMinutes);

                values.put("p_id_fk", selectedProjectId);
                values.put("task", taskEdit.getText().toString().trim());
                values.put("anno", annotationEdit.getText().toString().trim());
                values.put("uuid", uuidEdit.getText().toString().trim());
                // has_p stores the switch state, while p is stored whether or not progress is
                // enabled.
                values.put("has_p", progressSwitch.isChecked());
                values.put("p", progress);
                values.put("planned_dur", plannedTime);
                // e_datetime is written only when expiry is on; otherwise only expiry false goes
                // in, and the stored SQL date is left out.
                if (expirySwitch.isChecked()) {
                    values.put("expiry", true);
                    values.put("e_datetime", expiryDateTextSql);
                } else {
                    values.put("expiry", false);
                }

                values.put("modified", ExportHelper.getNowDateTime());
                values.put("user_id_fk", ActivityStore.getActiveId(getActivity()));
                // The Uri that saveTask returns is not used; the screen closes right after the
                // call.
                saveTask(values);

                // close this view
                activity = getActivity();
                activity.onBackPressed();
                
                return true;
            default:
                break;
        }

        // Items not handled here return false, so other handlers still receive them.
        return false;
    }

    public abstract Uri saveTask(ContentValues values);

    @Override
    public void onResume() {
        super.onResume();
        ((RaldazaActivity)getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    public void showProgressNumber(int progress){
        String progressNumber= progress+"%";
        progressNumberView.setText(progressNumber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The form goes into the arguments bundle through saveState; outState is not written.
        saveState();
    }

    public final void saveState() {
        // Views are read only when getView() is non-null; otherwise the earlier savedState is
        // written back unchanged.
        if (getView() != null) {
            Bundle currentState = new Bundle();

            // The spinner's item id is saved, and onActivityCreated restores it into projectId for
            // loader 2's selection.
            currentState.putLong("project_id_key", projectSpinner.getSelectedItemId());
            BillingDbUtils.putTextToBundle(taskEdit, currentState, "task_key");
            BillingDbUtils.putTextToBundle(annotationEdit, currentState, "annotation_key");
            BillingDbUtils.putTextToBundle(uuidEdit, currentState, "uuid_key");
            // Get current state of the switches
            currentState.putBoolean("expiry_date_switch_key", expirySwitch.isChecked());
            currentState.putString("expiry_datetime_sql_key", expiryDateTextSql);
            currentState.putString("expiry_date_key", expiryDateView.getText().toString());
            currentState.putBoolean("progress_switch_key", progressSwitch.isChecked());
            currentState.putInt("progress_key", progress);

            this.savedState = currentState;
        }
        // Runs even without a view, so the previous bundle stays in the arguments through repeated
        // saves.
        if (this.savedState != null) {
            // Stored in the arguments under the key that onActivityCreated reads back.
            getArguments().putBundle("internalSavedViewState8954201239547", this.savedState);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int id = loader.getId();
        switch (id) {


            case 2:

                // Every item is checked. pendingProjectId wins; if it is null, the saved projectId
                // is used when hasSavedState; otherwise selectedProjectId is used. With
                // pendingProjectId 5, the item whose id is 5 is selected, and the saved and
                // selected ids are ignored. Item ids are cast to int before the comparison.
                int position = 0;
                cursorAdapter = new ProjectCursorAdapter(getActivity(), data, 0);
                projectSpinner.setAdapter(cursorAdapter);

                for (int i = position; i < projectSpinner.getCount(); i++) {
                    int projectId = (int) projectSpinner.getItemIdAtPosition(i);
                    if (pendingProjectId != null) {
                        if (pendingProjectId == projectId) {
                            // Set the spinner on the old project.
                            projectSpinner.setSelection(i);
                        }
                    } else if (hasSavedState) {
                        if (this.projectId == projectId) {
                            // Set the spinner on the saved project.
                            projectSpinner.setSelection(i);
                        }
                    } else if (selectedProjectId != null && selectedProjectId == projectId) {
                        // Set the spinner on the updated project.
                        projectSpinner.setSelection(i);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        int id = loader.getId();
        switch (id) {
            case 2:
                // Removes the cursor from the adapter before the loader releases it, so the
                // spinner holds no closed cursor.
                cursorAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * Runs only while isAdded() is true. An existing loader whose isReset() is false is restarted
     * with restartLoader; otherwise initLoader is called.
     */
    public void restartOrInitLoader(int loaderId) {
        if (isAdded()) {
            Loader loader = LoaderManager.getInstance(this).getLoader(loaderId);
            boolean loaderActive = loader != null && !loader.isReset();
            if (loaderActive) {
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            }
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The active user id goes into the selection text as a string.
        String userId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        switch (id) {
            case 2:
                Uri projectUri = ProjectExport.uri;
                // AND binds tighter than OR in SQL, so the clause selects the open, unarchived
                // project with _id 1, or any project of the active user; with user id 3 it reads
                // (open='1' AND archived='0' AND _id='1' OR user_id= '3').
                String whereStatement = BillingDbUtils.joinThreeStrings(
                        "(open='1' AND archived='0' AND _id='1' OR user_id= '",
                        userId,
                        "')"
                );
                String[] selectionArgs = null;
                // Orders by sort_number first, then by name in localized collation.
                String orderByStatement = "sort_number ASC, name COLLATE LOCALIZED ASC";

                return new CursorLoader(
                        getActivity(), // Context
                        projectUri, // URI
                        projectionColumns, // Projection
                        whereStatement, // Selection
                        selectionArgs, // No selection arguments
                        orderByStatement // Sort order
                );
        }

        // Any id other than 2 gets no loader.
        return null;
    }

}
