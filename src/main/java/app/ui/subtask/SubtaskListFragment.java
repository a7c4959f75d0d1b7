/*
 * Shows subtasks in a RecyclerView backed by a cursor adapter. onResume starts or restarts loader
 * 0, and onLoadFinished swaps in the cursor, toggles the empty views and stores the row count.
 * Deleting flags the row as deleted, keeps its id for undo and broadcasts UPDATE_SUBTASKLIST,
 * whose receiver in the parent reloads the list. Undo clears the flag and broadcasts again.
 */
package app.ui.subtask;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.data.task.SubtaskRepository;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.SubtaskListAdapter;
import undo.UndoFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public abstract class SubtaskListFragment extends AbstractSubtaskListFragment {
    public String dbName;

    public SubtaskListAdapter subtaskAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dbName comes from AppPreferences.getCurrencySymbol and is passed to the adapter, which
        // starts with no cursor.
        dbName = AppPreferences.getCurrencySymbol(getActivity());
        subtaskAdapter = new SubtaskListAdapter(getActivity(), null, dbName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void deleteSelected() {
        deleteAction = true;
        // deleteId is kept so onUndoClicked can restore this row, and the closing broadcast makes
        // the loader restart.
        deleteId = subtaskId;
        SubtaskRepository.setSubtaskDeleted(getContext(), subtaskId, true);
        showUndoMessage(resources.getText(R.string.subtask_delete_toast).toString());
        sendRefreshBroadcast();
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        // The cast requires the host to be a RaldazaActivity; any other host throws
        // ClassCastException.
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor reference so the adapter stops reading it once the loader releases it.
        subtaskAdapter.swapCursor(null);
    }

    public void setupRecyclerView(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayout.VERTICAL));
        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(subtaskAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        RecyclerItemClickSupport mRecyclerItemClickSupport = RecyclerItemClickSupport.get(recyclerView);
        // A click passes the adapter's item id on to showSubtaskDetail.
        mRecyclerItemClickSupport.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView r, View v, int position, long id) {
                if (fragmentListener != null) {
                    fragmentListener.showSubtaskDetail(id);
                }
            }
        };
    }


    @Override
    public void onDeleteDismissed() {
        UndoFragment.databaseInteraction.onIndex(6);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        subtaskAdapter.swapCursor(data);
        int visibility;
        // The empty text and icon appear only when subtaskAdapter.getItemCount() returns 0. data
        // must be non-null, since getCount is read below.
        if (subtaskAdapter.getItemCount() == 0) {
            emptyView.setText(getResources().getString(R.string.emptyTextTask));
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        emptyView.setVisibility(visibility);
        emptyIcon.setVisibility(visibility);
        // countText feeds the info dialog in AbstractSubtaskListFragment.
        countText = String.valueOf(data.getCount());
    }

    @Override
    public void onUndoClicked() {
        Context _context = getContext();
        // After a restore, subtaskId is set back to the deleted id so the context actions target
        // the restored row again.
        if (restoredState) {
            subtaskId = deleteId;
        }
        // Uses deleteId, the id saved in deleteSelected, rather than the current subtaskId.
        SubtaskRepository.setSubtaskDeleted(_context, deleteId, false);
        sendRefreshBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted, so isAdded() is checked when the runnable runs, not now. restartLoader is called
        // when a loader exists and its isReset() is false; otherwise initLoader is called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    Loader<Cursor> loader = LoaderManager.getInstance(SubtaskListFragment.this).getLoader(0);
                    if (loader != null && !loader.isReset()) {
                        LoaderManager.getInstance(SubtaskListFragment.this).restartLoader(0, null, SubtaskListFragment.this);
                    } else {
                        LoaderManager.getInstance(SubtaskListFragment.this).initLoader(0, null, SubtaskListFragment.this);
                    }
                }
            }
        });
    }

}
