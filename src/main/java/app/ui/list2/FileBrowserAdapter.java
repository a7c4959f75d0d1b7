/*
 * Creates list items for NamedEntry entries in a file browser. The constructor builds one
 * LayoutInflater from the context, and onCreateViewHolder uses it to inflate filbrowser_list_item
 * and wrap it in a FileBrowserViewHolder that caches the name, size, date and icon views.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.IconListAdapter;
import app.export2.NamedEntry;

import com.telridor.raldaza.R;

public class FileBrowserAdapter extends IconListAdapter<NamedEntry, RecyclerView.ViewHolder> {


    public static class FileBrowserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView sizeView;
        public TextView dateView;
        public ImageView iconView;


        public FileBrowserViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            dateView = (TextView) itemView.findViewById(R.id.date);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

        }


    }

    public final LayoutInflater inflater;
    public Context context;



    public FileBrowserAdapter(Context context) {

        this.context = context;
        // The inflater is created once here and reused for every holder instead of being fetched
        // on each create.
        inflater = LayoutInflater.from(context);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view, because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.filbrowser_list_item, parent, false);

        return new FileBrowserViewHolder(view);

    }


}
