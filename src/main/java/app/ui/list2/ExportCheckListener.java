/*
 * Handles a tap on an export row's checkbox. It flips the adapter's shared per-position flag so
 * later binds show the new state, then writes the checkbox's checked state into the "export"
 * column of the row with this item's id through the content resolver.
 */
package app.ui.list2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import app.export.ColumnInfo;
import app.export.schema.ExportTableUri;

public class ExportCheckListener implements View.OnClickListener {

    public final ExportListAdapter adapter;
    public final ExportListAdapter.ExportViewHolder holder;
    public final ColumnInfo exportItem;

    public ExportCheckListener(ExportListAdapter adapter, ExportListAdapter.ExportViewHolder holder, ColumnInfo exportItem) {

        this.adapter = adapter;
        this.holder = holder;
        this.exportItem = exportItem;

    }


    @Override
    public void onClick(View view) {

        // The holder's current layout position is the same key ExportListAdapter.bindView uses to
        // read the flag.
        int position = holder.getLayoutPosition();

        // Toggles the static flag at holder.getLayoutPosition() so a rebind shows the same state.
        if (!ExportListAdapter.exportedFlags.get(position, false)) {

            ExportListAdapter.exportedFlags.put(position, true);

        } else {

            ExportListAdapter.exportedFlags.put(position, false);

        }

        long rowId = exportItem.rowId;
        // This is read after the click has already changed the checkbox, so it is the new state
        // that goes to the database.
        boolean checked = holder.exportCheckBox.isChecked();

        // Appends the row id to the export table URI, so id 7 gives that URI followed by "/7", and
        // the update touches only that row.
        Uri uri = ContentUris.withAppendedId(ExportTableUri.exportTableUri, rowId);

        ContentResolver resolver = adapter.context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put("export", checked);

        resolver.update(uri, values, null, null);

    }
}
