/*
 * Lets the user build a booking setting for a plugin host: an action (start, pause, restart,
 * change or stop), plus a user, project, software and activity picked from four spinners, plus an
 * optional annotation. Four cursor loaders, ids 1 to 4, fill the spinners. The project, software
 * and activity queries filter on the userId field, so every user change restarts loaders 2 to 4.
 * onPostCreateWithPreviousResult restores a saved setting by setting the stored ids before
 * reloading, so onLoadFinished can select them. getResultBundle packs the current choices into a
 * bundle with a readable message, the annotation and an id array, and getResultBlurb shortens that
 * message for display.
 */
package com.telridor.raldaza.taskerplugin;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.adapter.HourlyRateCursorAdapter;
import app.adapter.ProjectCursorAdapter;
import app.adapter.UserCursorAdapter;
import app.dialog.EditDialogCancelListener;
import app.dialog.MultiChoiceCallback;
import app.data.client.ClientProjectHelper;
import app.core.common.util.vacation.VacationUtils;
import app.cache.task.ProjectHelper;
import app.cache.client.CustomerRepository;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;
import app.export.schema.UserTable;

import c.k.b.a.a.c.a.a_2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * The Locale Edit Activity. This Activity is launched from within Locale for editing settings.
 */
public final class EditActivity extends a_2
    implements LoaderManager.LoaderCallbacks<Cursor> {
    public RadioGroup actionGroup;
    public RadioButton startRadio, pauseRadio, restartRadio, changeRadio, stopRadio;
    public Spinner projectSpinner, userSpinner, activitySpinner, softwareSpinner;
    public EditText annotationEditText;
    public LinearLayout bookingDetailLayout;
    public UserCursorAdapter userAdapter;
    public ProjectCursorAdapter projectAdapter;
    public HourlyRateCursorAdapter softwareAdapter;
    public HourlyRateCursorAdapter activityAdapter;
    /**
     * Ids the spinners try to select when their loaders finish; userId is also written into the
     * selection strings of loaders 2 to 4.
     */
    public long userId, projectId, softwareId, activityId;
    public Resources resources;
    /**
     * Columns read by loader 2 for the project spinner.
     */
    public final static String[] BOOKING_PROJECTION = new String[]{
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
            "color"
    };
    /**
     * Columns read by loader 3 for the software spinner; ACTIVITY_PROJECTION lists the same
     * columns for loader 4.
     */
    public static final String[] SOFTWARE_PROJECTION = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };

    public static final String[] ACTIVITY_PROJECTION = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // User 1 is the starting choice until a restored setting or a spinner selection replaces
        // it; the other ids start at 0.
        userId = 1;
        projectId = 0;
        softwareId = 0;
        activityId = 0;

        setContentView(R.layout.activity_edit_tasker);

        final Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        this.setSupportActionBar(myToolbar);

        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }
        userSpinner = (Spinner) findViewById(R.id.user_spinner);
        // This listener fires for selections made in code and during the first layout, not only
        // for taps; each time, userId follows the selected row and the three dependent loaders are
        // restarted so their user filter uses it.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                userId = userSpinner.getSelectedItemId();
                restartLoader(2);
                restartLoader(3);
                restartLoader(4);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        bookingDetailLayout = (LinearLayout) findViewById(R.id.booking_detail);
        actionGroup = (RadioGroup) findViewById(R.id.booking_action);
        actionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = actionGroup.findViewById(checkedId);
                // Goes by the button's position in the group rather than its view id: positions 0
                // and 3 show the booking details, and positions 1, 2 and 4 hide them. Any other
                // index leaves the visibility as it is.
                int radioId = actionGroup.indexOfChild(radioButton);

                switch (radioId) {
                    case 0:
                    case 3:
                        bookingDetailLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    case 2:
                    case 4:
                        // INVISIBLE keeps the layout's space, so the views below do not shift when
                        // the details are hidden.
                        bookingDetailLayout.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        startRadio = (RadioButton) findViewById(R.id.start_radiobutton);
        pauseRadio = (RadioButton) findViewById(R.id.pause_radiobutton);
        restartRadio = (RadioButton) findViewById(R.id.restart_radiobutton);
        changeRadio = (RadioButton) findViewById(R.id.change_radiobutton);
        stopRadio = (RadioButton) findViewById(R.id.stop_radiobutton);
        projectSpinner = (Spinner) findViewById(R.id.project_spinner);
        softwareSpinner = (Spinner) findViewById(R.id.software_spinner);
        activitySpinner = (Spinner) findViewById(R.id.activity_spinner);
        annotationEditText = (MaterialEditText) findViewById(R.id.annotation_edittext);
        // These first loads use the default ids set above; a restored setting reruns loaders 2 to
        // 4 from onPostCreateWithPreviousResult.
        initOrRestartLoader(1);
        initOrRestartLoader(2);
        initOrRestartLoader(3);
        initOrRestartLoader(4);
        ImageButton tagAdd = (ImageButton) findViewById(R.id.tag_add);
        tagAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditActivity activity = EditActivity.this;
                // Tags are fetched for the user currently held in userId, narrowed to int; an
                // empty array shows a toast instead of opening an empty dialog.
                final String[] tagNames = CustomerRepository.getTagNamesForUser(activity, (int) userId);

                if (tagNames.length < 1) {
                    Toast.makeText(activity, activity.resources.getText(R.string.no_hastags_toast), Toast.LENGTH_SHORT).show();
                } else {
                    MaterialDialog.Builder b = new MaterialDialog.Builder(activity);
                    b.title(activity.resources.getString(R.string.tag_title));
                    b.items(tagNames);
                    // The null first argument means no item starts checked; checked choices go to
                    // MultiChoiceCallback, and the neutral button goes to
                    // EditDialogCancelListener.
                    b.itemsCallbackMultiChoice(null, new MultiChoiceCallback(activity));
                    b.onNeutral(new EditDialogCancelListener(activity));
                    b.positiveText(R.string.choose);
                    b.negativeText(R.string.cancel).show();
                }
            }
        });

        CharSequence appName = null;
        try {
            // Titles the screen with the label of the calling app; if that package can't be found,
            // the exception is swallowed, appName stays null, and the title set on the action bar
            // above is kept.
            appName = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getCallingPackage(), 0));
        } catch (final PackageManager.NameNotFoundException e) {
        }

        if (null != appName) {
            setTitle(appName);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // Supplies the cancel and tick items that onOptionsItemSelected handles.
        inflater.inflate(R.menu.cancel_tick_menu, menu);

        return true;
    }


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            // Home and cancel differ from tick only in setting mIsCancelled to true before finishing.
            case android.R.id.home:
            case R.id.cancel:
                mIsCancelled = true;

                finish();
                return true;

            case R.id.tick:
                // Tick finishes without touching mIsCancelled.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreateWithPreviousResult(final Bundle localeBundle, final String blurb) {
        // The array holds the action at index 0, followed by the user, project, software and
        // activity ids. getResultBundle writes it in that order. A null array or an unknown action selects
        // stop.
        final String[] bookingArray = localeBundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
        RadioButton actionRadio;
        switch (bookingArray != null ? bookingArray[0] : "null" ) {
            case "START":
                actionRadio = startRadio;
                break;
            case "PAUSE":
                actionRadio = pauseRadio;
                break;
            case "RESTART":
                actionRadio = restartRadio;
                break;
            case "CHANGE":
                actionRadio = changeRadio;
                break;
            case "STOP":
                actionRadio = stopRadio;
                break;
            default:
                actionRadio = stopRadio;
                break;
        }
        // Checking a button also fires the group listener, which shows or hides the booking
        // details for the restored action.
        actionRadio.setChecked(true);
        // The stored ids replace the fields before any loader reruns, because onLoadFinished
        // selects spinner items by these fields.
        userId=VacationUtils.getBundleLongAt1(localeBundle);
        // The user spinner may still be empty at this point; onLoadFinished for loader 1 calls
        // selectUser(userId) again, so the restored user is chosen once the users arrive.
        selectUser(userId);
        projectId=VacationUtils.getBundleLongAt2(localeBundle);
        softwareId=VacationUtils.getBundleLongAt3(localeBundle);
        activityId=VacationUtils.getBundleLongAt4(localeBundle);

        // Rerun after the ids are set, so each query uses the restored user's filter and each
        // onLoadFinished selects the restored project, software and activity.
        initOrRestartLoader(2);
        initOrRestartLoader(3);
        initOrRestartLoader(4);
        // getResultBundle stores a blank annotation as a single space, and trimming turns it back into an empty
        // field.
        annotationEditText.setText(localeBundle.getString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ANNOTATION").trim());
    }

    @Override
    public Bundle getResultBundle() {
        String action;
        String bookingString;

        // The user name is looked up by the selected row id; with no matching row, client stays
        // empty and the message shows "[]".
        long userItem = userSpinner.getSelectedItemId();
        Cursor cursor = this.getContentResolver().query(UserTable.uri, new String[]{"name"}, "_id = " + userItem, null, "");
        String client = "";
        if (cursor != null && cursor.moveToFirst()) {
            client = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor != null) {
            cursor.close();
        }

        String projectName = ProjectHelper.getProjectName(this, projectSpinner.getSelectedItemId());
        String projectString = "";
        // Id 1 is the row every loader query includes regardless of user; it adds nothing to the
        // message, while any other id adds its name in square brackets.
        if (projectSpinner.getSelectedItemId() != 1) {
            projectString = "[" + projectName + "]";
        }
        // The software name comes from ClientProjectHelper.projectNameById and the activity name
        // from ClientProjectHelper.clientNameById, each keyed by the selected row id.
        String softwareName = ClientProjectHelper.projectNameById(this, softwareSpinner.getSelectedItemId());
        String softwareString = "";
        if (softwareSpinner.getSelectedItemId() != 1) {
            softwareString = "[" + softwareName + "]";
        }
        String activityName = ClientProjectHelper.clientNameById(this, activitySpinner.getSelectedItemId());
        String activityString = "";
        if (activitySpinner.getSelectedItemId() != 1) {
            activityString = "[" + activityName + "]";
        }
        String annotation = annotationEditText.getText().toString();
        if (ExportHelper.isBlank(annotation)) {
            annotation = " ";
        }

        // Anything other than the first four actions is saved as STOP, which matches the default
        // in onPostCreateWithPreviousResult.
        if (startRadio.isChecked()) {
            action = "START";
            StringBuilder blurbText = new StringBuilder();
            // Every branch builds the same shape: action text, then " [" and the user name and
            // "]", then the optional parts. For example, user Dev, project id 1, software Editor
            // and activity Design give "<start text> [Dev][Editor][Design]".
            blurbText.append(resources.getString(R.string.start_booking)).append(" [").append(client);
            blurbText.append("]").append(projectString).append(softwareString).append(activityString);
            bookingString = blurbText.toString();
        } else if (pauseRadio.isChecked()) {
            action = "PAUSE";
            StringBuilder blurbText = new StringBuilder();
            blurbText.append(resources.getString(R.string.pause_booking)).append(" [").append(client);
            blurbText.append("]").append(projectString).append(softwareString).append(activityString);
            bookingString = blurbText.toString();
        } else if (restartRadio.isChecked()) {
            action = "RESTART";
            StringBuilder blurbText = new StringBuilder();
            blurbText.append(resources.getString(R.string.restart_booking)).append(" [").append(client);
            blurbText.append("]").append(projectString).append(softwareString).append(activityString);
            bookingString = blurbText.toString();
        } else if (changeRadio.isChecked()) {
            action = "CHANGE";
            StringBuilder blurbText = new StringBuilder();
            blurbText.append(resources.getString(R.string.change_booking)).append(" [").append(client);
            blurbText.append("]").append(projectString).append(softwareString).append(activityString);
            bookingString = blurbText.toString();
        } else {
            action = "STOP";
            StringBuilder blurbText = new StringBuilder();
            blurbText.append(resources.getString(R.string.stop_booking)).append(" [").append(client);
            blurbText.append("]").append(projectString).append(softwareString).append(activityString);
            bookingString = blurbText.toString();
        }

        final Bundle result;
        // Checks if bookingString is null or empty

        if (TextUtils.isEmpty(bookingString)) {
            result = null;
        } else {
            // Index 0 is the action that onPostCreateWithPreviousResult switches on; the remaining entries are the ids in
            // user, project, software, activity order.
            final String[] actionArray = {action,
                    String.valueOf(userSpinner.getSelectedItemId()),
                    String.valueOf(projectSpinner.getSelectedItemId()),
                    String.valueOf(softwareSpinner.getSelectedItemId()),
                    String.valueOf(activitySpinner.getSelectedItemId())
            };

            result = new Bundle();
            final PackageInfo packageInfo;
            try {
                // The app's own version code is stored with the setting; if the app's own package
                // can't be found, this is treated as fatal.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            result.putInt("com.twofortyfouram.locale.example.setting.toast.extra.INT_VERSION_CODE", packageInfo.versionCode);
            // getResultBlurb later shortens this message, and onPostCreateWithPreviousResult reads
            // back the annotation and the id array stored next to it.
            result.putString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_MESSAGE", bookingString);
            result.putString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ANNOTATION", annotation);
            result.putStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY", actionArray);
        }

        /*
         * A blurb should be just a single sentence that identifies the current configuration. It is often a
         * summarization of what is in the Bundle.
         */
        return result;
    }

    @Override
    public String getResultBlurb(final Bundle localeBundle) {
        final String message = localeBundle.getString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_MESSAGE");
        // For example, a 70-character message with a maximum of 60 returns its first 60
        // characters; a message no longer than the maximum is returned unchanged.
        final int maximumBlurbLength = getResources().getInteger(R.integer.com_twofortyfouram_locale_sdk_client_maximum_blurb_length);

        if (message.length() > maximumBlurbLength) {
            return message.substring(0, maximumBlurbLength);
        }

        return message;
    }

    @Override
    public boolean isBundleValid(final Bundle localeBundle) {
        // Validation is left entirely to VacationUtils.isValidLocaleSetting.
        return VacationUtils.isValidLocaleSetting(localeBundle);
    }

    /**
     * A loader that exists and hasn't been reset is restarted, as restartLoader does, so a
     * changed userId reaches its query. Otherwise initLoader is used.
     */
    public void initOrRestartLoader(final int loaderId) {
        final Loader<Object> existingLoader = LoaderManager.getInstance(this).getLoader(loaderId);
        if (null != existingLoader && !existingLoader.isReset()) {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        } else {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        }
    }

    public boolean restartLoader(final int loaderId) {
        // Restarting drops the current load, so onCreateLoader builds a new query with the current
        // userId; the method returns true in every case.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
        switch (loaderId) {
            case 1: {
                final Uri baseUri = UserTable.uri;
                // Loader 1 lists all users with no filter, sorted by forename and then surname
                // using localized collation.
                return new CursorLoader(this, baseUri, null, null, null, "forename COLLATE LOCALIZED ASC, surname COLLATE LOCALIZED ASC");
            }
            case 2: {
                final Uri baseUri = ProjectExport.uri;
                // AND binds tighter than OR, so a row matches when it is open, not archived, not
                // deleted and owned by userId, or when its _id is 1, whoever owns it. For userId 5
                // the string becomes "( open = '1' AND archived = '0' AND deleted = '0' AND
                // user_id= '5' OR _id = '1')".
                String selection = "( open = '1' AND archived = '0' AND deleted = '0' AND user_id= '" + userId + "' OR " + "_id";

                selection = selection + " = '" + 1 + "')";

                return new CursorLoader(this, baseUri,
                        BOOKING_PROJECTION, selection, null, "sort_number ASC, name COLLATE LOCALIZED ASC");
            }
            case 3: {
                final Uri baseUri = SoftwareTable.uri;
                // Same shape as the project query, but only the deleted flag and user_id_fk are
                // checked: the user's undeleted software rows plus row 1.
                String selection = "(deleted='0' AND user_id_fk= '" + userId + "' OR " + "_id";
                selection = selection + "='" + 1 + "')";

                return new CursorLoader(this, baseUri, SOFTWARE_PROJECTION, selection, null,
                        "sort_number ASC, name COLLATE LOCALIZED ASC");
            }
            case 4: {
                final Uri baseUri = OperationTable.uri;
                // Undeleted activities of the user plus row 1, in the same form as the software
                // query.
                String selection = "(deleted='0' AND " +
                        "user_id_fk= '" + userId + "' OR " + "_id";
                selection = selection + "='" + 1 + "')";

                return new CursorLoader(this, baseUri, ACTIVITY_PROJECTION, selection, null,
                        "sort_number ASC, name COLLATE LOCALIZED ASC");
            }
            default:
                // Ids other than 1 to 4 get no loader.
                return null;
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        long id;
        switch (loader.getId()) {
            case 1: //User
                // A fresh adapter wraps each delivered cursor, and the user in userId is then
                // selected again, which also covers a selectUser call made before the users had
                // loaded.
                userAdapter = new UserCursorAdapter(this, data, 0);
                userSpinner.setAdapter(userAdapter);
                selectUser(userId);

                break;
            case 2://Project
                projectAdapter = new ProjectCursorAdapter(this, data, 0);
                projectSpinner.setAdapter(projectAdapter);
                id = projectId;
                // Scans every position and selects the one whose item id matches projectId; if
                // none matches, the spinner stays on the first item, which setAdapter selected.
                for (int i = 0; i < projectSpinner.getCount(); i++) {
                    if (id == (int) projectSpinner.getItemIdAtPosition(i)) {
                        projectSpinner.setSelection(i);
                    }
                }
                break;
            case 3://Software
                softwareAdapter = new HourlyRateCursorAdapter(this, data, 0);
                softwareSpinner.setAdapter(softwareAdapter);
                id = softwareId;
                // Same matching as for projects, here against softwareId.
                for (int i = 0; i < softwareSpinner.getCount(); i++) {
                    if (id == (int) softwareSpinner.getItemIdAtPosition(i)) {
                        softwareSpinner.setSelection(i);
                    }
                }
                break;
            case 4://Activity
                activityAdapter = new HourlyRateCursorAdapter(this, data, 0);
                activitySpinner.setAdapter(activityAdapter);
                id = activityId;
                // Same matching again, against activityId.
                for (int i = 0; i < activitySpinner.getCount(); i++) {
                    if (id == (int) activitySpinner.getItemIdAtPosition(i)) {
                        activitySpinner.setSelection(i);
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        final android.support.v4.widget.CursorAdapter mAdapter;
        switch (loader.getId()) {
            case 1:
                mAdapter = userAdapter;
                break;
            case 2:
                mAdapter = projectAdapter;
                break;
            case 3:
                mAdapter = softwareAdapter;
                break;
            case 4:
                mAdapter = activityAdapter;
                break;
            default:
                return;
        }

        // Detaches the cursor the loader is about to close, so the adapter stops reading it;
        // unknown ids have already returned above.
        mAdapter.swapCursor(null);
    }

    public void selectUser(final long id) {
        long localId = id;
        // Item ids are compared after narrowing to int; a match that changes the selection fires
        // the user listener, which restarts loaders 2 to 4 for that user.
        for (int i = 0; i < userSpinner.getCount(); i++) {
            if (localId == (int) userSpinner.getItemIdAtPosition(i)) {
                userSpinner.setSelection(i);
            }
        }
    }

}
