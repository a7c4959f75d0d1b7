/*
 * Binds vacation and holiday entries from a cursor into items showing a name, a formatted date, an
 * optional annotation, an optional working time and an info line. The time block is hidden for
 * whole-day or holiday entries; otherwise ExportHelper splits the "h" value into hours and
 * minutes. For each row it also asks VacationUtils about the raw date, passing the row's own id,
 * and one of the two flags returned decides whether the info line appears.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.raldaza.export.ExportHelper;
import app.core.common.util.vacation.VacationUtils;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class VacationListAdapter extends CursorRecyclerAdapter {

    /**
     * bindView needs this for the VacationUtils lookup it runs on every bind.
     */
    public Context context;


    public static class VacationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView annotationView;
        public TextView hourView;
        public TextView minutesView;
        public TextView dateView;
        public TextView infoView;
        public LinearLayout timeLayout;


        public VacationViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            hourView = (TextView) itemView.findViewById(R.id.hour);
            minutesView = (TextView) itemView.findViewById(R.id.minutes);
            dateView = (TextView) itemView.findViewById(R.id.date);
            infoView = (TextView) itemView.findViewById(R.id.info);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);

        }
    }


    public VacationListAdapter(Context context, Cursor cursor) {

        super(null);
        this.context = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        View view = BillingDbUtils.inflateView(parent, R.layout.vacation_list_item, parent, false);

        return new VacationViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        VacationViewHolder holder = (VacationViewHolder) viewHolder;

        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        // The unformatted date is kept for the VacationUtils query; the same column is read again
        // below and replaced by its display label.
        String notSetDate = cursor.getString(cursor.getColumnIndex("date"));
        int hours = cursor.getInt(cursor.getColumnIndex("h"));
        boolean holiday = cursor.getInt(cursor.getColumnIndex("o")) == 1;
        boolean wholeDay = cursor.getInt(cursor.getColumnIndex("f")) == 1;
        String date = cursor.getString(cursor.getColumnIndex("date"));
        date = ExportHelper.formatDayLabel(cursor.getString(cursor.getColumnIndex("date")));
        String annotation = cursor.getString(cursor.getColumnIndex("anno"));

        holder.nameView.setText(name);

         // A blank annotation hides its view, so an empty line takes no space.
         if (ExportHelper.isBlank(annotation)) {

            holder.annotationView.setVisibility(View.GONE);

        } else {

            holder.annotationView.setVisibility(View.VISIBLE);
            holder.annotationView.setText(annotation);

        }

        holder.dateView.setText(date);

        if (wholeDay || holiday) {

            holder.timeLayout.setVisibility(View.GONE);

        } else {

            // Index 0 of the result is shown as hours and index 1 as minutes.
            int[] work = ExportHelper.toHoursAndMinutes(hours);
            holder.hourView.setText(String.valueOf(work[0]));
            holder.minutesView.setText(String.valueOf(work[1]));

            holder.timeLayout.setVisibility(View.VISIBLE);

        }

        // Runs a lookup on every bind, using the unformatted date and this row's id.
        boolean[] vacationStatus = VacationUtils.getVacationStatusExcluding(context, notSetDate, id);

        // Which flag counts depends on the row type: a holiday row, where "o" is 1, checks index
        // 0, and any other row checks index 1. A holiday row with the result {true, false} shows
        // the first text; a non-holiday row with the same result shows nothing.
        if (holiday && vacationStatus[0]) {

            holder.infoView.setText("Urlaub vorhanden");
            holder.infoView.setVisibility(View.VISIBLE);

        } else if (!holiday && vacationStatus[1]) {

            holder.infoView.setText("Feiertag vorhanden");
            holder.infoView.setVisibility(View.VISIBLE);

        } else {

            holder.infoView.setVisibility(View.GONE);

        }
    }

}
