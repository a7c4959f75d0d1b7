/*
 * Creates the holders of the statistic per-month project list from
 * statistic_project_month_list_item, using an inflater obtained once from the context given to the
 * constructor. StatisticProjectMonthViewHolder caches the name, vacation day, hour, minute and
 * percent views; the context itself is not stored.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.DateListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display projects data in the statistic project per month list.
 */
public class StatisticProjectMonthListAdapter extends DateListAdapter {
    public final LayoutInflater inflater;

    public StatisticProjectMonthListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated with the parent for layout params and without attaching, which RecyclerView
        // does itself.
        final View view = inflater.inflate(R.layout.statistic_project_month_list_item, viewGroup, false);
        return new StatisticProjectMonthViewHolder(view);
    }

    /**
     * Public fields let any code holding the holder set the five texts directly.
     */
    public static class StatisticProjectMonthViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView dayVacationText;
        public TextView hoursText;
        public TextView minutesText;
        public TextView percentText;

        public StatisticProjectMonthViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            dayVacationText = (TextView) view.findViewById(R.id.day_vacation);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            percentText= (TextView) view.findViewById(R.id.percent);
        }
    }
}
