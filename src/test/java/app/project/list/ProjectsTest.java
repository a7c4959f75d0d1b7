package app.project.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.export.schema.ProjectTable;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projects section, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    RaldazaActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    long insertProject(String name, boolean open, String extraKey, Object extraValue) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("open", open);
        values.put("s_date", "2024-03-01 08:00:00");
        values.put("color", "#FF0000");
        values.put("user_id_fk", ActivityStore.getActiveId(activity));
        if (extraKey != null) values.put(extraKey, String.valueOf(extraValue));
        return ContentUris.parseId(activity.getContentResolver().insert(ProjectTable.uri, values));
    }

    String column(long id, String column) {
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(ProjectTable.uri, id),
                new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Long-presses the first row of a list the way its click support reports it. */
    void longPressFirstRow(ProjectListFragment list) {
        RecyclerView recycler = list.getView().findViewById(R.id.list);
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        app.export.RecyclerItemClickSupport.get(recycler).onItemLongClickListener
                .onItemLongClick(recycler, holder.itemView, 0, recycler.getAdapter().getItemId(0));
    }

    @Test
    public void openListClosesDeletesWithUndoAndGatesCopy() throws Exception {
        final long alpha = insertProject("Alpha", true, null, null);
        activity.showFragment(R.id.nav_projects);
        idle();
        final OpenProjectListFragment open = find(OpenProjectListFragment.class);
        waitFor(() -> open.adapter.getItemCount() == 1);

        // delete, then undo from the snackbar
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.delete));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", column(alpha, "deleted"));
        open.undoClickListener.onClick(null);
        assertEquals("0", column(alpha, "deleted"));
        waitFor(() -> open.adapter.getItemCount() == 1);

        // close: the project leaves the open list
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.lock));
        assertEquals("0", column(alpha, "open"));
        waitFor(() -> open.adapter.getItemCount() == 0);

        // more than 3 projects: copying asks for premium instead
        for (int i = 0; i < 4; i++) insertProject("P" + i, true, null, null);
        open.reloadList(1);
        waitFor(() -> open.adapter.getItemCount() == 4);
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.copy));
        AlertDialog premium = dialog();
        assertEquals(activity.getString(R.string.free_app_project_copy_amount),
                ((android.widget.TextView) premium.findViewById(android.R.id.message)).getText().toString());
    }
}
