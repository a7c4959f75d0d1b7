/*
 * Exercises tasks and subtasks through the real launcher activity under Robolectric. Each test
 * starts RaldazaActivity with a Garden project and inserts rows through the content resolver. It
 * then drives the fragments by calling their menu, context-menu, click and dialog handlers
 * directly, and checks the tables and the latest toast. Lists and forms load asynchronously, so
 * the helpers sleep in 20 ms steps and drain the main looper until a row count, text or selection
 * appears or 10 seconds pass. The activity controller is kept so each test's activity is destroyed
 * before the next test starts.
 */
package com.telridor.raldaza.tasks;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.export.RecyclerItemClickSupport;
import app.ui.tasklist.AbstractTaskListFragment;
import app.ui.tasklist.TabbedTaskFragment;
import app.booking.list.BookingAddFragment;
import app.ui.subtask.ProjectSubtaskListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks and subtasks, run from the launcher activity through the drawer and the fragments' menus. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Activity of the current test, set in start; it supplies the resolver, the menu inflater and
     * the fragment manager.
     */
    RaldazaActivity activity;
    /**
     * Id of the Garden project inserted in start; most inserted tasks and bookings point at it
     * through p_id_fk.
     */
    long project;

    /**
     * Kept so that end can take the same activity through pause, stop and destroy.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    /** Ends the activity so that no loader of this test delivers into the next one. */
    @org.junit.After
    public void end() {
        controller.pause().stop().destroy();
        // Draining the looper after destroy runs any queued callbacks now, instead of during the
        // next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        // The project belongs to user 1, the owner given to nearly every row these tests insert.
        project = insert(ProjectTable.uri, "name", "Garden", "user_id_fk", 1, "color", "#FF8800");
    }

    /**
     * pairs alternates column name and value, and every value is stored in its string form, so 1
     * is put as "1". The new row id is parsed from the returned uri.
     */
    long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

    /**
     * Queries a single row by appending its id to the table uri; returns null when no row matches,
     * which the delete test relies on to prove a purge.
     */
    String column(Uri uri, long id, String column) {
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(uri, id), new String[]{column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the list shows rows rows, loaders running in the background. */
    RecyclerView waitForRows(Fragment fragment, int rows) throws InterruptedException {
        // Requires the fragment's view to contain R.id.list. The loop waits for the exact count,
        // not a minimum, and on timeout the assertion reports the count actually reached.
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        long deadline = System.currentTimeMillis() + 10_000;
        while ((list.getAdapter().getItemCount() != rows) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    AbstractTaskListFragment openTasksTab(int tab) {
        // Opens the tasks screen by its drawer item id, then switches the tab pager inside it.
        activity.showFragment(R.id.nav_tasks);
        idle();
        TabbedTaskFragment tabs = (TabbedTaskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        idle();
        // The pager also keeps neighbouring pages alive, so the list returned is the one whose
        // user-visible hint is set. Tab 0 is the open list and tab 1 the closed list.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof AbstractTaskListFragment && f.getUserVisibleHint()) return (AbstractTaskListFragment) f;
        }
        throw new AssertionError("no task list on tab " + tab);
    }

    /** Long-presses the first row through the list's own handler and picks an item of its context menu. */
    boolean contextAction(Fragment list, RecyclerView rows, long id, int menuRes, int itemId) {
        // Only the row at position 0 is long-pressed, so id must be the id of that first row.
        View row = rows.getLayoutManager().findViewByPosition(0);
        RecyclerItemClickSupport.get(rows).onItemLongClickListener.onItemLongClick(rows, row, 0, id);
        // A throwaway PopupMenu supplies a Menu to inflate into, so the real MenuItem for itemId
        // can be handed to the fragment's own handler.
        Menu menu = new PopupMenu(activity, row).getMenu();
        activity.getMenuInflater().inflate(menuRes, menu);
        boolean handled = list.onContextItemSelected(menu.findItem(itemId));
        idle();
        return handled;
    }

    Fragment shown() {
        // Idles first so pending fragment transactions are committed before main_content is read.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Picks an item of an options menu the way the toolbar does. */
    boolean menuAction(Fragment fragment, int menuRes, int itemId) {
        // Same inflation trick as contextAction, routed to onOptionsItemSelected; the return value
        // tells whether the fragment handled the item.
        Menu menu = new PopupMenu(activity, fragment.getView()).getMenu();
        activity.getMenuInflater().inflate(menuRes, menu);
        boolean handled = fragment.onOptionsItemSelected(menu.findItem(itemId));
        idle();
        return handled;
    }

    String waitForText(View root, int viewId, String text) throws InterruptedException {
        TextView view = root.findViewById(viewId);
        long deadline = System.currentTimeMillis() + 10_000;
        // Returns the current text even after a timeout, so callers assert on the result and a
        // failure shows the text that was actually there.
        while (!text.equals(view.getText().toString()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        return view.getText().toString();
    }

    @Test
    public void openTaskIsListedClosedAndReopened() throws Exception {
        long task = insert(TaskTable.uri, "task", "Digging", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        long subtask = insert(SubtaskTable.uri, "subtask", "Spade", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        AbstractTaskListFragment open = openTasksTab(0);
        RecyclerView rows = waitForRows(open, 1);
        TextView name = rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.task);
        assertEquals("Digging", name.getText().toString());

        // refused while a subtask is open
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.close);
        // Still "1": the open subtask blocks closing.
        assertEquals("1", column(TaskTable.uri, task, "open"));

        // The subtask is marked done in the table rather than through the UI, which removes the
        // only thing blocking the close.
        ContentValues done = new ContentValues();
        done.put("open", 0);
        activity.getContentResolver().update(ContentUris.withAppendedId(SubtaskTable.uri, subtask), done, null, null);
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.close);
        assertEquals("0", column(TaskTable.uri, task, "open"));
        assertEquals(activity.getString(R.string.task_close_toast), ShadowToast.getTextOfLatestToast());
        // The closed task drops out of the open list once its loader reloads.
        waitForRows(open, 0);

        AbstractTaskListFragment closed = openTasksTab(1);
        rows = waitForRows(closed, 1);
        // On the closed tab the context menu offers reopen, which sets open back to "1".
        contextAction(closed, rows, task, R.menu.task_close_list_contextmenu, R.id.open);
        assertEquals("1", column(TaskTable.uri, task, "open"));
    }

    @Test
    public void deletedTaskComesBackWithUndoAndIsPurgedOtherwise() throws Exception {
        // No open value is given, yet the task appears on the open tab.
        long task = insert(TaskTable.uri, "task", "Weeding", "p_id_fk", project, "user_id_fk", 1);
        AbstractTaskListFragment open = openTasksTab(0);
        RecyclerView rows = waitForRows(open, 1);
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.delete);
        // Deleting only sets the deleted flag and keeps the row, which is what lets undo restore
        // it.
        assertEquals("1", column(TaskTable.uri, task, "deleted"));
        waitForRows(open, 0);
        // Calls the undo listener directly; it accepts a null view.
        open.undoClickListener.onClick(null);
        assertEquals("0", column(TaskTable.uri, task, "deleted"));
        waitForRows(open, 1);

        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.delete);
        // After the second delete, the dismissal callback removes the row outright, so the _id
        // lookup below returns null.
        open.onDeleteDismissed();
        assertEquals(null, column(TaskTable.uri, task, "_id"));
    }

    @Test
    public void taskIsAddedThroughTheFormAndShownInItsDetail() throws Exception {
        activity.openTaskAdd();
        Fragment form = shown();
        android.widget.Spinner projects = ((app.ui.tasklist.TaskAddOrEditFragment) form).projectSpinner;
        long deadline = System.currentTimeMillis() + 10_000;
        // The form's project spinner fills asynchronously; the wait ensures Garden is selected
        // before saving, so the task is stored under it.
        while (projects.getSelectedItemId() != project && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        ((TextView) form.getView().findViewById(R.id.task_edittext)).setText("Planting");
        menuAction(form, R.menu.cancel_tick_menu, R.id.tick);
        long task;
        // The UI does not return the new id, so the row is found by its name.
        try (Cursor c = activity.getContentResolver().query(TaskTable.uri, new String[]{"_id"}, "task = ?", new String[]{"Planting"}, null)) {
            assertTrue(c.moveToFirst());
            task = c.getLong(0);
        }
        assertEquals(activity.getString(R.string.task_add_toast), ShadowToast.getTextOfLatestToast());

        activity.openTaskDetail(task, 0);
        // The detail loads on its own, so its title is awaited rather than read at once.
        assertEquals("Planting", waitForText(shown().getView(), R.id.task, "Planting"));
    }

    String freeVersionMessage() {
        // Reads the message view of whatever dialog was shown last.
        return ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void taskListsAddButtonRefusesATaskPastTheFreeLimit() throws Exception {
        // Eleven open tasks are inserted directly, so the add button must refuse a twelfth.
        for (int i = 0; i < 11; i++) insert(TaskTable.uri, "task", "T" + i, "p_id_fk", project, "user_id_fk", 1, "open", 1);
        AbstractTaskListFragment open = openTasksTab(0);
        waitForRows(open, 11);
        open.getView().findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.free_app_task_amount), freeVersionMessage());
        // The screen stays on the tabbed list instead of switching to an add form; the fragment's
        // string is the assertion message.
        assertTrue(String.valueOf(shown()), shown() instanceof TabbedTaskFragment);
        // The count is still 11, so nothing was added.
        assertEquals(11, app.booking.model.TaskRepository.countTasks(activity));
    }

    @Test
    public void subtaskListsAddButtonRefusesASubtaskPastTheFreeLimit() throws Exception {
        long task = insert(TaskTable.uri, "task", "Fencing", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        // Twenty-one subtasks under one task; the subtask list's add button must refuse the next.
        for (int i = 0; i < 21; i++) insert(SubtaskTable.uri, "subtask", "S" + i, "t_id_fk", task, "user_id_fk", 1, "open", 1);
        openTaskFromList(task, 0);
        Fragment detail = shown();
        Fragment list = page(1);
        waitForRows(list, 21);
        list.getView().findViewById(R.id.fab).performClick();
        assertEquals(activity.getString(R.string.free_app_task_amount), freeVersionMessage());
        // Compared by identity: the same detail fragment is still shown, so no form replaced it.
        assertTrue(String.valueOf(shown()), shown() == detail);
        assertEquals(21, app.data.task.SubtaskRepository.countSubtasks(activity));
    }

    @Test
    public void taskInfoDialogCopiesTheCount() throws Exception {
        insert(TaskTable.uri, "task", "Mowing", "p_id_fk", project, "user_id_fk", 1);
        AbstractTaskListFragment open = openTasksTab(0);
        waitForRows(open, 1);
        menuAction(open, R.menu.task_list_menu, R.id.info);
        android.support.v4.app.DialogFragment info = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(app.ui.taskinfo.TaskInfoDialog.class.getName());
        assertNotNull(info);
        assertEquals("1", ((TextView) info.getDialog().findViewById(R.id.count)).getText().toString());
        ((com.afollestad.materialdialogs.MaterialDialog) info.getDialog()).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The positive button puts the statistics on the clipboard; with one task, the text ends
        // with the count and a semicolon, "1;".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("1;"));
    }

    @Test
    public void subtaskIsAddedToATaskShownInItsDetailAndEdited() throws Exception {
        long task = insert(TaskTable.uri, "task", "Fencing", "p_id_fk", project, "user_id_fk", 1);
        activity.openSubtaskAddForTask(task);
        Fragment form = shown();
        {
            long deadline = System.currentTimeMillis() + 10_000;
            android.widget.Spinner tasks = form.getView().findViewById(R.id.task_spinner);
            // Waits until the task spinner has entries; until then the form has no task to attach
            // the subtask to.
            while (tasks.getCount() == 0 && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        }
        ((TextView) form.getView().findViewById(R.id.task_edittext)).setText("Posts");
        menuAction(form, R.menu.cancel_tick_menu, R.id.tick);
        long subtask;
        try (Cursor c = activity.getContentResolver().query(SubtaskTable.uri, new String[]{"_id", "t_id_fk"}, "subtask = ?", new String[]{"Posts"}, null)) {
            assertTrue(c.moveToFirst());
            // The saved subtask points at the task the form was opened for.
            assertEquals(task, c.getLong(1));
            subtask = c.getLong(0);
        }
        activity.showSubtaskDetail(subtask);
        assertEquals("Posts", waitForText(page(0).getView(), R.id.subtask, "Posts"));

        // edited from the detail's menu
        menuAction(page(0), R.menu.subtask_open_menu, R.id.edit);
        app.ui.subtask.SubtaskEditFragment edit = (app.ui.subtask.SubtaskEditFragment) shown();
        long deadline = System.currentTimeMillis() + 10_000;
        // The edit form loads its subtask, its task spinner selection and its text separately, and
        // the loop waits until all three are ready.
        while ((edit.subtask == null || edit.taskSpinner.getSelectedItem() == null || !"Posts".equals(edit.taskEditText.getText().toString())) && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        edit.taskEditText.setText("Posts and rails");
        menuAction(edit, R.menu.cancel_tick_menu, R.id.tick);
        try (Cursor c = activity.getContentResolver().query(SubtaskTable.uri, new String[]{"subtask"}, "_id = ?", new String[]{String.valueOf(subtask)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Posts and rails", c.getString(0));
        }
    }

    @Test
    public void subtaskOfAProjectWithoutTasksIsRefused() throws Exception {
        long task = insert(TaskTable.uri, "task", "Fencing", "p_id_fk", project, "user_id_fk", 1);
        // A second project with no tasks; picking it must block the subtask from being saved.
        long empty = insert(ProjectTable.uri, "name", "Pond", "user_id_fk", 1, "color", "#0088FF");
        activity.openSubtaskAddForTask(task);
        app.ui.subtask.SubtaskAddOrEditFragment form = (app.ui.subtask.SubtaskAddOrEditFragment) shown();
        long deadline = System.currentTimeMillis() + 10_000;
        while (form.taskSpinner.getCount() == 0 && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        // Selects the empty project by its row id, which makes the form show its no-task layout.
        for (int i = 0; i < form.projectSpinner.getCount(); i++) {
            if (form.projectSpinner.getItemIdAtPosition(i) == empty) form.projectSpinner.setSelection(i);
        }
        // Reuses the earlier deadline, so both waits together share one 10-second limit.
        while (form.noTaskLayout.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        form.taskEditText.setText("Gate");
        menuAction(form, R.menu.cancel_tick_menu, R.id.tick);
        try (Cursor c = activity.getContentResolver().query(SubtaskTable.uri, null, "subtask = ?", new String[]{"Gate"}, null)) {
            // No row named Gate exists; the refusal is reported by the no-task toast.
            assertEquals(0, c.getCount());
        }
        assertEquals(activity.getString(R.string.subtask_no_task_available_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Picks an entry of the list dialog the hub shows. */
    void pickInDialog(int position) {
        // Assumes the latest dialog is a support AlertDialog with a list. The entry is clicked
        // with the view, position and id that the list reports for that position.
        android.widget.ListView entries = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        entries.performItemClick(entries.getChildAt(position), position, entries.getItemIdAtPosition(position));
        idle();
    }

    @Test
    public void listIsSortedAndExportedAsCsv() throws Exception {
        insert(TaskTable.uri, "task", "Watering", "p_id_fk", project, "user_id_fk", 1, "e_datetime", "2024-01-01 00:00:00");
        // Harvest has the later e_datetime. The first sort option must put it at the top, which
        // the loop below waits for.
        insert(TaskTable.uri, "task", "Harvest", "p_id_fk", project, "user_id_fk", 1, "e_datetime", "2024-02-01 00:00:00");
        AbstractTaskListFragment open = openTasksTab(0);
        RecyclerView rows = waitForRows(open, 2);
        menuAction(open, R.menu.task_list_menu, R.id.sort);
        pickInDialog(0);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"Harvest".equals(((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.task)).getText().toString())
                && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        assertEquals("Harvest", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.task)).getText().toString());

        // Export needs the write permission and the test storage mounted.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        menuAction(open, R.menu.task_list_menu, R.id.export);
        pickInDialog(0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.task_export_csv_toast)));
        // Every file in user 1's Export directory must be a CSV, and each is deleted as it is
        // checked. If the directory is missing, listFiles returns null and the loop throws.
        for (java.io.File file : new java.io.File(app.store.ActivityStore.getActivityFile(activity, 1), "Export").listFiles()) {
            assertTrue(file.getName().endsWith(".csv") && file.delete());
        }
    }

    @Test
    public void taskIsCopiedToAnotherProjectAndEdited() throws Exception {
        long task = insert(TaskTable.uri, "task", "Pruning", "p_id_fk", project, "user_id_fk", 1);
        long orchard = insert(ProjectTable.uri, "name", "Orchard", "user_id_fk", 1, "color", "#00AA00");
        AbstractTaskListFragment open = openTasksTab(0);
        RecyclerView rows = waitForRows(open, 1);
        // This context item opens the project picker dialog, whose presence is asserted next.
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.add_to_project);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(app.ui.dialog.ProjectPickerDialogFragment.class.getName()));
        // The picker's result is delivered by calling the activity's callback directly, with the
        // open list's tag and the Orchard id; the two leading numbers are passed as they stand.
        activity.onItemIdSelected(40, 16, open.getTag(), orchard);
        // Exactly one Pruning row must exist in Orchard.
        try (Cursor c = activity.getContentResolver().query(TaskTable.uri, new String[]{"_id"}, "task = ? AND p_id_fk = ?", new String[]{"Pruning", String.valueOf(orchard)}, null)) {
            assertEquals(1, c.getCount());
        }

        // The original id can still be edited afterwards, so the earlier step added a row instead
        // of moving this one.
        activity.openTaskEdit(task);
        Fragment form = shown();
        assertEquals("Pruning", waitForText(form.getView(), R.id.task_edittext, "Pruning"));
        ((TextView) form.getView().findViewById(R.id.task_edittext)).setText("Pruning roses");
        menuAction(form, R.menu.cancel_tick_menu, R.id.tick);
        assertEquals("Pruning roses", column(TaskTable.uri, task, "task"));
    }

    @Test
    public void taskDetailIsExportedAsText() throws Exception {
        long task = insert(TaskTable.uri, "task", "Mulching", "p_id_fk", project, "user_id_fk", 1);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        activity.openTaskDetail(task, 0);
        Fragment detail = shown();
        waitForText(detail.getView(), R.id.task, "Mulching");
        // Invokes the export choice through the activity's onChoice with the detail's tag instead
        // of a dialog tap; the numbers are passed as they stand.
        activity.onChoice(42, 2, detail.getTag(), 1);
        idle();
        assertEquals(activity.getString(R.string.project_task_export_txt_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Inserts one finished booking for the Garden project, one hour long with min 60. Tests pass 0
     * as subtask for a booking on the task alone.
     */
    long booking(long task, long subtask) {
        return insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "task_id_fk", task, "subtask_id_fk", subtask,
                "s_datetime", "2024-03-01 08:00:00", "e_datetime", "2024-03-01 09:00:00", "min", 60, "user_id_fk", 1);
    }

    /** Shows tab tab of the detail pager in main_content and returns its page. */
    Fragment page(int tab) {
        // Switching the pager and idling makes it create that page before the lookup.
        ViewPager pager = shown().getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        idle();
        // Looks the page up by the tag the support FragmentPagerAdapter gives each page,
        // "android:switcher:" + pager id + ":" + position. Returns null if that page was never
        // created.
        return shown().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
    }

    /** Opens a task's detail pager the way the task list (tab 0 open, 1 closed) does, by a tap on its row. */
    void openTaskFromList(long task, int tab) throws InterruptedException {
        AbstractTaskListFragment open = openTasksTab(tab);
        // The list must show exactly one row, and task is passed to the row click listener as that
        // row's id.
        RecyclerView rows = waitForRows(open, 1);
        RecyclerItemClickSupport.get(rows).onItemClickListener.onItemClick(rows, rows.getLayoutManager().findViewByPosition(0), 0, task);
        idle();
    }

    void clickToolbarNavigation() {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is taken to be an ImageButton child of the toolbar; every such
        // child gets clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void taskDetailPagerShowsTheTaskItsSubtasksAndBookingsAndExportsJson() throws Exception {
        long task = insert(TaskTable.uri, "task", "Sowing", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        insert(SubtaskTable.uri, "subtask", "Seeds", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        booking(task, 0);
        // Gives the project a category, whose name the task detail shows.
        long category = insert(app.export.schema.CategoryTableUri.categoryTableUri, "name", "Outdoor", "user_id_fk", 1, "uuid", "c-1");
        ContentValues inCategory = new ContentValues();
        inCategory.put("ca_id_fk", category);
        inCategory.put("num", "P-7");
        activity.getContentResolver().update(ContentUris.withAppendedId(ProjectTable.uri, project), inCategory, null, null);
        openTaskFromList(task, 0);
        android.support.design.widget.TabLayout tabs = shown().getView().findViewById(R.id.sliding_tabs);
        // The third tab is titled Bookings; the titles are read from the live TabLayout.
        assertEquals("Bookings", tabs.getTabAt(2).getText().toString());
        Fragment detail = page(0);
        assertEquals("Sowing", waitForText(detail.getView(), R.id.task, "Sowing"));
        assertEquals("Outdoor", ((TextView) detail.getView().findViewById(R.id.category)).getText().toString());
        // Page 1 lists the one subtask and page 2 the one booking.
        waitForRows(page(1), 1);
        waitForRows(page(2), 1);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        // With permission and storage in place, the detail menu's first export choice writes JSON,
        // as its toast confirms.
        menuAction(page(0), R.menu.task_open_menu, R.id.export);
        pickInDialog(0);
        assertEquals(activity.getString(R.string.project_export_json_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subtasksOfATaskAreDoneDeletedWithUndoSortedAndExported() throws Exception {
        long task = insert(TaskTable.uri, "task", "Fencing", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        long posts = insert(SubtaskTable.uri, "subtask", "Posts", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        long wire = insert(SubtaskTable.uri, "subtask", "Wire", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        openTaskFromList(task, 0);
        ProjectSubtaskListFragment list = (ProjectSubtaskListFragment) page(1);
        RecyclerView rows = waitForRows(list, 2);
        // After the first sort option Wire comes first, which the loop below waits for.
        menuAction(list, R.menu.task_list_project_menu, R.id.sort);
        pickInDialog(0);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"Wire".equals(((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.subtask)).getText().toString())
                && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        assertEquals("Wire", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.subtask)).getText().toString());

        // Ticking the first row's checkbox marks Wire done, so its open column becomes "0".
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.checkBox).performClick();
        assertEquals("0", column(SubtaskTable.uri, wire, "open"));

        // Subtasks use their own context menu resource; the delete is soft until undone or
        // dismissed.
        contextAction(list, rows, posts, R.menu.project_open_task_close_contextmenu, R.id.delete);
        assertEquals("1", column(SubtaskTable.uri, posts, "deleted"));
        waitForRows(list, 1);
        // Undo brings Posts back, and the list returns to two rows.
        list.undoClickListener.onClick(null);
        waitForRows(list, 2);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        menuAction(list, R.menu.task_list_project_menu, R.id.export);
        pickInDialog(0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.task_subtask_export_csv_toast)));
    }

    @Test
    public void subtaskDetailPagerShowsTheSubtaskAndItsBookingsAndExportsText() throws Exception {
        long task = insert(TaskTable.uri, "task", "Paving", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        long stones = insert(SubtaskTable.uri, "subtask", "Stones", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        // One booking is on the subtask and one on the task alone; the subtask's bookings page
        // must list only the first.
        booking(task, stones);
        booking(task, 0);
        openTaskFromList(task, 0);
        // Page 1 of the task's pager lists the single subtask.
        RecyclerView rows = waitForRows(page(1), 1);
        // Tapping the row's task_layout opens the subtask's own detail pager in main_content.
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.task_layout).performClick();
        idle();
        assertEquals("Stones", waitForText(page(0).getView(), R.id.subtask, "Stones"));
        waitForRows(page(1), 1);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        menuAction(page(0), R.menu.subtask_open_menu, R.id.export);
        pickInDialog(0);
        assertEquals(activity.getString(R.string.task_subtask_export_txt_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingTabsOfTaskAndSubtaskListTheirBookingsAndAddOnesForThem() throws Exception {
        long task = insert(TaskTable.uri, "task", "Edging", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        long edge = insert(SubtaskTable.uri, "subtask", "Lawn edge", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        long other = insert(TaskTable.uri, "task", "Hedge", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        // The Edging task has one booking; the booking on Hedge must not appear in its list.
        booking(task, edge);
        booking(other, 0);
        activity.openTaskDetail(task, 2);
        waitForRows(page(2), 1);
        page(2).getView().findViewById(R.id.fab).performClick();
        // The add form opened from the task's bookings tab carries that task's id.
        assertEquals(Long.valueOf(task), ((BookingAddFragment) shown()).taskId);
        // Back leaves the add form before the subtask detail is opened.
        activity.onBackPressed();

        activity.showSubtaskDetail(edge);
        waitForRows(page(1), 1);
        page(1).getView().findViewById(R.id.fab).performClick();
        BookingAddFragment form = (BookingAddFragment) shown();
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits until the form has preselected the subtask it was opened from.
        while (form.subtaskSpinner.getSelectedItemId() != edge && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        // Saves through the activity's options menu instead of menuAction.
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        try (Cursor c = activity.getContentResolver().query(BookingTableUri.bookingTableUri, null, "task_id_fk = ? AND subtask_id_fk = ?",
                new String[]{String.valueOf(task), String.valueOf(edge)}, null)) {
            // Two rows: the one inserted by the helper and the one just saved.
            assertEquals(2, c.getCount());
        }
        // the subtask pager's back arrow returns to the task's pager
        assertTrue(shown() instanceof app.ui.subtask.SubtaskDetailPagerFragment);
        // The subtask pager's back arrow returns to the task's pager, not to the list.
        clickToolbarNavigation();
        assertTrue(shown() instanceof app.ui.tasklist.TaskDetailPagerFragment);
    }

    @Test
    public void closingATaskHidesItsBookingButtonAndTheBackArrowShowsTheClosedTab() throws Exception {
        long task = insert(TaskTable.uri, "task", "Raking", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        openTaskFromList(task, 0);
        menuAction(page(0), R.menu.task_open_menu, R.id.close);
        assertEquals("0", column(TaskTable.uri, task, "open"));
        // Once the task is closed, its bookings page hides the add-booking button.
        assertEquals(View.GONE, page(2).getView().findViewById(R.id.fab).getVisibility());
        clickToolbarNavigation();
        assertTrue(shown() instanceof TabbedTaskFragment);
        // Back from a closed task shows the tabbed list on tab 1, the closed tab.
        assertEquals(1, ((ViewPager) shown().getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aSubtaskWithARunningBookingCannotBeMarkedDone() throws Exception {
        long task = insert(TaskTable.uri, "task", "Watering", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        long can = insert(SubtaskTable.uri, "subtask", "Can", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        // a = 1 with equal start and end and min 0 is a running booking on the subtask.
        insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "task_id_fk", task, "subtask_id_fk", can,
                "s_datetime", "2024-03-01 08:00:00", "e_datetime", "2024-03-01 08:00:00", "min", 0, "user_id_fk", 1, "a", 1);
        openTaskFromList(task, 0);
        RecyclerView rows = waitForRows(page(1), 1);
        // The subtask's checkbox is disabled, so it cannot be marked done.
        assertTrue(!rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.checkBox).isEnabled());
    }

    @Test
    public void taskDeletedFromItsDetailLeavesThePager() throws Exception {
        long task = insert(TaskTable.uri, "task", "Felling", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        openTaskFromList(task, 0);
        menuAction(page(0), R.menu.task_open_menu, R.id.delete);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The delete is soft, and the pager is replaced by the tabbed list.
        assertEquals("1", column(TaskTable.uri, task, "deleted"));
        assertTrue(shown() instanceof TabbedTaskFragment);
    }

    @Test
    public void closingIsRefusedWhileABookingRunsAndTheTaskBecomesACategoryTemplate() throws Exception {
        long task = insert(TaskTable.uri, "task", "Hoeing", "p_id_fk", project, "user_id_fk", 1, "open", 1, "planned_dur", 45);
        // A running booking on the task alone (subtask 0), which blocks the close below.
        insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "task_id_fk", task, "subtask_id_fk", 0,
                "s_datetime", "2024-03-01 08:00:00", "e_datetime", "2024-03-01 08:00:00", "min", 0, "user_id_fk", 1, "a", 1);
        long category = insert(app.export.schema.CategoryTableUri.categoryTableUri, "name", "Beds", "user_id_fk", 1, "uuid", "c-2");
        AbstractTaskListFragment open = openTasksTab(0);
        RecyclerView rows = waitForRows(open, 1);
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.close);
        // Still "1"; the toast names the running or paused booking as the reason.
        assertEquals("1", column(TaskTable.uri, task, "open"));
        assertEquals(activity.getString(R.string.task_close_active_or_paused_booking_toast), ShadowToast.getTextOfLatestToast());

        // This context item opens a picker listing the categories; Beds is the only one and
        // therefore first.
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.setdefault_task);
        android.support.v7.app.AlertDialog picker = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Beds", picker.getListView().getAdapter().getItem(0).toString());
        // A list click with a null view, then the positive button, adds the task to the checked
        // category.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new category task keeps the task's name and its planned duration of 45.
        try (Cursor c = activity.getContentResolver().query(app.export.schema.CategoryTaskTableUri.categoryTaskTableUri,
                new String[]{"task", "planned_dur"}, "c_id_fk = ?", new String[]{String.valueOf(category)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Hoeing", c.getString(0));
            assertEquals(45, c.getInt(1));
        }
        assertEquals(activity.getString(R.string.task_add_to_category_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taskDetailShowsProgressCostsPlannedTimeAndExpiry() throws Exception {
        ContentValues rate = new ContentValues();
        // Hourly rate 30: the single one-hour booking below then costs 30, which the cost text
        // starts with.
        rate.put("hourlyrate", 30);
        activity.getContentResolver().update(ContentUris.withAppendedId(ProjectTable.uri, project), rate, null, null);
        // Expiry is three days ahead at 23:00, relative to now, so the days field reads "+3".
        // Locale.US keeps the digits in ASCII.
        java.util.Calendar inThreeDays = java.util.Calendar.getInstance();
        inThreeDays.add(java.util.Calendar.DAY_OF_MONTH, 3);
        String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd 23:00:00", java.util.Locale.US).format(inThreeDays.getTime());
        // has_p with p 40 shows "40" plus the percent sign. planned_dur 150 gives 2 hours and 30
        // minutes.
        long task = insert(TaskTable.uri, "task", "Terracing", "p_id_fk", project, "user_id_fk", 1, "open", 1,
                "has_p", 1, "p", 40, "planned_dur", 150, "expiry", 1, "e_datetime", expiry);
        booking(task, 0);
        openTaskFromList(task, 0);
        View detail = page(0).getView();
        waitForText(detail, R.id.task, "Terracing");
        assertEquals("40" + activity.getString(R.string.percent), ((TextView) detail.findViewById(R.id.progress)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.cost)).getText().toString().startsWith("30"));
        assertEquals("2", ((TextView) detail.findViewById(R.id.planned_hour)).getText().toString());
        assertEquals("30", ((TextView) detail.findViewById(R.id.planned_minutes)).getText().toString());
        // The asserted 30 fits 150 planned minus 60 booked, which is 90 minutes, or 1 hour 30.
        assertEquals("30", ((TextView) detail.findViewById(R.id.remaining_minutes)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.expiry_cardview).getVisibility());
        assertEquals("+3", ((TextView) detail.findViewById(R.id.days)).getText().toString());
    }

    @Test
    public void taskAddedFromTheStampScreenWithExpiryDurationAndHashtagIsHandedBackAndEdited() throws Exception {
        // A project whose anno "plot #soil" supplies the tag that the form's tag dialog offers
        // first.
        insert(ProjectTable.uri, "name", "Allotment", "user_id_fk", 1, "color", "#00AA00", "anno", "plot #soil");
        // commit writes the preference synchronously, so the stamp fragment opened next already
        // sees the flag.
        activity.getSharedPreferences("com.example.raldaza.preferences", 0).edit().putBoolean("pref_start_booking_learned_key", true).commit();
        activity.openStampFragment(null, null, null, null, null);
        app.ui.booking2.StampFragment stamp = (app.ui.booking2.StampFragment) shown();
        stamp.getView().findViewById(R.id.task_add).performClick();
        Fragment form = shown();
        // Adding from the stamp screen opens the callback form, which hands the new task back to
        // the stamp screen.
        assertTrue(form instanceof app.ui.tasklist.AddTaskWithCallbackFragment);
        View v = form.getView();
        ((TextView) v.findViewById(R.id.task_edittext)).setText("Composting");
        ((TextView) v.findViewById(R.id.duration_hour)).setText("1");
        ((TextView) v.findViewById(R.id.duration_minute)).setText("15");
        ((android.widget.Switch) v.findViewById(R.id.expiry_switch)).setChecked(true);
        v.findViewById(R.id.expiry_date).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May; the saved e_datetime is that day at
        // midnight.
        date.updateDate(2030, 4, 17);
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        v.findViewById(R.id.tag_add).performClick();
        android.support.v7.app.AlertDialog tags = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Picks the first tag, "#soil", which is saved as the task's anno.
        tags.getListView().performItemClick(null, 0, 0);
        tags.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        menuAction(form, R.menu.cancel_tick_menu, R.id.tick);
        long task;
        try (Cursor c = activity.getContentResolver().query(TaskTable.uri, new String[]{"_id", "planned_dur", "expiry", "e_datetime", "anno"},
                "task = ?", new String[]{"Composting"}, null)) {
            assertTrue(c.moveToFirst());
            task = c.getLong(0);
            assertEquals(75, c.getInt(1));
            assertEquals(1, c.getInt(2));
            assertEquals("2030-05-17 00:00:00", c.getString(3));
            assertEquals("#soil", c.getString(4));
        }
        // back on the stamp form, which now has the new task
        stamp = (app.ui.booking2.StampFragment) shown();
        long deadline = System.currentTimeMillis() + 10_000;
        // The stamp form reloads its task list and selects the task that was handed back, which
        // the loop waits for.
        while (stamp.taskSpinner.getSelectedItemId() != task && System.currentTimeMillis() < deadline) { Thread.sleep(20); idle(); }
        assertEquals(task, ((app.export2.IdNamedItem) stamp.taskSpinner.getSelectedItem()).id);

        activity.openTaskEdit(task);
        v = shown().getView();
        assertEquals("Composting", waitForText(v, R.id.task_edittext, "Composting"));
        assertEquals("15", ((TextView) v.findViewById(R.id.duration_minute)).getText().toString());
        assertTrue(((android.widget.Switch) v.findViewById(R.id.expiry_switch)).isChecked());
        ((TextView) v.findViewById(R.id.duration_hour)).setText("2");
        menuAction(shown(), R.menu.cancel_tick_menu, R.id.tick);
        assertEquals("135", column(TaskTable.uri, task, "planned_dur"));
        assertEquals("2030-05-17 00:00:00", column(TaskTable.uri, task, "e_datetime"));
    }
}
