/*
 * Shows one user per cursor row. It inflates user_spinner_item and fills it with the user's name,
 * a second text from the name column and a background from the color column. The text color is
 * picked from the background, so both texts follow one rule.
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

public class UserCursorAdapter extends CursorAdapter {


    public UserCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView userView = view.findViewById(R.id.name);
        // Columns are read by name, so the cursor must contain forename, surname, name and color.
        String forename = cursor.getString(cursor.getColumnIndex("forename"));
        String surname = cursor.getString(cursor.getColumnIndex("surname"));
        // With forename "A" and surname "B" the text is "A B"; a blank forename shows the surname
        // alone.
        if (ExportHelper.isBlank(forename)) {
            userView.setText(surname);
        } else {
            userView.setText(forename + " " + surname);
        }
        TextView customerView = view.findViewById(R.id.customer);
        customerView.setText(cursor.getString(cursor.getColumnIndex("name")));
        String backgroundColor = cursor.getString(cursor.getColumnIndex("color"));
        // Dark text on light backgrounds, light text otherwise
        String textColor;
        // color must not be null, because a switch on a null string throws NullPointerException.
        // The match is exact and case-sensitive, so "#ffffff" falls through to the light text.
        switch (backgroundColor) {
            case "#AAAAAA":
            case "#BBBBBB":
            case "#CCCCCC":
            case "#DDDDDD":
            case "#EEEEEE":
            case "#FFFFFF":
                textColor = "#424242";
                break;
            default:
                textColor = "#FAFAFA";
        }
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse; this
        // applies to both the text and the background.
        userView.setTextColor(Color.parseColor(textColor));
        customerView.setTextColor(Color.parseColor(textColor));

        LinearLayout userListItem = view.findViewById(R.id.user_list_item);
        userListItem.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent supplies layout parameters, while passing false leaves attaching the view to
        // the list.
        return LayoutInflater.from(context).inflate(R.layout.user_spinner_item, parent, false);
    }
}
