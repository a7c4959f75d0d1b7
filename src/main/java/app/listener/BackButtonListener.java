/*
 * Click listener that hands a view click to the settings activity's back handling, as if Back were
 * pressed.
 */
package app.listener;

import android.view.View;

import com.telridor.raldaza.activitys.SettingsActivity;

public class BackButtonListener implements View.OnClickListener {

	public final SettingsActivity activity;
	
	public BackButtonListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}

}
