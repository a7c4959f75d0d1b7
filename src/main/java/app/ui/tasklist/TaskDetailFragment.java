/*
 * Shows one task's stored values on a detail screen and lets the user edit, delete, open, close,
 * copy or export it, or pick a category for it. onCreate reads the task id from the arguments, and
 * each onResume initializes or restarts loader 0. That loader's CursorLoader queries the task Uri;
 * onLoadFinished copies the first row into a BookingExtras record, derives hours, minutes, hourly
 * rate and remaining time, fills the views and invalidates the options menu. The open,
 * project-open and archived flags saved there choose which menu getMenuResource inflates. A
 * receiver registered in onStart and unregistered in onStop runs the JSON or text export, each
 * writing into the active activity's folder and optionally sharing the file.
 */
package app.ui.tasklist;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.booking.model.BookingExtras;
import app.booking.model.TaskRepository;
import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.callback.DataCallback;
import app.export.schema.TaskExport;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormatSymbols;

/**
 * onLoadFinished writes straight into the views bound in onCreateView, so a load must finish after
 * the view exists; starting the loader from onResume keeps that order.
 */
public class TaskDetailFragment extends BaseTaskFragment implements LoaderManager.LoaderCallbacks{


    public TextView hourText;
    public TextView minutesText;
    public TextView plannedHourText;
    public TextView plannedMinutesText;
    public TextView remainingHourText;
    public TextView remainingMinutesText;
    public TextView costText;
    public TextView hourlyRateText;
    public LinearLayout projectHeaderLayout;
    public TextView nameText;
    public TextView numberText;
    public TextView categoryText;
    public TextView customerText;
    public TextView contactText;
    public FrameLayout colorBar;
    public CardView plannedDurationCard;
    public CardView expiryCard;
    public CardView progressCard;
    public CardView projectCard;
    public TextView dateText;
    public TextView daysText;
    public TextView progressText;
    public TextView taskText;
    public TextView annotationText;
    /**
     * Values of the most recent load; null until the first onLoadFinished, which is why
     * exportTaskJson checks it before use.
     */
    public BookingExtras taskRecord;
    public ImageView priorityOrArchiveImage;
    public ImageView taskLockImage;
    public ImageView projectLockImage;
    public ImageView taskArchiveImage;
    /**
     * Static, so it is shared by every instance of this fragment and overwritten each time
     * onCreateLoader runs.
     */
    public static Uri taskUri;
    public TextView uuidText;
    /**
     * Created anew in each onStart and unregistered in onStop; it sends export broadcasts to the
     * two export methods.
     */
    public BroadcastReceiver updateReceiver;
    public FloatingActionButton fab;
    /**
     * These three flags are copied from taskRecord in onLoadFinished and read by getMenuResource;
     * taskArchived holds the project's archived flag, not a task flag.
     */
    public boolean projectOpen;
    public boolean taskOpen;
    public boolean taskArchived;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not be
        // called, and no task menu would appear.
        setHasOptionsMenu(true);

    }


    @Override
    public boolean notifyTaskListChanged() {
        // Restarts the loader, which rebuilds the content Uri and starts the query.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments taskId keeps its inherited value; with arguments but no task_id key it
        // becomes 0, and the loader then queries that id.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.taskId = bundle.getLong("task_id", 0L);
        }
        // Cached for the string lookups in the dialog and menu handlers and in onLoadFinished.
        this.resources = getResources();
    }


    @Override
    public void showCategoryPicker() {
        DataCallback dialogListener = this.dialogListener;
        // Nothing happens if no dialog listener is attached; the list passed in holds the category
        // names read at the moment the picker opens.
        if (dialogListener != null)
        {
            String title = this.resources.getString(R.string.select_category_title);
            String positiveButton = this.resources.getString(R.string.add_title);
            dialogListener.showListDialog(42, 15, getTag(), title, positiveButton, CustomerRepository.getCategoryNames(getActivity()));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.task_detail_fragment, container,
                false);
        // The toolbar belongs to the hosting activity, so each view creation re-installs it as the
        // support action bar and replaces its icon; the cast below throws ClassCastException if
        // the host is another activity type.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity baseActivity = (RaldazaActivity) getActivity();
        baseActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // This listener is set after setSupportActionBar, so toolbar navigation clicks reach
        // TabSwitchClickListener.
        toolbar.setNavigationOnClickListener(new TabSwitchClickListener(this));

        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new ItemActionClickListener(this));
        // The floating button is shown only when the first flag from getTaskFlags is false and the
        // second is true; the other three combinations hide it.
        boolean[] taskFlags = TaskRepository.getTaskFlags(getActivity(), taskId);
        boolean isTaskOpen = taskFlags[0];
        boolean closedTaskRecurring = taskFlags[1];
        if (!isTaskOpen && closedTaskRecurring) {
            fab.show();
        }
        else
        {
            fab.hide();
        }
        // After the button state is set, a broadcast with the UPDATE_FAB_VISIBILITY action is sent
        // through the activity so any receiver for that action can react.
        Intent actionIntent = BillingDbUtils.newActionIntent("UPDATE_FAB_VISIBILITY");
        getActivity().sendBroadcast(actionIntent);

        hourText = rootView.findViewById(R.id.hour);
        minutesText = rootView.findViewById(R.id.minutes);
        plannedHourText = rootView.findViewById(R.id.planned_hour);
        plannedMinutesText = rootView.findViewById(R.id.planned_minutes);
        remainingHourText = rootView.findViewById(R.id.remaining_hour);
        remainingMinutesText = rootView.findViewById(R.id.remaining_minutes);

        costText = rootView.findViewById(R.id.cost);
        hourlyRateText = rootView.findViewById(R.id.hourly_rate);

        projectHeaderLayout = rootView.findViewById(R.id.project_header_layout);

        nameText = rootView.findViewById(R.id.name);
        numberText = rootView.findViewById(R.id.number);
        categoryText = rootView.findViewById(R.id.category);
        customerText = rootView.findViewById(R.id.customer);
        contactText = rootView.findViewById(R.id.contact);

        colorBar = rootView.findViewById(R.id.colorbar);
        priorityOrArchiveImage = rootView.findViewById(R.id.project_priority_or_archive_image);
        taskLockImage = rootView.findViewById(R.id.task_lock_image);
        taskArchiveImage = rootView.findViewById(R.id.task_archive_image);
        projectLockImage = rootView.findViewById(R.id.project_lock_image);

        dateText = rootView.findViewById(R.id.date);
        daysText = rootView.findViewById(R.id.days);
        plannedDurationCard = rootView.findViewById(R.id.planned_duration_cardview);
        expiryCard = rootView.findViewById(R.id.expiry_cardview);
        progressCard = rootView.findViewById(R.id.progress_cardview);
        projectCard = rootView.findViewById(R.id.project_card_view);

        progressText = rootView.findViewById(R.id.progress);

        taskText = rootView.findViewById(R.id.task);

        annotationText = rootView.findViewById(R.id.annotation);

        uuidText = rootView.findViewById(R.id.uuid);

        return rootView;
    }


    // exporting the task as JSON
    public final void exportTaskJson() {
        // Runs only when checkWritePermission reports the permission granted; otherwise nothing
        // else happens here.
        if (checkWritePermission(Raldaza.appContext, getActivity(), 202))
        {
            JsonExporter task_exporter = new JsonExporter();
            Context context = getContext();
            BookingExtras taskRecord = this.taskRecord;
            // A task that has not loaded yet cannot be exported, so the failure toast is shown
            // instead.
            if (taskRecord == null) {
                Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            File taskFolder = null;

            if (FileUtils.isExternalStorageWritable()) {

                // get activity folder to save exports to
                final long selectedActivityId = ActivityStore.getActiveId(context);
                final File activityFolder = ActivityStore.getActivityFile(context, selectedActivityId);
                if (activityFolder != null) {
                    // export tasks in folder named after activity
                    long projectId = taskRecord.projectId;
                    // for project export open the proper folder
                    if (projectId > 1) {
                        // Project ids above 1 go into a per-project folder under the activity's
                        // project directory, found by moveToMarkedDirectory from the project's
                        // folder name and id; ids of 1 or less use the plain export directory. A
                        // null folder or a failed ensureDirectory leads to the path error toast.
                        final StringBuilder projectFolder = BillingDbUtils.fileToBuilder(activityFolder).append(File.separator).append(FileUtils.PROJECT_DIR);
                        taskFolder = FileUtils.moveToMarkedDirectory(new File(projectFolder.toString()), ProjectHelper.getProjectFolderName(context, projectId), projectId);
                    }
                    else {
                        final StringBuilder taskFolderPath = BillingDbUtils.fileToBuilder(activityFolder).append(File.separator).append(FileUtils.EXPORT_DIR);
                        taskFolder = new File(taskFolderPath.toString());
                    }
                    if (taskFolder != null) {
                        if (FileUtils.ensureDirectory(taskFolder)) {

                            // Example: task Design, project Web, number 12 gives Design_Web__12__@
                            // followed by the backup timestamp; sanitizeFileName then adjusts it
                            // before .json is appended.
                            String name = taskRecord.taskName + "_" + taskRecord.projectName + "__" + taskRecord.projectNumber + "__" + "@" + ExportHelper.getBackupTimestamp();
                            name = ExportHelper.sanitizeFileName(name);
                            File file = new File(taskFolder, BillingDbUtils.joinTwoStrings(name, ".json"));
                            OutputStream outputStream;
                            try {
                                // The FileOutputStream creates or truncates the file at this path,
                                // and writeTask writes the record into it.
                                outputStream = new FileOutputStream(file.getPath());
                                task_exporter.writeTask(outputStream, taskRecord);
                                Toast.makeText(context, context.getString(R.string.project_export_json_toast), Toast.LENGTH_LONG).show();
                                // A FileProvider content Uri is needed to hand the file to other
                                // apps; the authority string must match the provider the app
                                // declares.
                                Uri targetUri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", file);
                                if (AppPreferences.isShareAfterExport(context))
                                {
                                    CharSequence messageTitle = context.getResources().getText(R.string.send_data_title);
                                    FileUtils.shareFile(context, targetUri, messageTitle);
                                }
                                // Success returns here, so the toasts after these blocks are
                                // reached only on failure.
                                return;

                            } catch (IOException e) {
                                // A write failure prints the stack trace and shows the failure
                                // toast; no share starts.
                                e.printStackTrace();
                                Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                    }
                    // Reached when the target folder is null or could not be created.
                    BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                    return;
                } else {
                    BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                    return;
                }
            }
            // Reached only when external storage is not writable, since every other branch above
            // returns.
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
        }

    }

   public final void exportTaskTxt() {

       // Same permission gate as the JSON export, with its own request id.
       if (checkWritePermission(Raldaza.appContext, getActivity(), 200))
       {
           Context context = getContext();
           BookingExtras taskRecord = this.taskRecord;
           // This reads taskRecord directly, so it relies on a load having finished before the
           // export broadcast arrives.
           long projectId = taskRecord.projectId;
           final long taskId = taskRecord.id;
           final String task = taskRecord.taskName;
           File taskFolder;


           if (FileUtils.isExternalStorageWritable()) {

               // get activity folder to save exports to
               final long selectedActivityId = ActivityStore.getActiveId(context);
               final File activityFolder = ActivityStore.getActivityFile(context, selectedActivityId);
               // Set by whichever failure branch is taken and shown in one toast after the if
               // blocks; success returns before that.
               String errorMessage;
               if (activityFolder != null) {
                   // for project export open the proper folder
                   if (projectId > 1) {
                       final StringBuilder projectFolder = BillingDbUtils.fileToBuilder(activityFolder).append(File.separator).append(FileUtils.PROJECT_DIR);
                       taskFolder = FileUtils.moveToMarkedDirectory(new File(projectFolder.toString()), ProjectHelper.getProjectFolderName(context, projectId), projectId);
                   }
                   else {
                       final StringBuilder taskFolderPath = BillingDbUtils.fileToBuilder(activityFolder).append(File.separator).append(FileUtils.EXPORT_DIR);
                       taskFolder = new File(taskFolderPath.toString());
                   }
                   if (taskFolder != null && FileUtils.ensureDirectory(taskFolder)) {

                       // The name starts with the task name or, when that is blank, the task title
                       // string, an underscore and the id; the separator passed to
                       // buildTwoStrings, the detail string and __@ with the timestamp follow
                       // before sanitizing.
                       final StringBuilder projectFileNameBuilder = BillingDbUtils.buildTwoStrings(ExportHelper.isBlank(task) ? (context.getString(R.string.task_title) + "_" + taskId) : task, "_") ;
                       // The text body is the task part from TaskRepository.buildTextExport
                       // followed by the booking part from ExportHelper.buildBookingExportText,
                       // both for this task id.
                       final String exportString = BillingDbUtils.newBuilder(TaskRepository.buildTextExport(context, taskId, 2)).append(ExportHelper.buildBookingExportText(context, 7, taskId)).toString();

                       projectFileNameBuilder.append(context.getResources().getString(R.string.detail));
                       projectFileNameBuilder.append("__@").append(ExportHelper.getBackupTimestamp());
                       String name = ExportHelper.sanitizeFileName(projectFileNameBuilder.toString());
                       File file = new File(taskFolder, BillingDbUtils.joinTwoStrings(name, ".txt"));
                       // writeTextFile signals failure by returning a Uri whose string form is -1;
                       // any other value is taken as the written file's Uri and used for sharing.
                       Uri uri = FileUtils.writeTextFile(context, file, exportString);
                       if (!uri.toString().equals("-1")) {

                           // The toast text depends on whether the task belongs to a project,
                           // using the same projectId > 1 test that chose the folder.
                           Toast.makeText(context, context.getString(projectId > 1 ? R.string.project_task_export_txt_toast : R.string.task_export_txt_toast), Toast.LENGTH_LONG).show();
                           if (AppPreferences.isShareAfterExport(context)) {
                               BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, uri);
                           }
                           return;
                       }
                       errorMessage = context.getString(R.string.export_error_toast);
                   }
                   else
                   {
                       errorMessage = context.getString(R.string.export_path_create_error_toast);
                   }
               }
               else
               {
                   errorMessage = context.getString(R.string.export_path_create_error_toast);
               }
               Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
           }
           BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
       }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared after detach, the edit menu case skips opening the editor.
        this.fragmentListener = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each handled item returns true to consume the event; other ids go to the superclass. An
        // item can only arrive if the inflated menu resource contains it, and getMenuResource
        // picks that resource from the task and project state.
        switch (item.getItemId()) {

            case R.id.edit:
                if (this.fragmentListener != null) {
                    this.fragmentListener.openTaskEdit(taskId);
                }
                return true;
            case R.id.delete:
                if (this.dialogListener != null) {
                    String title = this.resources.getString(R.string.task_delete_title);
                    String message = this.resources.getString(R.string.task_detail_delete_message);
                    String positiveText = this.resources.getString(R.string.default_dialog_delete_text);
                    // Only a confirmation dialog is shown here; nothing is deleted by this method.
                    this.dialogListener.showConfirmDialog(42, 4, getTag(), title, message, positiveText);
                }
                return true;
            case R.id.open:
                openTask();
                return true;
            case R.id.export:
                DataCallback dialogListener = this.dialogListener;
                if (dialogListener != null) {
                    String title = this.resources.getString(R.string.export_title);
                    // The export methods themselves run when an EXPORT_TASK_DETAIL broadcast
                    // carries type 1 or 2, handled by the receiver from onStart.
                    dialogListener.showChoiceDialog(42, 2, getTag(), title, R.array.export_entry_list_6);
                }
                return true;
            case R.id.close:
                closeTask();
                return true;
            case R.id.setdefault_task:
                showCategoryPicker();
                return true;
            case R.id.add_to_project:
                // The fragment tag is passed on as the receiver action for the project spinner
                // dialog.
                copyTask(getTag());
                return true;
            case android.R.id.home:
                // The Up arrow behaves like Back.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader work is posted to the current thread's queue, so it runs after onResume
        // returns rather than inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // restart the loader if it is still active, otherwise initialize it
                Loader loader = LoaderManager.getInstance(TaskDetailFragment.this).getLoader(0);
                // restartLoader discards the old loader and calls onCreateLoader again, so every
                // resume re-runs the query; initLoader creates the loader when none exists or it
                // was reset.
                if (loader != null && !loader.isReset()) {
                    LoaderManager.getInstance(TaskDetailFragment.this).restartLoader(0, null, TaskDetailFragment.this);
                } else {
                    LoaderManager.getInstance(TaskDetailFragment.this).initLoader(0, null, TaskDetailFragment.this);
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // Move to the first row in the Cursor
        Cursor cursor = (Cursor) data;
        Context context = getContext();
        // A fresh record is built on each load; if the cursor has no row, the empty record still
        // replaces taskRecord and drives the views below.
        BookingExtras record = new BookingExtras();

        if (cursor.moveToFirst()) {

            // get values from DB

            record.id = cursor.getLong(cursor.getColumnIndex("_id"));
            record.taskName = cursor.getString(cursor.getColumnIndex("task"));
            record.annotation = cursor.getString(cursor.getColumnIndex("anno"));
            record.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            // Integer flag columns count as true only when equal to 1; any other value, 0
            // included, gives false.
            record.open = cursor.getInt(cursor.getColumnIndex("isopen")) == 1;
            record.hasPlanned = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
            record.planned = cursor.getInt(cursor.getColumnIndex("p"));
            record.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
            record.expiry = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;
            record.dateTime = cursor.getString(cursor.getColumnIndex("e_datetime"));
            // Day label and day distance both come from the same stored date string and are used
            // by the expiry card.
            record.dateLabel = ExportHelper.formatDayLabel(record.dateTime);
            record.daysBetween = ExportHelper.daysFromToday(record.dateTime);

            record.projectId = cursor.getLong(cursor.getColumnIndex("p_id"));
            record.projectName = cursor.getString(cursor.getColumnIndex("p_name"));
            record.projectNumber = cursor.getString(cursor.getColumnIndex("p_num"));
            record.categoryName = cursor.getString(cursor.getColumnIndex("p_ca"));
            record.categoryUuid = cursor.getString(cursor.getColumnIndex("p_ca_uuid"));
            record.customerUuid = cursor.getString(cursor.getColumnIndex("p_cu_uuid"));
            record.contactUuid = cursor.getString(cursor.getColumnIndex("p_co_uuid"));
            record.priority = cursor.getInt(cursor.getColumnIndex("p_pri"));
            record.projectOpen = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
            record.projectArchived = cursor.getInt(cursor.getColumnIndex("p_archived")) == 1;

            // The paused flag comes from the deleted column; when set, a RefreshRunnable is posted
            // after this load.
            record.paused = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;

            String contactForename = cursor.getString(cursor.getColumnIndex("p_co_forename"));
            String contactSurname = cursor.getString(cursor.getColumnIndex("p_co_surname"));
            record.joinContactName(contactForename, contactSurname);

            record.customerName = cursor.getString(cursor.getColumnIndex("p_cu_name"));

            record.projectColor = BillingDbUtils.parseColumnColor(cursor, "p_color");
            int projectProgressType =  cursor.getInt(cursor.getColumnIndex("p_t_p"));
            int tasksTotalMinutes = cursor.getInt(cursor.getColumnIndex("min"));

            // calculate hours/minutes from total minutes booked on this task
            record.hours = tasksTotalMinutes / 60;
            // Example: 135 booked minutes gives 135 / 60 = 2 hours and 135 - 120 = 15 minutes.
            record.minutes = tasksTotalMinutes - (record.hours * 60);

            // cost
            record.cost = TaskRepository.getTotalCost(context, record.id);
            // Total cost is divided by booked minutes and scaled by 60, e.g. a cost of 45 over 90
            // minutes gives 0.5 per minute and 30 per hour. With no minutes and no cost, 0 / 0 is
            // NaN and is replaced by 0.
            float rate = record.cost / (tasksTotalMinutes) ;
            if (Float.isNaN(rate))
            {
                rate = 0;
            }
            // rate per hour, not minute
            rate *= 60;
            record.rate = rate;
        }

        this.taskRecord = record;
        if (record.paused)
        {
            Handler handler = new Handler();
            handler.post(new RefreshRunnable(this));//Post the runnable
        }

        // These copies feed getMenuResource, and invalidateOptionsMenu below makes the menu
        // rebuild from them.
        this.taskOpen= this.taskRecord.open;
        this.projectId = this.taskRecord.projectId;
        this.taskArchived = this.taskRecord.projectArchived;
        this.projectOpen = this.taskRecord.projectOpen;

        // Forces the options menu to be rebuilt
        getActivity().invalidateOptionsMenu();

        taskText.setText(ExportHelper.isBlank(this.taskRecord.taskName) ? "-" :
                this.taskRecord.taskName);

        // The separator comes from the default locale, e.g. a comma in many European locales and a
        // dot in English ones.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        char decimalSeparator = otherSymbols.getDecimalSeparator();

        final String currencySymbol = AppPreferences.getCurrencySymbol(getActivity());
        final String hourSymbol = this.resources.getString(R.string.per_hour_sign);

        String hoursFormatted = String.valueOf(this.taskRecord.hours);
        hourText.setText(hoursFormatted);
        String minutesFormatted = String.valueOf(this.taskRecord.minutes);
        minutesText.setText(minutesFormatted);

        StringBuilder costString = new StringBuilder();
        // Two decimals are kept, e.g. 12.5 becomes 12.50 (or 12,50 where the default locale
        // already uses a comma); any dot becomes a comma, and appendReplaced then gets the locale
        // separator, the comma and the target builder before a space and the currency symbol are
        // added.
        String cost = String.format("%.02f", this.taskRecord.cost);
        cost = cost.replace(".", ",");
        // replace decimal notation depending on locale
        BillingDbUtils.appendReplaced("", decimalSeparator, cost, ",", costString);
        String costFormatted = BillingDbUtils.appendTwoStrings(costString, " ", currencySymbol);

        int expectedDuration = this.taskRecord.plannedDuration;
        // A planned duration of zero or less hides the planned card and leaves its texts and the
        // remaining-time texts unchanged.
        if (expectedDuration <= 0)
        {
            plannedDurationCard.setVisibility(View.GONE);
        }
        else
        {
            plannedHourText.setText(String.valueOf(expectedDuration / 60));
            plannedMinutesText.setText(String.valueOf(expectedDuration - (expectedDuration / 60) * 60));
            plannedDurationCard.setVisibility(View.VISIBLE);
            // Remaining time is planned minus booked, e.g. 150 planned and 95 booked give 55,
            // shown as 0 h 55 min. Overbooking makes it negative, and Java division truncates
            // toward zero, so -70 shows as -1 h and -10 min.
            int remainingMinutes = expectedDuration - ((this.taskRecord.hours * 60) + this.taskRecord.minutes);
            remainingHourText.setText(String.valueOf((remainingMinutes / 60)));
            remainingMinutesText.setText(String.valueOf((remainingMinutes - (remainingMinutes / 60) * 60)));
        }
        costText.setText(costFormatted);
        StringBuilder hourlyRateString = new StringBuilder();
        // The hourly rate goes through the same two-decimal and separator steps as the cost, then
        // gets the currency symbol and the per-hour sign.
        String hourlyRateFormatted = String.format("%.02f", this.taskRecord.rate);
        hourlyRateFormatted = hourlyRateFormatted.replace(".", ",");
        // replace decimal notation depending on locale
        BillingDbUtils.appendReplaced("", decimalSeparator, hourlyRateFormatted, ",", hourlyRateString);
        String hourlyRate = BillingDbUtils.appendThreeStrings(hourlyRateString, " ", currencySymbol, hourSymbol);
        hourlyRateText.setText(hourlyRate);

        annotationText.setText(ExportHelper.isBlank(this.taskRecord.annotation) ? "-" :
                this.taskRecord.annotation);

        uuidText.setText(ExportHelper.isBlank(this.taskRecord.uuid) ? "-" :
                this.taskRecord.uuid);

        int lockResource = taskRecord.open ? R.drawable.ic_action_lock_open : R.drawable.ic_action_lock_closed;
        taskLockImage.setImageResource(lockResource);
        taskLockImage.setVisibility(View.VISIBLE);
        // archive is identical for task and project
        taskArchiveImage.setVisibility(taskRecord.projectArchived ? View.VISIBLE : View.GONE);
        // Progress shows the p column as a percentage only when has_p is 1, e.g. 40 shows as 40
        // followed by the percent string.
        if (taskRecord.hasPlanned)
        {
            String progressText = String.valueOf(taskRecord.planned);
            progressText += resources.getString(R.string.percent);
            this.progressText.setText(progressText);
            progressCard.setVisibility(View.VISIBLE);
        }
        else
        {
            progressCard.setVisibility(View.GONE);
        }
        // The expiry card appears only for an open task with expiry set; the day count gets a plus
        // sign for zero or more, so 0 shows +0 and 3 shows +3, while -2 keeps its own minus.
        if (taskRecord.open && taskRecord.expiry)
        {
            dateText.setText(taskRecord.dateLabel);
            String daysText = (taskRecord.daysBetween >= 0 ? "+" : "") + String.valueOf(taskRecord.daysBetween);
            this.daysText.setText(daysText);
            expiryCard.setVisibility(View.VISIBLE);
        }
        else
        {
            expiryCard.setVisibility(View.GONE);
        }

        // do this if this task is from a project
        if (taskRecord.projectId != 1) {
            // Project id 1 hides the whole project card; any other id fills and shows it.
            colorBar.setBackgroundColor(taskRecord.projectColor);
            // set name text if exists
            String name = taskRecord.projectName;
            if (ExportHelper.isBlank(name)) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setText(name);
                nameText.setVisibility(View.VISIBLE);
            }
            // set number text if exists
            String number = taskRecord.projectNumber;
            if (ExportHelper.isBlank(number)) {
                numberText.setVisibility(View.GONE);
            } else {
                numberText.setText(number);
                numberText.setVisibility(View.VISIBLE);
            }

            // fill category if exists
            boolean showCategory = true;
            // The variable number is reused to hold the category, customer and contact names in
            // turn.
            number = taskRecord.categoryName;
            if (ExportHelper.isBlank(number)) {
                showCategory = false;
            } else {
                // only show if category exists
                String categoryUuid = taskRecord.categoryUuid;
                long categoryId = CustomerRepository.getCategoryIdByUuid(categoryUuid);
                // Category, customer and contact are each also hidden when their uuid resolves to
                // id 1, even if a name is present.
                if (categoryId == 1)
                {
                    showCategory = false;
                }
            }
            if (showCategory) {
                categoryText.setText(number);
                categoryText.setVisibility(View.VISIBLE);
            } else {
                categoryText.setVisibility(View.GONE);
            }
            // fill customer if exists
            boolean showCustomer = true;
            number = taskRecord.customerName;
            if (ExportHelper.isBlank(number)) {
                showCustomer = false;
            } else {
                // only show if customer exists
                String customerUuid = taskRecord.customerUuid;
                long customerId = CustomerRepository.getCustomerIdByUuid(customerUuid);
                if (customerId == 1)
                {
                    showCustomer = false;
                }
            }
            if (showCustomer) {
                customerText.setText(number);
                customerText.setVisibility(View.VISIBLE);
            } else {
                customerText.setVisibility(View.GONE);
            }
            // fill contact if exists
            boolean showContact = true;
            number = taskRecord.contactName;
            if (ExportHelper.isBlank(number)) {
                showContact = false;
            } else {
                // only show if contact exists
                String contactUuid = taskRecord.contactUuid;
                long contactId = ExportHelper.getContactIdByUuid(contactUuid);
                if (contactId == 1)
                {
                    showContact = false;
                }
            }
            if (showContact) {
                contactText.setText(number);
                contactText.setVisibility(View.VISIBLE);
            } else {
                contactText.setVisibility(View.GONE);
            }
            // show priority or archive
            int priority = taskRecord.priority;
            // An archived project shows the box icon instead of any priority star.
            if (taskArchived) {
                priorityOrArchiveImage.setImageResource(R.drawable.ic_action_box);
                priorityOrArchiveImage.setVisibility(View.VISIBLE);

            } else {
                // Priorities 1, 2 and 3 map to the three star drawables; any other value makes the
                // image INVISIBLE, which keeps its space in the layout, unlike GONE.
                switch (priority) {

                    case 1:
                        priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_0);
                        priorityOrArchiveImage.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_5);
                        priorityOrArchiveImage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_10);
                        priorityOrArchiveImage.setVisibility(View.VISIBLE);
                        break;
                    default:
                        priorityOrArchiveImage.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            // show project lock state
            lockResource = taskRecord.projectOpen ? R.drawable.ic_action_lock_open : R.drawable.ic_action_lock_closed;
            projectLockImage.setImageResource(lockResource);
            projectLockImage.setVisibility(View.VISIBLE);

            // A new click listener is attached to the project header on each load.
            projectHeaderLayout.setOnClickListener(new SortOptionClickListener(this));
            projectCard.setVisibility(View.VISIBLE);
        }
        else {
            projectCard.setVisibility(View.GONE);
        }
    }

    /**
     * The loaded values are copied into taskRecord and the cursor is not kept, so nothing needs
     * releasing when the loader resets.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The query Uri is the task content Uri with the task id appended as a final path segment;
        // null projection, selection and sort order ask for all columns the provider returns.
        taskUri = ContentUris.withAppendedId(
                TaskExport.uri, taskId);
        return new CursorLoader(getActivity(),
                taskUri, null, null, null, null);

    }

    @Override
    public void onStart() {
        super.onStart();
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing extra defaults to 0, which, like any type other than 1 or 2, is
                // ignored.
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                switch (exportType) {
                    case 1:
                        exportTaskJson();
                        break;
                    case 2:
                        exportTaskTxt();
                        break;

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("EXPORT_TASK_DETAIL");
        // registering our receiver, reachable from within this app only
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(this.updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.updateReceiver, intentFilter);
        }
    }

    /**
     * Static so it can be called without a fragment instance; the strings come from the given
     * application context and the activity shows any rationale. The boolean from
     * requestPermissionWithRationale is returned as is, and both exports go on only when it is
     * true.
     */
    public static boolean checkWritePermission(Context appContext, Activity activity, int exportRequestId)
    {
        boolean writePermissionGranted = ExportHelper.requestPermissionWithRationale(activity,
                appContext.getResources().getString(R.string.write_data_permission_title),
                appContext.getResources().getString(R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                exportRequestId);

        return writePermissionGranted;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Before the first load all three flags are false, which selects the archive menu.
        inflater.inflate(getMenuResource(), menu);
    }

    @Override
    public void copyTask(String receiverAction)
    {
        if (this.dialogListener != null) {
            String title = this.resources.getString(R.string.task_add_to_project_dialog_title);
            String positiveText = this.resources.getString(R.string.default_dialog_add_to_text);
            // Nothing is shown when no dialog listener is attached.
            this.dialogListener.showProjectSpinnerDialog(42, 16, receiverAction, title, positiveText);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call must pair with the registration in onStart.
        getActivity().unregisterReceiver(this.updateReceiver);
    }
    public final int getMenuResource()
    {
        int menuResource;
        // An open task in an open, unarchived project gives the open menu, and a closed task there
        // gives the close menu; an archived or closed project gives the archive menu whatever the
        // task state.
        if (this.taskOpen && this.projectOpen && !this.taskArchived) {
            menuResource = R.menu.task_open_menu;
        } else if (!this.taskOpen && this.projectOpen && !this.taskArchived) {
            menuResource = R.menu.task_close_menu;
        }
        else
        {
            menuResource = R.menu.task_archive_menu;
        }
        return menuResource;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items from the earlier menu from piling up when the menu is
        // re-inflated after invalidateOptionsMenu.
        menu.clear();
        int menuResource = getMenuResource();
        getActivity().getMenuInflater().inflate(menuResource, menu);

    }

    @Override
    public void onUndoClicked() {

    }


    @Override
    public void onDeleteDismissed() {
        // Dismissal has no local effect; it is only forwarded to the inherited
        // databaseInteraction.
        databaseInteraction.onIndex(5);
    }
}
