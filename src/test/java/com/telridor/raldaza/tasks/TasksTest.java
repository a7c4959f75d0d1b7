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

import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.export.RecyclerItemClickSupport;
import app.ui.tasklist.AbstractTaskListFragment;
import app.ui.tasklist.TabbedTaskFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tasks and subtasks, run from the launcher activity through the drawer and the fragments' menus. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    RaldazaActivity activity;
    long project;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        project = insert(ProjectTable.uri, "name", "Garden", "user_id_fk", 1, "color", "#FF8800");
    }

    long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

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
        activity.showFragment(R.id.nav_tasks);
        idle();
        TabbedTaskFragment tabs = (TabbedTaskFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(tab);
        idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof AbstractTaskListFragment && f.getUserVisibleHint()) return (AbstractTaskListFragment) f;
        }
        throw new AssertionError("no task list on tab " + tab);
    }

    /** Long-presses the first row through the list's own handler and picks an item of its context menu. */
    boolean contextAction(Fragment list, RecyclerView rows, long id, int menuRes, int itemId) {
        View row = rows.getLayoutManager().findViewByPosition(0);
        RecyclerItemClickSupport.get(rows).onItemLongClickListener.onItemLongClick(rows, row, 0, id);
        Menu menu = new PopupMenu(activity, row).getMenu();
        activity.getMenuInflater().inflate(menuRes, menu);
        boolean handled = list.onContextItemSelected(menu.findItem(itemId));
        idle();
        return handled;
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
        assertEquals("1", column(TaskTable.uri, task, "open"));

        ContentValues done = new ContentValues();
        done.put("open", 0);
        activity.getContentResolver().update(ContentUris.withAppendedId(SubtaskTable.uri, subtask), done, null, null);
        contextAction(open, rows, task, R.menu.task_open_list_contextmenu, R.id.close);
        assertEquals("0", column(TaskTable.uri, task, "open"));
        assertEquals(activity.getString(R.string.task_close_toast), ShadowToast.getTextOfLatestToast());
        waitForRows(open, 0);

        AbstractTaskListFragment closed = openTasksTab(1);
        rows = waitForRows(closed, 1);
        contextAction(closed, rows, task, R.menu.task_close_list_contextmenu, R.id.open);
        assertEquals("1", column(TaskTable.uri, task, "open"));
    }
}
