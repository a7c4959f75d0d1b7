/*
 * Creates rows for the statistic per-task list, inflating statistic_task_list_item with an
 * inflater made once from the constructor's context. StatisticTaskViewHolder caches a colour bar,
 * a title, two subtitle lines, hours, minutes and percent. The base class is
 * app.adapter.ProjectListAdapter, imported explicitly, not the ProjectListAdapter of this package.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.ProjectListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display projects data in the statistic project per task list.
 */
public class StatisticTaskListAdapter extends ProjectListAdapter {
    public Context context;
    public final LayoutInflater inflater;

    public StatisticTaskListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot is false because RecyclerView attaches returned rows itself.
        final View view = inflater.inflate(R.layout.statistic_task_list_item, viewGroup, false);
        return new StatisticTaskViewHolder(view);
    }

    public static class StatisticTaskViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout colorBar;
        public TextView titleText;
        public TextView subtitle1Text;
        public TextView subtitle2Text;
        public TextView hoursText;
        public TextView minutesText;
        public TextView percentText;

        public StatisticTaskViewHolder(View view) {
            super(view);
            // Title and subtitles use the ids title1, subtitle1 and subtitle2 rather than name.
            titleText = (TextView) view.findViewById(R.id.title1);
            subtitle1Text = (TextView) view.findViewById(R.id.subtitle1);
            subtitle2Text = (TextView) view.findViewById(R.id.subtitle2);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            percentText= (TextView) view.findViewById(R.id.percent);
            colorBar = (FrameLayout) view.findViewById(R.id.colorbar);
        }
    }
}
