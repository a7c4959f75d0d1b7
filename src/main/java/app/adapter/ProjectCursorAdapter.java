/*
 * Binds project rows from a cursor into spinner items showing name, number, colour, task progress,
 * customer and contact. The cursor must supply the _id, name, num, color, t_o_sum, t_sum, cu_id,
 * cu_name, co_id, co_forename and co_surname columns. Where the row's own id, its customer id or
 * its contact id is 1, the matching views are hidden.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

public class ProjectCursorAdapter extends CursorAdapter {

	public ProjectCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	/**
	 * Makes a new view to hold the data pointed to by cursor.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		//Inflate the view using the layout specified
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.project_spinner_item, parent, false);
	}

	/**
	 * Bind an existing view to the data pointed to by cursor
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		//Get info about all the views we care about
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(cursor.getString(cursor.getColumnIndex("name")));
		TextView number = (TextView) view.findViewById(R.id.number);
		View color = view.findViewById(R.id.color);

		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		// Row 1 shows only its name. Each branch sets visibility explicitly because a recycled
		// view may still carry the state of an earlier row.
		if (id == 1) {
			number.setVisibility(View.GONE);
			color.setVisibility(View.GONE);
		} else {
			number.setText(cursor.getString(cursor.getColumnIndex("num")));
			color.setBackgroundColor(Color.parseColor(cursor.getString(cursor.getColumnIndex("color"))));
			number.setVisibility(View.VISIBLE);
			color.setVisibility(View.VISIBLE);
		}
		
		//task amount
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.task_amount_info_laylout);
		TextView task_amount = (TextView) view.findViewById(R.id.task_amount);

		int t_o_sum = cursor.getInt(cursor.getColumnIndex("t_o_sum"));	//task open sum
		int t_sum = cursor.getInt(cursor.getColumnIndex("t_sum"));		//task sum
		
		
		// Progress reads done-of-total: with t_sum 5 and t_o_sum 2 the text is "3 <of_title> 5".
		// The subtraction runs before any string concatenation because it comes leftmost. With no
		// tasks the whole block is hidden.
		if (t_sum > 0) {
			String of_title = context.getResources().getString(R.string.of_title);
			task_amount.setText(t_sum - t_o_sum + " " + of_title + " " + t_sum);
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
		
		// customer and contact info
		TextView customer = (TextView) view.findViewById(R.id.customer);
		id = cursor.getLong(cursor.getColumnIndex("cu_id"));
		// A customer id of 1 hides the customer line instead of showing its name.
		if (id == 1) {
			customer.setVisibility(View.GONE);
		} else {
			customer.setText(cursor.getString(cursor.getColumnIndex("cu_name")));
			customer.setVisibility(View.VISIBLE);
		}
		
		// contact
		TextView contact = (TextView) view.findViewById(R.id.contact);
		id = cursor.getLong(cursor.getColumnIndex("co_id"));
		if (id == 1) {
			contact.setVisibility(View.GONE);
		} else {
			String forename = cursor.getString(cursor.getColumnIndex("co_forename"));
			String surname = cursor.getString(cursor.getColumnIndex("co_surname"));
			String title = "-";
			// The label stays "-" when ExportHelper.isBlank holds for both name parts. If only the
			// forename is blank, the trimmed surname is used. Otherwise the forename comes first,
			// then the surname, and a null surname adds nothing.
			if (!ExportHelper.isBlank(forename) || !ExportHelper.isBlank(surname)) {
				title = ExportHelper.isBlank(forename) == true ? surname.trim() : forename.trim() + " " + (surname == null ? "" : surname.trim());
			}
			contact.setText(title.trim());
			contact.setVisibility(View.VISIBLE);
		}
	}
}
