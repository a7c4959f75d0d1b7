/*
 * Binds file browser rows: name, title and group texts, plus an icon found by name among the app's
 * drawable resources. Binding casts to FileBrowserAdapter for its context and to its holder.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import app.export2.NamedEntry;
import app.ui.list2.FileBrowserAdapter;

import java.util.List;

public abstract class IconListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<NamedEntry> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final NamedEntry entry = items.get(position);
        FileBrowserAdapter adapter = (FileBrowserAdapter) this;
        FileBrowserAdapter.FileBrowserViewHolder viewHolder = (FileBrowserAdapter.FileBrowserViewHolder) holder;
        // title fills the size field and group fills the date field.
        viewHolder.nameView.setText(entry.name);
        viewHolder.sizeView.setText(entry.title);
        viewHolder.dateView.setText(entry.group);
        // The icon is looked up as a drawable resource by its name
        String resourceName = "drawable/" + entry.kind;
        int identifier = adapter.context.getResources().getIdentifier(resourceName, null, adapter.context.getPackageName());
        Drawable drawable = ContextCompat.getDrawable(adapter.context, identifier);
        viewHolder.iconView.setImageDrawable(drawable);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
