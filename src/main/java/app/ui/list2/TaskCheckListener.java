/*
 * Click listener for a subtask row. It toggles that position's flag in SubtaskListAdapter's static
 * checkedItems and restyles the name and annotation: struck through in the secondary colour when
 * checked, plain in the primary colour when cleared. It then writes the subtask's open column
 * through the content resolver and broadcasts UPDATE_TASKDETAIL. The subtask id comes from the
 * clicked view's tag.
 */
package app.ui.list2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import app.export.schema.SubtaskTable;

import com.telridor.raldaza.R;

public class TaskCheckListener implements View.OnClickListener {
    public final SubtaskListAdapter.SubtaskViewHolder holder;
    public final SubtaskListAdapter taskDao;

    public TaskCheckListener(SubtaskListAdapter adapter, SubtaskListAdapter.SubtaskViewHolder holder) {
        // The adapter is stored as taskDao, but onClick reaches state only through the adapter's
        // static fields.
        this.taskDao = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        TextView textView;

        // checkedItems is static on the adapter, so all instances share state keyed by the value
        // of holder.getLayoutPosition().
        int currentPosition = holder.getLayoutPosition();
        // A position with no entry counts as unchecked, so the first click on a row takes the
        // checking branch.
        if (!SubtaskListAdapter.checkedItems.get(currentPosition, false)) {
            SubtaskListAdapter.checkedItems.put(currentPosition, true);
            holder.subtaskName.setTextColor(ContextCompat.getColor(SubtaskListAdapter.context, R.color.secondary_text_default));
            // OR-ing the strike-through bit keeps every other paint flag already on the text.
            holder.subtaskName.setPaintFlags(holder.subtaskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.annotation.setTextColor(ContextCompat.getColor(SubtaskListAdapter.context, R.color.secondary_text_default));
            TextView textView2 = holder.annotation;
            textView2.setPaintFlags(textView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The tag must be a Long. Passing it to withAppendedId unboxes it, so a null tag
            // throws NullPointerException.
            Long itemValue = (Long) view.getTag();
            boolean isChecked = holder.checkBox.isChecked();
            Uri itemUri = ContentUris.withAppendedId(SubtaskTable.uri, itemValue);

            ContentResolver resolver = SubtaskListAdapter.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // open is the inverse of the checkbox as read at click time: a checked box stores open
            // = false. The stored value follows the checkbox, not the checkedItems flag toggled
            // above.
            contentValues.put("open", !isChecked);
            // The id appended to SubtaskTable.uri picks the row, since no selection is passed.
            resolver.update(itemUri, contentValues, null, null);

            Intent intent = new Intent();
            // Receivers registered for UPDATE_TASKDETAIL get this broadcast after the write.
            intent.setAction("UPDATE_TASKDETAIL");
            SubtaskListAdapter.context.sendBroadcast(intent);
            // Returning here keeps the unchecking code below from also running on the same click.
            return;
        }
        // Mirrors the checked branch: the flag is set to false and the primary colour is restored.
        SubtaskListAdapter.checkedItems.put(currentPosition, false);
        holder.subtaskName.setTextColor(ContextCompat.getColor(SubtaskListAdapter.context, R.color.primary_text_default));
        // AND with the inverted bit clears only the strike-through flag and leaves the others as
        // they are.
        holder.subtaskName.setPaintFlags(holder.subtaskName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        holder.annotation.setTextColor(ContextCompat.getColor(SubtaskListAdapter.context, R.color.primary_text_default));
        textView = holder.annotation;
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        Long itemValue = (Long) view.getTag();
        boolean isChecked = holder.checkBox.isChecked();
        Uri itemUri = ContentUris.withAppendedId(SubtaskTable.uri, itemValue);

        ContentResolver resolver = SubtaskListAdapter.context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("open", !isChecked);
        // The provider write and broadcast repeat the checked branch, again storing open as the
        // inverse of the checkbox.
        resolver.update(itemUri, contentValues, null, null);

        Intent intent = new Intent();
        intent.setAction("UPDATE_TASKDETAIL");
        SubtaskListAdapter.context.sendBroadcast(intent);
    }
}
