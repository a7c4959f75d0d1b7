/*
 * Linear layout base, built from XML attributes, whose subclasses must return the child item view
 * for a given index.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class ChildViewLinearLayout extends LinearLayout {
	
	public ChildViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract View getItemView(int index);
}
