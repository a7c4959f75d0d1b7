/*
 * Shows one subtask's details and exports them to a text file. onCreate reads the subtask id from
 * the arguments. onCreateView binds the views and sets up the toolbar and the booking button.
 * onResume starts a cursor loader, and onLoadFinished turns its result into a SubtaskRecord, sets
 * the open, task-open and archived flags, and fills every view. Those flags choose which options
 * menu is inflated. exportToTxt runs from a broadcast caught by the receiver that is live between
 * onStart and onStop, and it reads subtaskDetail, so it needs a finished load.
 */
package app.ui.subtask;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.FileUtils;
import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.store.ActivityStore;
import app.data.task.SubtaskRecord;
import app.data.task.SubtaskRepository;
import app.export.schema.SubtaskExport;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import java.io.File;
import java.text.DecimalFormatSymbols;

/**
 * Loader callbacks for loader id 0 deliver the subtask row. That loader is created or restarted
 * from onResume and from sendRefreshBroadcast.
 */
public class SubtaskDetailFragment extends BaseDetailFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so it is shared by every instance; it holds the URI built by the most recent onCreateLoader
     * call.
     */
    public static Uri subtaskUri;
    /**
     * Created anew in each onStart and unregistered in onStop. It runs exportToTxt when an
     * EXPORT_TASK_DETAIL broadcast carries export type 2.
     */
    public BroadcastReceiver exportReceiver;
    /**
     * Bound in onCreateView and written in onLoadFinished. The loader is started only from
     * onResume, which comes after the view exists, so these are set before any load result
     * arrives.
     */
    public TextView hourView;
    public TextView minutesView;

    public TextView plannedHourView;
    public TextView plannedMinutesView;
    public TextView remainingHourView;
    public TextView remainingMinutesView;
    public TextView costView;
    public TextView hourlyRateView;

    public LinearLayout taskHeaderLayout;
    public TextView taskView;
    public TextView taskAnnotationView;
    public TextView subtaskView;
    public ImageView subtaskLockIcon;
    public ImageView subtaskArchiveIcon;
    public CardView plannedDurationCard;
    public TextView annotationView;
    public CardView taskCard;
    public ImageView taskLockIcon;
    public TextView uuidView;

    public FloatingActionButton fab;
    /**
     * Replaced by each onLoadFinished and read by exportToTxt and HeaderClickListener, so it stays
     * null until the first load completes.
     */
    public SubtaskRecord subtaskDetail;

    /**
     * Copied from subtaskDetail in onLoadFinished. getMenuResId combines these three flags to
     * choose the menu.
     */
    public boolean isSubtaskOpen;
    public boolean isTaskOpen;
    public boolean isArchived;

    @Override
    public void pickDefaultCategory() {
        // Does nothing when no dialog listener is attached; the fragment's tag is passed so the
        // result can be routed back.
        if (dialogListener != null) {
            // The category names are fetched on each call, so the list reflects the data at the
            // moment the item is picked.
            dialogListener.showListDialog(
                    42,
                    15,
                    getTag(),
                    resources.getString(R.string.select_category_title),
                    resources.getString(R.string.add_title),
                    CustomerRepository.getCategoryNames(getActivity()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getArguments();
        if (extra != null) {
            // A missing subtask_id key yields 0. The project id is not passed in; it is looked up
            // from the subtask id.
            subtaskId = extra.getLong("subtask_id", 0L);
            projectId = SubtaskRepository.getProjectIdOfSubtask(subtaskId);
        }
        // The menu and dialog methods read resources, so they depend on onCreate having run.
        resources = getResources();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu and onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean sendRefreshBroadcast() {
        // Always reports success; the load runs later and reaches onLoadFinished with the new cursor.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subtask_detail_fragment, container, false);

        // Get a handle to the Activity's Toolbar and use it to configure the action bar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The cast assumes the host is a RaldazaActivity. The activity's toolbar becomes its
        // support action bar.
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // Event handler for clicking on floating action button to start a booking for this subtask
        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener2(this));

        boolean[] flags = SubtaskRepository.getSubtaskFlags(getActivity(), subtaskId);
        // The button is shown only when the first flag is false and the second is true. For
        // example, {false, true} shows it, while {true, true} or {false, false} hides it.
        if (flags[0] || !flags[1]) {
            fab.hide();
        } else {
            fab.show();
        }

        // Sent on every view creation, whichever way the button was set.
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_FAB_VISIBILITY");
        getActivity().sendBroadcast(intent);

        hourView = rootView.findViewById(R.id.hour);
        minutesView = rootView.findViewById(R.id.minutes);
        plannedHourView = rootView.findViewById(R.id.planned_hour);
        plannedMinutesView = rootView.findViewById(R.id.planned_minutes);
        remainingHourView = rootView.findViewById(R.id.remaining_hour);
        remainingMinutesView = rootView.findViewById(R.id.remaining_minutes);
        costView = rootView.findViewById(R.id.cost);
        hourlyRateView = rootView.findViewById(R.id.hourly_rate);
        taskHeaderLayout = rootView.findViewById(R.id.task_header_layout);
        taskView = rootView.findViewById(R.id.task);
        taskAnnotationView = rootView.findViewById(R.id.task_annotation);
        subtaskLockIcon = rootView.findViewById(R.id.subtask_lock_image);
        subtaskArchiveIcon = rootView.findViewById(R.id.subtask_archive_image);
        plannedDurationCard = rootView.findViewById(R.id.planned_duration_cardview);
        taskCard = rootView.findViewById(R.id.task_card_view);
        taskLockIcon = rootView.findViewById(R.id.task_lock_image);
        subtaskView = rootView.findViewById(R.id.subtask);
        annotationView = rootView.findViewById(R.id.annotation);
        uuidView = rootView.findViewById(R.id.uuid);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // onCreateOptionsMenu has already inflated a menu, so clearing first keeps a second copy
        // of the items from being added. After invalidateOptionsMenu, the menu then matches the
        // flags from the latest load.
        menu.clear();
        int menuId = getMenuResId();
        getActivity().getMenuInflater().inflate(menuId, menu);
    }

    /**
     * Each failure path returns early without writing a file: permission not yet granted, storage
     * not writable, or no folder. The ids and the name come from subtaskDetail, so this must
     * follow a finished load.
     */
    public final void exportToTxt() {

        Context context = Raldaza.appContext;
        String title = context.getResources().getString(R.string.write_data_permission_title);
        String info = context.getResources().getString(R.string.write_data_permission_info_message);
        // When the permission helper returns false, the export ends here without a toast.
        if(!ExportHelper.requestPermissionWithRationale(getActivity(), title, info, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)){
            return;
        }
        Context appContext = getContext();

        // These locals shadow the fragment fields and take their values from the loaded record.
        long projectId = subtaskDetail.projectId;
        long subtaskId = subtaskDetail.id;
        String subtaskName = subtaskDetail.subtaskName;
        
        // Do an export to SD card.
        if (!FileUtils.isExternalStorageWritable()) {
            Toast.makeText(appContext, appContext.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
            return;
        }

        // Create the path if it does not exist
        File activityFile = ActivityStore.getActivityFile(appContext, ActivityStore.getActiveId(appContext));
        File exportpath = null;
        String errorMessage = "";
        if (activityFile != null) {
            StringBuilder sb = BillingDbUtils.fileToBuilder(activityFile);
            sb.append(File.separator);
            // Project ids above 1 write into a marked per-project folder under the project
            // directory. Any other id writes into the shared export directory.
            if (projectId > 1) {
                sb.append(FileUtils.PROJECT_DIR);
                File projectRoot = new File(sb.toString());
                String projectFolderName = ProjectHelper.getProjectFolderName(appContext, projectId);
                exportpath = FileUtils.moveToMarkedDirectory(projectRoot, projectFolderName, projectId);
            } else {
                sb.append(FileUtils.EXPORT_DIR);
                exportpath = new File(sb.toString());
            }
        }
        // Also covers a folder that cannot be created.
        if (exportpath == null || !FileUtils.ensureDirectory(exportpath)) {
            errorMessage = appContext.getString(R.string.export_path_create_error_toast);
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show();
            return;
        }

        String nameStr;
        // A blank name is replaced by the subtask title, an underscore and the id. For subtask 17
        // that is the title followed by _17.
        if (ExportHelper.isBlank(subtaskName)) {
            nameStr = appContext.getString(R.string.subtask_title) + "_" + subtaskId;
        } else {
            nameStr = subtaskName;
        }
        // The stem is the name, then the detail label, a __@ marker and a backup timestamp. The
        // stem is sanitized before .txt is appended, so sanitizing never touches the extension.
        StringBuilder fileNameBuilder = BillingDbUtils.buildTwoStrings(nameStr, "_");
        fileNameBuilder.append(appContext
                .getResources()
                .getString(R.string.detail));
        fileNameBuilder.append("__@");
        fileNameBuilder.append(ExportHelper.getBackupTimestamp());
        String filename = BillingDbUtils.joinTwoStrings(
                ExportHelper.sanitizeFileName(fileNameBuilder.toString()),
                ".txt");
        File newFile = new File(exportpath, filename);

        StringBuilder textBuilder = new StringBuilder();
        Resources res = appContext.getResources();
        String currencySymbol = AppPreferences.getCurrencySymbol(appContext);
        // Each cursor row adds its name, uuid, booked time, booking total, optional annotation and
        // an open or closed label.
        Cursor subtaskCursor =
                SubtaskRepository.querySubtasks(appContext,
                        2,
                        subtaskId,
                        null,
                        null);
        // When the cursor is empty, no headline, rows or separator are written, and only the
        // booking section follows.
        if (subtaskCursor.moveToFirst()) {
            // headline ------------------------------------------------------------------------------
            BillingDbUtils.appendStringResourceTwo(
                    res,
                    R.string.txt_export_title_subtask,
                    textBuilder,
                    "\n",
                    "\n");
            // ------------------------------------------------------------------------------
            do {
                String subtask = subtaskCursor.getString(subtaskCursor.getColumnIndex("subtask"));
                textBuilder.append(subtask);
                textBuilder.append("\n");
                String uuid = subtaskCursor.getString(subtaskCursor.getColumnIndex("uuid"));
                textBuilder.append(uuid);
                textBuilder.append("\n");
                // header booking time-------------------
                textBuilder.append(res.getString(R.string.txt_export_title_bookingtime));
                textBuilder.append("\n");
                // -------------------------------------
                int[] durationNumbers = BillingDbUtils.columnToIntArray(subtaskCursor, "min");
                // booking time + total
                textBuilder.append(durationNumbers[0]);
                textBuilder.append(":");
                textBuilder.append(durationNumbers[1]);
                textBuilder.append(" | ");
                // The total is looked up per row by that row's _id and followed by the currency
                // symbol from the preferences.
                textBuilder.append(SubtaskRepository.getBookingTotal(
                        appContext,
                        subtaskCursor.getLong(subtaskCursor.getColumnIndex("_id"))));
                textBuilder.append(currencySymbol);
                textBuilder.append("\n");
                // annotation if available -----------------
                String annotation = subtaskCursor.getString(subtaskCursor.getColumnIndex("anno"));
                if (!ExportHelper.isBlank(annotation)) {
                    textBuilder.append(annotation);
                    textBuilder.append("\n");
                }

                // Only a value of exactly 1 counts as open; any other value writes the closed
                // label.
                int isOpen = subtaskCursor.getInt(subtaskCursor.getColumnIndex("isopen"));
                if (isOpen == 1) {
                    BillingDbUtils.appendStringResourceTwo(
                            res,
                            R.string.txt_export_title_open,
                            textBuilder,
                            "\n",
                            "\n");
                } else {
                    BillingDbUtils.appendStringResourceTwo(
                            res,
                            R.string.txt_export_title_closed,
                            textBuilder,
                            "\n",
                            "\n");
                }
                /* move to the next subtask after current line */
                if (subtaskCursor.moveToNext()) {
                    continue;
                }
                // break if there is no next subtask ------------------------------------------------------------------------------
                break;
            } while (true);
            // separator ------------------------------------------------------------------------------
            BillingDbUtils.appendFourStrings(
                    textBuilder,
                    "________________________________________",
                    "\n",
                    "\n",
                    "\n");
        }
        // Closed before the file is written, since only the collected text is needed from here on.
        subtaskCursor.close();
        // #########################################################
        // ### subtask bookings
        Uri uri = FileUtils.writeTextFile(appContext, newFile, BillingDbUtils.newBuilder(textBuilder.toString()).append(
                ExportHelper.buildBookingExportText(
                        appContext,
                        8,
                        subtaskId)).toString());
        // A URI whose string is -1 marks a failed write and leads to the error toast; any other
        // URI counts as success.
        if (!uri.toString().equals("-1")) {
            String txtMessage;
            // Subtasks inside a project (id above 1) get a different success message.
            if (projectId > 1) {
                txtMessage = appContext.getString(R.string.task_subtask_export_txt_toast);
            } else {
                txtMessage = appContext.getString(R.string.subtask_export_txt_toast);
            }
            Toast.makeText(appContext, txtMessage, Toast.LENGTH_LONG).show();
            // Send share intent
            if(AppPreferences.isShareAfterExport(appContext)){
                BillingDbUtils.shareTextResource(appContext, R.string.send_data_title, appContext, uri);
            }
        } else {
            errorMessage = appContext.getString(R.string.export_error_toast);
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true, even edit, export or delete when no listener is
        // attached and nothing happens. Unknown ids go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed(); // Close fragment
                return true;
            case R.id.edit:
                if (fragmentListener != null)
                    fragmentListener.openSubtaskEdit(subtaskId);
                return true;
            case R.id.open:
                openSubtask();
                return true;
            case R.id.close:
                closeSubtask();
                return true;
            case R.id.setdefault_task:
                pickDefaultCategory();
                return true;
            case R.id.export:
                // The choice dialog's result is routed back to this fragment by its tag.
                if (dialogListener != null) {
                    dialogListener.showChoiceDialog(
                            43,
                            2,
                            getTag(),
                            resources.getString(R.string.export_title),
                            R.array.export_entry_list_2);
                }
                return true;
            case R.id.delete:
                if (dialogListener != null) {
                    String title = resources.getString(R.string.subtask_delete_title);
                    String message = resources.getString(R.string.subtask_detail_delete_message);
                    String positiveButtonLabel = resources.getString(R.string.default_dialog_delete_text);
                    dialogListener.showConfirmDialog(
                            43,
                            4,
                            getTag(),
                            title,
                            message,
                            positiveButtonLabel);
                }
                return true;
            case R.id.add_to_project:
                showAddToProjectDialog(getTag());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the same flag-based choice as onPrepareOptionsMenu, so the first menu matches the
        // flags at that moment, which are all false before the first load.
        inflater.inflate(getMenuResId(), menu);
    }

    /**
     * The open menu needs the subtask open, its task open and the project not archived. The close
     * menu needs the subtask closed with the same other two conditions. Any other mix, such as a
     * closed task or an archived project, gives the archive menu. Before any load all flags are
     * false, so the archive menu is chosen.
     */
    public final int getMenuResId() {
        int menuId;
        if (isSubtaskOpen && isTaskOpen && !isArchived) {
            menuId = R.menu.subtask_open_menu;
        } else if (!isSubtaskOpen && isTaskOpen && !isArchived) {
            menuId = R.menu.subtask_close_menu;
        } else {
            menuId = R.menu.subtask_archive_menu;
        }
        return menuId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the loader call until after onResume returns, on the queue of the thread
        // that ran onResume.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Loader loader = LoaderManager.getInstance(SubtaskDetailFragment.this).getLoader(0);
                // An existing loader with isReset() false is handled through restartLoader; when
                // there is no loader, or isReset() is set, initLoader is used.
                if (loader != null && !loader.isReset()) {
                    LoaderManager.getInstance(SubtaskDetailFragment.this).restartLoader(0, null, SubtaskDetailFragment.this);
                } else {
                    LoaderManager.getInstance(SubtaskDetailFragment.this).initLoader(0, null, SubtaskDetailFragment.this);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created on every call, so every registration here must be matched by
        // the unregister in onStop, or the old receiver is lost.
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                if (exportType == 2) {
                    exportToTxt();
                }
            }
        };
        IntentFilter filter = new IntentFilter("EXPORT_TASK_DETAIL");
        getActivity().registerReceiver(exportReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is live only while the fragment
        // is started and export broadcasts sent while it is stopped are not handled.
        getActivity().unregisterReceiver(exportReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that handlers which check fragmentListener for null do nothing after the
        // fragment detaches.
        fragmentListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDeleteDismissed() {
        databaseInteraction.onIndex(5);
    }

    @Override
    public void showAddToProjectDialog(String tag) {
        if (dialogListener != null) {
            String title = resources.getString(R.string.task_add_to_project_dialog_title);
            String positiveButtonLabel = resources.getString(R.string.default_dialog_add_to_text);
            dialogListener.showProjectSpinnerDialog(
                    42,
                    16,
                    tag,
                    title,
                    positiveButtonLabel);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The row is addressed by appending subtaskId to the export schema's base URI. Projection,
        // selection, arguments and sort order are all left null.
        subtaskUri = ContentUris.withAppendedId(
                SubtaskExport.uri,
                subtaskId);
        return new CursorLoader(
                getActivity(),
                subtaskUri,
                null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cursor = (Cursor) data;
        // Replaced on every load, including each restart from onResume or sendRefreshBroadcast.
        subtaskDetail = SubtaskRecord.fromCursor2(getContext(), cursor);
        // A deleted record still updates the views below. The refresh is posted so it runs after
        // this callback returns.
        if (subtaskDetail.deleted) {
            new Handler().post(new RefreshRunnable(this));
        }

        isSubtaskOpen = subtaskDetail.isOpen;
        // Overwrites taskId with the record's value; the stamp button later passes it on.
        taskId = subtaskDetail.taskId;
        isArchived = subtaskDetail.projectArchived;
        isTaskOpen = subtaskDetail.taskOpen;
        // Force onPrepareOptionsMenu() to run
        getActivity().invalidateOptionsMenu();

        // View subtask_name
        String subtaskName;
        // Blank names, as judged by ExportHelper.isBlank, are shown as -.
        if (ExportHelper.isBlank(subtaskDetail.subtaskName)) {
            subtaskName = "-";
        } else {
            subtaskName = subtaskDetail.subtaskName;
        }
        subtaskView.setText(subtaskName);

        // The separator comes from the default locale, and so does the number format below.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        char decimalSeparator = dfs.getDecimalSeparator();
        String currencySign = AppPreferences.getCurrencySymbol(getActivity());
        String perHourSign = resources.getString(R.string.per_hour_sign);

        int iHour = subtaskDetail.hours;
        int iMinutes = subtaskDetail.minutes;
        hourView.setText(String.valueOf(iHour));
        minutesView.setText(String.valueOf(iMinutes));
        StringBuilder costBuilder = new StringBuilder();
        // The booked ratio is formatted with two decimals and its dots turned into commas before
        // it is handed on with the locale separator. With a dot locale, 12.5 becomes 12.50 and
        // then 12,50.
        BillingDbUtils.appendReplaced(
                "",
                decimalSeparator,
                String.format("%.02f", subtaskDetail.bookedRatio).replace(".", ","),
                ",",
                costBuilder);
        String costString = BillingDbUtils.appendTwoStrings(
                costBuilder,
                " ",
                currencySign);

        // planned duration
        int plannedDuration = subtaskDetail.plannedDuration;
        // A planned duration of zero or less hides the whole card, so the remaining time is not
        // computed.
        if (plannedDuration <= 0) {
            plannedDurationCard.setVisibility(View.GONE);
        } else {
            // The planned minutes are split into hours and minutes; 150 gives 2 and 30.
            plannedHourView.setText(String.valueOf(plannedDuration / 60));
            plannedMinutesView.setText(String.valueOf(plannedDuration % 60));
            plannedDurationCard.setVisibility(View.VISIBLE);
            // remaining duration
            int booked = iHour * 60 + iMinutes;
            // diff goes negative once bookings exceed the plan, and Java division truncates toward
            // zero. Planned 90 with 135 booked gives -45, shown as 0 and -45. Planned 150 with 65
            // booked gives 85, shown as 1 and 25.
            int diff = plannedDuration - booked;
            int diffHour = diff / 60;
            int diffMnts = diff % 60;
            remainingHourView.setText(String.valueOf(diffHour));
            remainingMinutesView.setText(String.valueOf(diffMnts));
        }

        costView.setText(costString);
        StringBuilder rateBuilder = new StringBuilder();
        // The rate is boxed to Float only for formatting. The text goes through the same comma
        // step as the cost and ends with the currency and the per-hour sign.
        BillingDbUtils.appendReplaced(
                "",
                decimalSeparator,
                String.format("%.02f", Float.valueOf(subtaskDetail.ratePerHour)).replace(".", ","),
                ",",
                rateBuilder);
        String ratePerHour = BillingDbUtils.appendThreeStrings(
                rateBuilder,
                " ",
                currencySign,
                perHourSign);
        hourlyRateView.setText(ratePerHour);
        // In case the annotation is an empty String show "-" instead
        String annoString;
        if (ExportHelper.isBlank(subtaskDetail.annotation)) {
            annoString = "-";
        } else {
            annoString = subtaskDetail.annotation;
        }
        annotationView.setText(annoString);
        // Not assigned the card will be hidden
        if (subtaskDetail.taskId == 0) {
            taskCard.setVisibility(View.GONE);
        } else {
            // A new listener is attached on each load. It reads subtaskDetail when clicked, so it
            // follows the latest record.
            taskHeaderLayout.setOnClickListener(new HeaderClickListener(this));

            String taskName = subtaskDetail.taskName;
            if (ExportHelper.isBlank(taskName)) {
                taskName = "-";
            }
            taskView.setText(taskName);
            String annotation = subtaskDetail.taskAnno;
            if (ExportHelper.isBlank(annotation)) {
                annotation = "-";
            }
            taskAnnotationView.setText(annotation);

            ImageView taskLockImage = this.taskLockIcon;
            boolean taskIsOpen = subtaskDetail.taskOpen;
            taskLockImage.setVisibility(View.VISIBLE);
            int taskResId;

            if (taskIsOpen) {
                taskResId = R.drawable.ic_action_lock_open;
            } else {
                taskResId = R.drawable.ic_action_lock_closed;
            }
            // The lock image reflects the task's open state, and the card is made visible only
            // after its contents are set.
            taskLockImage.setImageResource(taskResId);

            taskCard.setVisibility(View.VISIBLE);
        }
        // Show uuid on the bottom
        String memo = ExportHelper.isBlank(subtaskDetail.label) ? "-" : subtaskDetail.label;
        uuidView.setText(memo);

        int subtaskResId;
        // The subtask lock follows isOpen from the same record.
        if (subtaskDetail.isOpen) {
            subtaskResId = R.drawable.ic_action_lock_open;
        } else {
            subtaskResId = R.drawable.ic_action_lock_closed;
        }
        subtaskLockIcon.setImageResource(subtaskResId);
        subtaskLockIcon.setVisibility(View.VISIBLE);

        // The archive icon is shown only for subtasks in an archived project.
        int visibility = View.VISIBLE;
        // If subtask is in an archived project show archive image
        if (!subtaskDetail.projectArchived) {
            visibility = View.GONE;
        }

        subtaskArchiveIcon.setVisibility(visibility);
    }

    public void onRefreshData() {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
