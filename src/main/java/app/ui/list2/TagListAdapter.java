/*
 * Creates rows for the tag list from tag_list_item with an inflater made once in the constructor.
 * TagViewHolder caches the tag name and sum text views, so recycled rows need no new lookups.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.HashtagListAdapter;
import com.telridor.raldaza.R;

/**
 * Liste aus den Tags gefüllt werden mit Verwendungsanzahl.
 */
public class TagListAdapter extends HashtagListAdapter {
    public final LayoutInflater inflater;

    public TagListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The parent is given for layout params but the row is not attached: RecyclerView adds the
        // row itself.
        final View view = inflater
                .inflate(R.layout.tag_list_item, viewGroup, false);
        return new TagViewHolder(view);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView sumText;

        public TagViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            sumText = (TextView) view.findViewById(R.id.sum);
        }
    }
}
