package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;

public class PersonCursorAdapter extends CursorAdapter {
	
	public PersonCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}
	
	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Inflate the view using the layout specified
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.simple_name_and_color_spinner_item, parent, false);
	}
	
	/**
	 * Bind an existing view to the data pointed to by cursor
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//Get info about all the views we care about
		TextView name = (TextView) view.findViewById(R.id.name);
		FrameLayout color = (FrameLayout) view.findViewById(R.id.colorbar);
		
		//Get the current values of each view
		int forenameColumn = cursor.getColumnIndex("forename");
		int surnameColumn = cursor.getColumnIndex("surname");
		int colorColumn = cursor.getColumnIndex("color");
		
		String forename = cursor.getString(forenameColumn);
		String surname = cursor.getString(surnameColumn);
		// An empty forename gives the surname alone, so there is no leading space. Otherwise the
		// result is "forename surname", e.g. " Ann " and "Lee " become "Ann Lee".
		String title = forename.isEmpty() ? surname.trim() : forename.trim() + " " + (surname == null ? "" : surname.trim());
		// A whitespace-only forename is not empty. For example, "  " and "Lee" give " Lee", which
		// this trim turns into "Lee".
		name.setText(title.trim());
		// The color must parse with Color.parseColor, or binding throws.
		color.setBackgroundColor(Color.parseColor(cursor.getString(colorColumn)));
	}
}
