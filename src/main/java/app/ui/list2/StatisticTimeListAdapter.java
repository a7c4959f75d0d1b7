/*
 * Creates rows for the statistic time list: the inflater made once from the context inflates
 * statistic_time_list_item. StatisticTimeViewHolder caches the worked hours and minutes, a
 * separate sign with hours and minutes for overtime, and the name, percent and vacation day views.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.TaskListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display time data in the statistic time list.
 */
public class StatisticTimeListAdapter extends TaskListAdapter {
    public final LayoutInflater inflater;

    public StatisticTimeListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without attaching to the parent; RecyclerView attaches it later.
        final View view = inflater.inflate(R.layout.statistic_time_list_item, viewGroup, false);
        return new StatisticTimeViewHolder(view);
    }

    public static class StatisticTimeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView hoursText;
        public TextView minutesText;
        /**
         * Overtime sign, hours and minutes are three separate views, so each part can be set on
         * its own.
         */
        public TextView signOvertimeText;
        public TextView hoursOvertimeText;
        public TextView minutesOvertimeText;
        public TextView percentText;
        public TextView dayVacationText;

        /**
         * The eight lookups run once per inflated row; a missing id leaves that field null.
         */
        public StatisticTimeViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            signOvertimeText = (TextView) view.findViewById(R.id.sign_overtime);
            hoursOvertimeText = (TextView) view.findViewById(R.id.hour_overtime);
            minutesOvertimeText = (TextView) view.findViewById(R.id.minutes_overtime);
            percentText= (TextView) view.findViewById(R.id.percent);
            dayVacationText = (TextView) view.findViewById(R.id.day_vacation);
        }
    }
}
