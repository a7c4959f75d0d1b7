/*
 * Robolectric tests of the tags section reached from the drawer: the hashtag list with its counts,
 * sorting, CSV export and detail tabs, and the categories with their projects, template tasks,
 * subtasks and statistics. Each test grants storage permission, mounts test storage, builds its
 * activity and reads the active user id. insert stamps every row with that id and stores every
 * value as a string. Screens are driven by menu items, dialog buttons and direct listener calls;
 * find searches the fragment tree by class. Results arrive from background loaders, so waitFor and
 * listSize poll while idling the main looper.
 */
package com.telridor.raldaza.tags;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.category.dialog.CategoryAddDialog;
import app.category.dialog.CategoryEditDialog;
import app.category.dialog.CategoryTaskAddDialog;
import app.category.dialog.CategoryTaskEditDialog;
import app.category.dialog.SubtaskAddDialog;
import app.category.dialog.SubtaskEditDialog;
import app.category.tasklist.CategoryTaskDetailFragment;
import app.category.tasklist.CategoryTaskListFragment;
import app.export.schema.CategoryTaskTableUri;
import app.category.tasklist.CategoryListFragment;
import app.export.FileUtils;
import app.export.schema.BookingTableUri;
import app.export.schema.CategoryTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.hashtag.detail.HashtagDetailFragment;
import app.hashtag.detail.HashtagListFragment;
import app.booking.list.BookingHashtagListFragment;
import app.category.tasklist.CategoryStatisticFragment;
import app.ui.subtask.HashtagSubtaskListFragment;
import app.store.ActivityStore;
import app.ui.tabs.SectionTabsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tags section from the drawer: hashtags and categories with their details and statistics. */
@RunWith(RobolectricTestRunner.class)
public class TagsSectionTest {

    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;
    RaldazaActivity activity;
    /**
     * Active user id, read once the activity exists; insert writes it into user_id_fk of every
     * row.
     */
    int user;

    @Before
    public void start() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        user = ActivityStore.getActiveId(activity);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void tagsSectionKeepsItsTitleOverItsTabs() {
        // Switching the tabs to page 3 must keep the title "Tags" and the drawer's tags item
        // checked.
        openTags();
        ((ViewPager) find(SectionTabsFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(3);
        idle();
        assertEquals("Tags", activity.getSupportActionBar().getTitle().toString());
        assertEquals(R.id.nav_tags, activity.navigationView.getCheckedItem().getItemId());
    }

    @Test
    public void hashtagsAreCountedSortedAndExported() throws Exception {
        // One project note holds both tags, so each tag counts this project once.
        long project = insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "anno", "#alpha #beta");
        long task = insert(TaskTable.uri, "task", "T1", "anno", "#alpha", "p_id_fk", project);
        insert(BookingTableUri.bookingTableUri, "anno", "#alpha", "p_id_fk", project);
        insert(SubtaskTable.uri, "subtask", "S1", "anno", "#beta", "t_id_fk", task);
        openTags();
        final HashtagListFragment list = find(HashtagListFragment.class);
        final RecyclerView rows = list.getView().findViewById(R.id.list);
        // Both the adapter and the list's hashtagItems must reach two entries before rows are
        // read.
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && list.hashtagItems.size() == 2);
        assertEquals("#alpha", rowText(rows, 0, R.id.name));
        // The sum columns are projects | bookings | tasks | subtasks: #alpha is in the project, a
        // booking and a task, so it shows 1 | 1 | 1 | 0; #beta is in the project and a subtask, so
        // it shows 1 | 0 | 0 | 1.
        assertEquals("1 | 1 | 1 | 0", rowText(rows, 0, R.id.sum));
        assertEquals("1 | 0 | 0 | 1", rowText(rows, 1, R.id.sum));
        // Sort by name: the first pick orders descending.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        pick(0);
        waitFor(() -> "#beta".equals(rowText(rows, 0, R.id.name)));
        // By count (projects and bookings), descending: #alpha (2) before #beta (1).
        list.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        pick(1);
        waitFor(() -> "#alpha".equals(rowText(rows, 0, R.id.name)));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // The first export entry writes a CSV that names both tags.
        pick(0);
        String csv = newestFile(".csv");
        assertTrue(csv, csv.contains("alpha") && csv.contains("beta"));
    }

