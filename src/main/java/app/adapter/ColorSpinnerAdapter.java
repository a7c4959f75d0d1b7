/*
 * Shows a list of ARGB colour integers in a spinner, each row as a coloured swatch with its hex
 * code. The closed spinner and its drop-down rows are built the same way from the
 * color_spinner_item layout. Each uses the colour at the given position in the list passed to the
 * constructor.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.telridor.raldaza.R;

import java.util.List;

public class ColorSpinnerAdapter extends ArrayAdapter<Integer> implements SpinnerAdapter {

    public Activity activity;
    public List<Integer> colors;

    public ColorSpinnerAdapter(Activity context, List<Integer> objects) {
        super(context, R.layout.color_spinner_item, objects);
        activity = context;
        // Both view methods read their colours from this reference by position.
        colors = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only rebound below; a new row is inflated only when none is
        // passed in.
        if (convertView == null) {

            // inflate the layout
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.color_spinner_item, null);
        }

        FrameLayout color = (FrameLayout) convertView.findViewById(R.id.color);
        TextView htmlColorCode = (TextView) convertView.findViewById(R.id.html_color_code);
		
		/*
         * remove the ff (alpha) 
		 */
        htmlColorCode.setText(new StringBuilder("#").append(String.format("%X", colors.get(position)).substring(2)).toString());
        // The swatch gets the full value, alpha included, while the label drops the first two hex
        // digits: 0xFF3366CC formats to "FF3366CC" and is shown as #3366CC.
        color.setBackgroundColor(colors.get(position));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same binding as getView, so drop-down rows match the closed spinner.
        if (convertView == null) {

            // inflate the layout
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.color_spinner_item, null);
        }

        TextView htmlColorCode = (TextView) convertView.findViewById(R.id.html_color_code);
        FrameLayout color = (FrameLayout) convertView.findViewById(R.id.color);

		/*
         * remove the ff (alpha) 
		 */
        htmlColorCode.setText(new StringBuilder("#").append(String.format("%X", colors.get(position)).substring(2)).toString());
        color.setBackgroundColor(colors.get(position));

        return convertView;

    }
}
