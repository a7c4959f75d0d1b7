/*
 * Shows export column entries from a cursor, each with a default name, a display name and an
 * export checkbox. Checkbox state lives in the static exportedFlags array keyed by list position:
 * swapCursor fills it from the "export" column of every row, bindView reads it, and
 * ExportCheckListener flips it on taps. Each bind attaches fresh click listeners that carry the
 * current holder and item.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.export.ColumnInfo;
import app.callback.ExportListListener;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class ExportListAdapter extends CursorRecyclerAdapter {

    /**
     * Static, so every instance of this adapter shares it and it outlives any one of them.
     */
    public static SparseBooleanArray exportedFlags = new SparseBooleanArray();
    public Context context;
    public ExportListListener listener;


    public static class ExportViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout clickableLayout;
        public TextView defaultNameView;
        public TextView beautyNameView;
        public CheckBox exportCheckBox;


        public ExportViewHolder(View view) {

            super(view);

            clickableLayout = (LinearLayout) view.findViewById(R.id.clickable_layout);
            defaultNameView = (TextView) itemView.findViewById(R.id.default_name);
            beautyNameView = (TextView) itemView.findViewById(R.id.beauty_name);
            exportCheckBox = (CheckBox) itemView.findViewById(R.id.export);
            ImageView handle = (ImageView) itemView.findViewById(R.id.handle);

        }

    }


    public ExportListAdapter(Context context, Cursor cursor, ExportListListener listener) {

        super(null);
        this.context = context;
        this.listener = listener;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = BillingDbUtils.inflateView(parent, R.layout.export_list_item, parent, false);

        return new ExportViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        ExportViewHolder holder = (ExportViewHolder) viewHolder;
        ColumnInfo exportItem = ColumnInfo.fromCursor(cursor);

        // Looking the flag up by layout position relies on that position matching the cursor
        // position swapCursor used as the key.
        int position = holder.getLayoutPosition();

        if (!exportedFlags.get(position, false)) {

            holder.exportCheckBox.setChecked(false);

        } else {

            holder.exportCheckBox.setChecked(true);

        }

        holder.defaultNameView.setText(exportItem.defaultName);
        holder.beautyNameView.setText(exportItem.beautyName);

        // New listeners replace those from an earlier bind of a recycled holder, so a tap always
        // refers to the item bound last.
        holder.exportCheckBox.setOnClickListener(new ExportCheckListener(this, holder, exportItem));
        holder.clickableLayout.setOnClickListener(new ExportItemClickListener(this, exportItem));

    }


    @Override
    public Cursor swapCursor(Cursor cursor) {

        // Walks every row before passing the cursor on. With three rows, flags go to positions 0,
        // 1 and 2, and when moveToNext returns false after row 2 the loop breaks. An empty cursor
        // fails moveToFirst and records nothing.
        if (cursor != null && cursor.moveToFirst()) {

            do {

                boolean export = cursor.getInt(cursor.getColumnIndex("export")) == 1;
                exportedFlags.put(cursor.getPosition(), export);

                if (!cursor.moveToNext()) {

                    break;

                }

            } while (cursor.getPosition() != cursor.getCount());

            // Rewinds so the cursor handed to super starts at the first row again.
            cursor.moveToFirst();

        }

        return super.swapCursor(cursor);
    }


}