    @Test
    public void hashtagCountsAreSetAnewWhenTheLoadersDeliverAgain() throws Exception {
        // when the app is shown again and the loaders deliver again, the counts are set anew, not added on top
        long project = insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "anno", "#alpha");
        long task = insert(TaskTable.uri, "task", "T1", "anno", "#alpha", "p_id_fk", project);
        insert(SubtaskTable.uri, "subtask", "S1", "anno", "#alpha", "t_id_fk", task);
        booking(project, "01-05 08:00:00", 60, "#alpha");
        openTags();
        final HashtagListFragment list = find(HashtagListFragment.class);
        final RecyclerView rows = list.getView().findViewById(R.id.list);
        waitFor(() -> "1 | 1 | 1 | 1".equals(rowText(rows, 0, R.id.sum)));
        // Stopping and restarting makes the loaders deliver again; once none is running, the sums
        // must still read 1 | 1 | 1 | 1 and not 2 | 2 | 2 | 2.
        controller.pause().stop();
        controller.restart().start();
        waitFor(() -> !android.support.v4.app.LoaderManager.getInstance(list).hasRunningLoaders());
        assertEquals("1 | 1 | 1 | 1", rowText(rows, 0, R.id.sum));
        // Resuming puts the activity back into the resumed state before stop pauses it.
        controller.resume();
    }

    @Test
    public void hashtagCsvHasTheTaskAndTheSubtaskCountEachInItsColumn() throws Exception {
        long project = insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "anno", "#alpha");
        long task = 0;
        // Three tasks carry the tag, and the one subtask hangs off the last of them, giving the
        // counts 1 | 0 | 3 | 1.
        for (int i = 0; i < 3; i++) task = insert(TaskTable.uri, "task", "T" + i, "anno", "#alpha", "p_id_fk", project);
        insert(SubtaskTable.uri, "subtask", "S1", "anno", "#alpha", "t_id_fk", task);
        openTags();
        final HashtagListFragment list = find(HashtagListFragment.class);
        final RecyclerView rows = list.getView().findViewById(R.id.list);
        waitFor(() -> "1 | 0 | 3 | 1".equals(rowText(rows, 0, R.id.sum)));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        pick(0);
        String csv = newestFile(".csv");
        String separator = activity.getString(R.string.default_csv_seperator_value);
        // The separator comes from resources, and each count must sit in its own column after the
        // tag: 1 project, 0 bookings, 3 tasks, 1 subtask, each followed by a separator.
        assertTrue(csv, csv.contains("alpha" + separator + "1" + separator + "0" + separator + "3" + separator + "1" + separator));
    }

    @Test
    public void hashtagDetailListsItsProjectsBookingsTasksAndSubtasks() throws Exception {
        long project = insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "anno", "#alpha");
        long task = insert(TaskTable.uri, "task", "T1", "anno", "#alpha", "p_id_fk", project);
        // The tag stands in the middle of the note text and must still count.
        booking(project, "01-05 08:00:00", 60, "at #alpha today");
        // #alphabet is another tag: its booking stays out of the #alpha tab.
        booking(project, "01-06 08:00:00", 60, "#alphabet");
        // "#alpha#x" must still count for #alpha: the subtask tab expects one row.
        insert(SubtaskTable.uri, "subtask", "S1", "anno", "#alpha#x", "t_id_fk", task);
        openTags();
        RecyclerView tags = find(HashtagListFragment.class).getView().findViewById(R.id.list);
        waitFor(() -> "#alpha".equals(rowText(tags, 0, R.id.name)));
        rowClick(tags, 0);
        HashtagDetailFragment detail = find(HashtagDetailFragment.class);
        assertEquals("#alpha", activity.getSupportActionBar().getTitle().toString());
        ViewPager pager = detail.getView().findViewById(R.id.viewpager);
        // Three different classes named HashtagListFragment are in use; the project list and the
        // task list of the detail are found by their package.
        waitFor(() -> listSize(app.project.list.HashtagListFragment.class) == 1);
        waitFor(() -> listSize(BookingHashtagListFragment.class) == 1);
        // The bookings tab exports the tag's bookings as CSV.
        find(BookingHashtagListFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.export));
        pick(0);
        String csv = newestFile(".csv");
        // The CSV holds the booking whose note contains #alpha and leaves out the #alphabet one.
        assertTrue(csv, csv.contains("at #alpha today") && !csv.contains("#alphabet"));
        // Page 3 of the detail holds the task and subtask lists checked next.
        pager.setCurrentItem(3);
        idle();
        waitFor(() -> listSize(app.ui.tasklist.HashtagListFragment.class) == 1);
        waitFor(() -> listSize(HashtagSubtaskListFragment.class) == 1);
    }

    @Test
    public void categoriesAreAddedSortedDeletedWithUndoAndExported() throws Exception {
        final CategoryListFragment list = openCategories();
        addCategory(list, "Beta");
        addCategory(list, "Alpha");
        final RecyclerView rows = list.getView().findViewById(R.id.list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        // The first sort entry orders by name, and Beta coming first means descending.
        pick(0);
        waitFor(() -> "Beta".equals(rowText(rows, 0, R.id.name)));
        // Delete Beta, undo, delete again and let the bar close: its project moves to category 1.
        long beta = rows.getAdapter().getItemId(0);
        long project = insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "ca_id_fk", beta);
        // Setting selectedId directly takes the place of the long press that would choose the row
        // for the context menu.
        list.selectedId = beta;
        list.onContextItemSelected(new RoboMenuItem(R.id.delete));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        list.undoClickListener.onClick(null);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The second delete reuses the same selectedId, and the simulated timeout of the bar then
        // makes it final.
        list.onContextItemSelected(new RoboMenuItem(R.id.delete));
        list.snackbarCallback.onDismissed(null, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
        assertEquals(0, count(CategoryTableUri.categoryTableUri, "_id = " + beta));
        // The project of the deleted category must now point to category 1.
        assertEquals(1, count(ProjectTable.uri, "_id = " + project + " AND ca_id_fk = 1"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // In the categories export dialog, entry 1 writes the CSV and entry 0 the JSON.
        pick(1);
        assertTrue(newestFile(".csv").contains("Alpha"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        pick(0);
        String json = newestFile(".json");
        assertTrue(json, json.contains("Alpha") && !json.contains("Beta"));
    }

    @Test
    public void categoryDetailShowsProjectsAndTemplateTasksWithSubtasks() throws Exception {
        addCategoryWithProject("Work");
        openCategoryDetail();
        // Projects tab: the category's projects, a rename through the edit dialog, JSON export.
        app.project.list.CategoryDetailFragment projects = find(app.project.list.CategoryDetailFragment.class);
        RecyclerView projectRows = projects.getView().findViewById(R.id.list);
        waitFor(() -> projectRows.getAdapter().getItemCount() == 1);
        assertEquals("Work", activity.getSupportActionBar().getTitle().toString());
        projects.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        CategoryEditDialog edit = find(CategoryEditDialog.class);
        // The edit dialog fills its name field asynchronously, so the wait ensures the rename
        // replaces a loaded value.
        waitFor(() -> "Work".equals(edit.nameEdit.getText().toString()));
        edit.nameEdit.setText("Office");
        positive(edit);
        waitFor(() -> "Office".equals(projects.categoryNameView.getText().toString()));
        projects.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        pick(0);
        assertTrue(newestFile(".json").contains("Office"));

        // Template tasks tab: add a task, open it, add and rename a subtask, rename the task.
        ((ViewPager) find(app.category.tasklist.CategoryDetailFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        CategoryTaskListFragment tasks = find(CategoryTaskListFragment.class);
        tasks.addButton.performClick();
        idle();
        CategoryTaskAddDialog addTask = find(CategoryTaskAddDialog.class);
        addTask.taskEdit.setText("Prepare");
        positive(addTask);
        RecyclerView taskRows = tasks.getView().findViewById(R.id.list);
        waitFor(() -> taskRows.getAdapter().getItemCount() == 1);
        rowClick(taskRows, 0);
        CategoryTaskDetailFragment detail = find(CategoryTaskDetailFragment.class);
        waitFor(() -> "Prepare".equals(detail.taskTitleView.getText().toString()));
        detail.addButton.performClick();
        idle();
        SubtaskAddDialog addSubtask = find(SubtaskAddDialog.class);
        addSubtask.taskEdit.setText("Step");
        positive(addSubtask);
        RecyclerView subtaskRows = detail.getView().findViewById(R.id.list);
        waitFor(() -> subtaskRows.getAdapter().getItemCount() == 1);
        // Setting subtaskId directly chooses the row the edit context item acts on.
        detail.subtaskId = subtaskRows.getAdapter().getItemId(0);
        detail.onContextItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        SubtaskEditDialog editSubtask = find(SubtaskEditDialog.class);
        waitFor(() -> "Step".equals(editSubtask.taskEdit.getText().toString()));
        editSubtask.taskEdit.setText("First step");
        positive(editSubtask);
        waitFor(() -> "First step".equals(rowText(subtaskRows, 0, R.id.task)));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        CategoryTaskEditDialog editTask = find(CategoryTaskEditDialog.class);
        waitFor(() -> "Prepare".equals(editTask.taskEdit.getText().toString()));
        editTask.taskEdit.setText("Plan");
        positive(editTask);
        waitFor(() -> "Plan".equals(detail.taskTitleView.getText().toString()));

        // Back in the list: delete the task with undo, then for good.
        activity.onBackPressed();
        idle();
        // After back, the wait also needs the list to be resumed again before it reads its first
        // row.
        waitFor(() -> tasks.isResumed() && "Plan".equals(rowText(taskRows, 0, R.id.task)));
        // The id is read from the adapter so that both deletes act on the renamed task.
        tasks.selectedTaskId = taskRows.getAdapter().getItemId(0);
        tasks.onContextItemSelected(new RoboMenuItem(R.id.delete));
        waitFor(() -> taskRows.getAdapter().getItemCount() == 0);
        tasks.undoClickListener.onClick(null);
        waitFor(() -> taskRows.getAdapter().getItemCount() == 1);
        tasks.onContextItemSelected(new RoboMenuItem(R.id.delete));
        tasks.snackbarCallback.onDismissed(null, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
        assertEquals(0, count(CategoryTaskTableUri.categoryTaskTableUri, null));
    }

    @Test
    public void categoryStatisticsTotalTheCategorysBookingsAndExportThem() throws Exception {
        // This project is outside the category; its 90 minutes count only toward the user's total.
        long other = insert(ProjectTable.uri, "name", "Other", "color", "#3F51B5");
        booking(other, "01-06 09:00:00", 90, "");
        long project = addCategoryWithProject("Work");
        booking(project, "01-05 08:00:00", 120, "");
        booking(project, "02-10 10:00:00", 60, "");
        openCategoryDetail();
        ((ViewPager) find(app.category.tasklist.CategoryDetailFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        final CategoryStatisticFragment statistic = find(CategoryStatisticFragment.class);
        // The year period covers both category bookings, in January and February.
        statistic.yearButton.performClick();
        // The category's 3 h of the user's 4:30 h in the year.
        waitFor(() -> statistic.totalMinutes == 180 && "66.7%".equals(statistic.percentView.getText().toString()));
        assertEquals("3", statistic.hourView.getText().toString());
        // The total of 270 minutes shows as 4 whole hours.
        assertEquals("4", statistic.hourTotalView.getText().toString());
        assertEquals(2, statistic.timeSummaries.size());
        assertEquals(1, statistic.projects.size());

        statistic.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        pick(0);
        // The first export entry writes a TXT file that names the category's project P1.
        assertTrue(newestFile(".txt").contains("P1"));

        // Drill-down: the category's bookings without a task.
        RecyclerView taskRows = statistic.getView().findViewById(R.id.task_list);
        // The first row of the task list leads to a booking list with the category's two bookings.
        rowClick(taskRows, 0);
        waitFor(() -> listSize(app.booking.list.BookingSimpleListFragment.class) == 2);
    }

    /**
     * Accepts a MaterialDialog-based form through its positive button, then idles so the save and
     * the refresh it posts can run.
     */
    void positive(DialogFragment dialog) {
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    void openTags() {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_tags, 0);
        idle();
    }

    CategoryListFragment openCategories() {
        // Page 1 of the tags tabs holds the categories.
        openTags();
        ((ViewPager) find(SectionTabsFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        return find(CategoryListFragment.class);
    }

    /** Adds a category through the categories tab and a project in it; returns the project. */
    long addCategoryWithProject(String name) throws Exception {
        CategoryListFragment list = openCategories();
        addCategory(list, name);
        RecyclerView categories = list.getView().findViewById(R.id.list);
        waitFor(() -> categories.getAdapter().getItemCount() == 1);
        return insert(ProjectTable.uri, "name", "P1", "color", "#3F51B5", "ca_id_fk", categories.getAdapter().getItemId(0));
    }

    void openCategoryDetail() {
        // Opens the first category, which is the one addCategoryWithProject just added.
        rowClick(find(CategoryListFragment.class).getView().findViewById(R.id.list), 0);
    }

    void booking(long project, String dayAndTime, int minutes, String anno) {
        // Start and end are the same moment, so the booking's length comes only from the min
        // column; the start string also serves as the uuid, which keeps bookings with different
        // times distinct.
        String start = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + "-" + dayAndTime;
        insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "s_datetime", start, "e_datetime", start, "min", minutes, "uuid", start, "anno", anno);
    }

    int listSize(Class<? extends Fragment> type) {
        Fragment fragment = find(activity.getSupportFragmentManager(), type);
        // Returns -1 while the fragment or its view is missing, so the conditions passed to
        // waitFor keep polling instead of failing.
        return fragment == null || fragment.getView() == null ? -1
                : ((RecyclerView) fragment.getView().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    void addCategory(CategoryListFragment list, String name) {
        // The add button opens CategoryAddDialog, which find then looks up in the fragment tree.
        list.fab.performClick();
        idle();
        CategoryAddDialog dialog = find(CategoryAddDialog.class);
        dialog.nameEdit.setText(name);
        positive(dialog);
    }

    /** Picks an entry of the choice dialog the host shows. */
    void pick(int position) {
        // The click passes a null view and id 0; only the position selects the entry.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, 0);
        idle();
    }

    void rowClick(RecyclerView rows, int position) {
        // Measuring with specs of 0, which means unspecified, and laying out at 1080x1920 makes
        // the rows of that area get view holders.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        app.export.RecyclerItemClickSupport.get(rows).onItemClickListener.onItemClick(rows,
                rows.findViewHolderForAdapterPosition(position).itemView, position, rows.getAdapter().getItemId(position));
        idle();
    }

    String rowText(RecyclerView rows, int position, int id) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        // null when the row has no holder, so a check such as "#beta".equals(rowText(...)) stays
        // false until the row is laid out.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        // user_id_fk is put first, so a pair naming that column would replace it.
        values.put("user_id_fk", user);
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs alternate column and value, and each value is stored as its String.valueOf
            // text; an odd number of arguments runs past the end of the array.
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        // The new id is the last path segment of the URI that insert returns.
        return Long.parseLong(activity.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    int count(Uri uri, String selection) {
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    String newestFile(String suffix) throws Exception {
        File newest = null;
        // Unlike SoftwareOperationsTest, this searches FileUtils.USER_DIR; the >= lets the later
        // file in walk order win when modification times are equal.
        for (File file : Files.walk(FileUtils.USER_DIR.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
            if (file.getName().endsWith(suffix) && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        assertNotNull(suffix, newest);
        return new String(Files.readAllBytes(newest.toPath()), "UTF-8");
    }

    <T> T find(Class<T> type) {
        // Fails the test with the class name when no fragment of that type is found.
        T found = find(activity.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    <T> T find(FragmentManager manager, Class<T> type) {
        // Depth-first search: a fragment of the wanted class is returned before its children are
        // searched, and only added fragments have their child managers searched.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders run in the background: idle and wait until the condition holds. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for at most 10 seconds, idling between tries, and then fails with
        // "timed out" if the condition still does not hold.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.call());
    }
}
