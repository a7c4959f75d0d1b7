/*
 * Handles a tap on an export row's clickable area by asking the fragment's DataOperations to show
 * the edit dialog for that row's id. Nothing happens when the adapter has no listener or the
 * fragment has no DataOperations.
 */
package app.ui.list2;

import android.view.View;

import app.export.ColumnInfo;
import app.callback.DataOperations;
import app.callback.ExportListListener;
import app.ui.export.ExportListFragment;

public class ExportItemClickListener implements View.OnClickListener {

    public final ExportListAdapter adapter;
    public final ColumnInfo exportItem;


    public ExportItemClickListener(ExportListAdapter adapter, ColumnInfo exportItem) {

        this.adapter = adapter;
        this.exportItem = exportItem;

    }


    @Override
    public void onClick(View view) {

        ExportListListener listener = adapter.listener;

        if (listener != null) {

            long rowId = exportItem.rowId;
            // The listener must be an ExportListFragment, or this cast throws ClassCastException.
            DataOperations dataOperations = ((ExportListFragment) listener).fragmentInteraction;

            if (dataOperations != null) {

                dataOperations.showExportEditDialog(rowId);

            }

        }

    }

}
