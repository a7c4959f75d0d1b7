/*
 * Feeds RecyclerView rows from a database cursor, moving the cursor to each requested row and
 * handing it to the subclass's bindView. A data set observer registered on the current cursor
 * flips dataValid and refreshes the list when the cursor reports a change or an invalidation.
 * swapCursor moves that observer from the old cursor to the new one. The row id column is looked
 * up by the _ID name and used for item ids.
 */
package app.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Cursor cursor;
    /**
     * False while there is no cursor or after it was invalidated; the count then reads as 0 and
     * binding throws.
     */
    public boolean dataValid;
    /**
     * Holds -1 when there is no cursor, or when the constructor's cursor lacks an _ID column,
     * since getColumnIndex returns -1 there.
     */
    public int rowIdColumn;
    public DataSetObserver observer;

    public CursorRecyclerAdapter(Cursor cursor) {
        super();
        this.cursor = cursor;
        this.dataValid = cursor != null;
        // Unlike the lookup in swapCursor, this one does not throw on a missing _ID column.
        this.rowIdColumn = dataValid ? cursor.getColumnIndex(BaseColumns._ID) : -1;
        observer = new CursorObserver();

        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(observer);
        }
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for an invalid cursor or for a position the cursor cannot reach.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding needs a valid cursor that can reach the position; either failure throws instead
        // of binding stale data.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // bindView receives the cursor already positioned on this row.
        bindView(holder, cursor);
    }

    /**
     * Binds the row the cursor is positioned on to the given holder.
     */
    public abstract void bindView(VH holder, Cursor cursor);

    /**
     * Replaces the cursor and returns the old one, or null if the cursor is unchanged.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor changes nothing and returns null, with no refresh.
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        // The observer is taken off the old cursor before the field changes, so that cursor's
        // later changes no longer reach this adapter. The old cursor is returned without being
        // closed, so closing it is left to the caller.
        if (oldCursor != null && observer != null) {
            oldCursor.unregisterDataSetObserver(observer);
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (observer != null) {
                newCursor.registerDataSetObserver(observer);
            }
            // Throws IllegalArgumentException if the new cursor has no _ID column.
            rowIdColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            dataValid = true;
        } else {
            rowIdColumn = -1;
            dataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    /**
     * Tracks the cursor's state: onChanged marks the data valid, onInvalidated marks it invalid,
     * and both redraw the list.
     */
    public class CursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }

}
