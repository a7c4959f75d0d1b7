package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.export.AppPreferences;

import com.telridor.raldaza.R;

import java.text.DecimalFormatSymbols;

/**
 * Row _id 1 shows only its name, with the rate hidden. Other rows show rate, currency and per-hour
 * sign.
 */
public class HourlyRateCursorAdapter extends CursorAdapter {

	public char decimalSeparator;
	public String currencySign;
	public String perHourSign;
	
	public HourlyRateCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		
		Resources res = context.getResources();

		// The separator comes from the default locale once, at construction. A later locale change
		// is not picked up here.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		decimalSeparator = symbols.getDecimalSeparator();
		currencySign = AppPreferences.getCurrencySymbol(context);
		perHourSign = res.getString(R.string.per_hour_sign);
	}

	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Inflate the view using the layout specified
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.name_hourlyrate_spinner_item, parent, false);
	}

	/**
	 * Bind an existing view to the data pointed to by cursor
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//Get info about all the views we care about
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView hourlyRate = (TextView) view.findViewById(R.id.hourly_rate);
		
		// Stays empty for row 1, so the hidden rate view holds no stale text from a recycled row.
		String text = "";
		
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		
		if (id == 1) {
			// INVISIBLE keeps the rate's layout space, so names keep their position.
			hourlyRate.setVisibility(View.INVISIBLE);
		} else  {
			//format hourly rate
			float hrate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
			
			// Always two decimals and no grouping. String.format may emit either '.' or ','
			// depending on locale. Both are first unified to ',' and then to decimalSeparator.
			// Example: 12.5 gives "12.50" or "12,50", then "12,50", and finally "12.50" under a
			// '.' separator.
			String rate = String.format("%.02f", hrate);
			        rate = rate.replace(".", ",");
			        rate = rate.replace(",", decimalSeparator + "");
			
			text = rate + " " + currencySign + perHourSign;

			hourlyRate.setVisibility(View.VISIBLE);
		}

		name.setText(cursor.getString(cursor.getColumnIndex("name")));
		hourlyRate.setText(text);
	}


}
