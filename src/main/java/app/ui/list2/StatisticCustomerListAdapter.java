/*
 * Builds rows for the statistic customer list. One inflater, created from the context in the
 * constructor, inflates statistic_customer_list_item for each new holder.
 * StatisticCustomerViewHolder keeps references to its six views, including a customer text
 * separate from the name.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.CustomerListAdapter;
import com.telridor.raldaza.R;

/**
 * Adapter to display customer data in the statistic customer list.
 */
public class StatisticCustomerListAdapter extends CustomerListAdapter {
    public Context context;
    public final LayoutInflater inflater;

    public StatisticCustomerListAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // attachToRoot false leaves attaching to RecyclerView; true would add the row to the
        // parent now, and RecyclerView would then reject it.
        final View view = inflater.inflate(R.layout.statistic_customer_list_item, viewGroup, false);
        return new StatisticCustomerViewHolder(view);
    }

    public static class StatisticCustomerViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout colorBar;
        public TextView nameText;
        public TextView customerText;
        public TextView hoursText;
        public TextView minutesText;
        public TextView percentText;

        /**
         * Lookups happen once per inflated view; a missing id leaves its field null.
         */
        public StatisticCustomerViewHolder(View view) {
            super(view);
            nameText= (TextView) view.findViewById(R.id.name);
            customerText = (TextView) view.findViewById(R.id.customer);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            percentText= (TextView) view.findViewById(R.id.percent);
            colorBar = (FrameLayout) view.findViewById(R.id.colorbar);

        }
    }
}
