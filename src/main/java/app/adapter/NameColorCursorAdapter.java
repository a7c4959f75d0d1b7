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

public class NameColorCursorAdapter extends CursorAdapter {

	public NameColorCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Inflate the view using the layout specified
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false because the list adds the returned row to its parent itself.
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
		int nameColumn = cursor.getColumnIndex("name");
		int colorColumn = cursor.getColumnIndex("color");

		name.setText(cursor.getString(nameColumn));
		color.setBackgroundColor(Color.parseColor(cursor.getString(colorColumn)));
	}


}
