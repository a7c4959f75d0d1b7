/*
 * Binds one hashtag row per entry, showing the label with a leading "#" and a summary of four
 * numbers, and tags the row with the prefixed text.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

import app.export2.HashtagRow;
import app.ui.list2.TagListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class HashtagListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<HashtagRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final HashtagRow item = items.get(position);
        TagListAdapter.TagViewHolder viewHolder = (TagListAdapter.TagViewHolder) holder;
        String hashtag = "#" + item.label;
        viewHolder.nameText.setText(hashtag);
        // Joins the four values with " | ", so 3, 5, 120 and 1 give "3 | 5 | 120 | 1".
        viewHolder.sumText.setText(item.columnIndex + " | " + item.sortOrder + " | " + item.width + " | " + item.visibility);
        // The tag holds the text with the "#", not the bare label.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_HASHTAG, hashtag);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. Callers assign items directly and must notify the adapter
        // afterwards.
        return items != null ? items.size() : 0;
    }

}
