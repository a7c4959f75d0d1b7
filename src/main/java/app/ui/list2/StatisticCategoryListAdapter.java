/*
 * Creates rows for the statistic per-category list. The constructor makes one LayoutInflater from
 * the context, onCreateViewHolder inflates statistic_category_list_item with it, and
 * StatisticCategoryViewHolder caches the colour bar, name, hour, minute and percent views so they
 * are looked up once per row.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.TotalListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display projects data in the statistic project per category list.
 */
public class StatisticCategoryListAdapter extends TotalListAdapter {
    public Context context;
    public final LayoutInflater inflater;

    public StatisticCategoryListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The parent is passed for layout params but attachToRoot is false, since RecyclerView
        // attaches the row itself and a view that already has a parent cannot be added again.
        final View view = inflater.inflate(R.layout.statistic_category_list_item, viewGroup, false);
        return new StatisticCategoryViewHolder(view);
    }

    public static class StatisticCategoryViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout colorBar;
        public TextView nameText;
        public TextView hoursText;
        public TextView minutesText;
        public TextView percentText;

        public StatisticCategoryViewHolder(View view) {
            super(view);
            nameText= (TextView) view.findViewById(R.id.name);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            percentText= (TextView) view.findViewById(R.id.percent);
            colorBar = (FrameLayout) view.findViewById(R.id.colorbar);
        }
    }
}
