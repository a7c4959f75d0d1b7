/*
 * Creates rows for the statistic software list: statistic_software_list_item is inflated with the
 * inflater built in the constructor, and StatisticSoftwareViewHolder caches its name, hour, minute
 * and percent text views.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.CustomerTotalListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display software data in the statistic software list.
 */
public class StatisticSoftwareListAdapter extends CustomerTotalListAdapter {
    public Context context;
    public final LayoutInflater inflater;

    public StatisticSoftwareListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Not attached to viewGroup here; RecyclerView adds the row when it lays it out.
        final View view = inflater.inflate(R.layout.statistic_software_list_item, viewGroup, false);
        return new StatisticSoftwareViewHolder(view);
    }

    /**
     * Holds text views only; unlike the category and customer holders, it has no colour bar.
     */
    public static class StatisticSoftwareViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView hoursText;
        public TextView minutesText;
        public TextView percentText;

        /**
         * Each lookup runs once per inflated row, not once per bind.
         */
        public StatisticSoftwareViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            percentText= (TextView) view.findViewById(R.id.percent);
        }
    }
}
