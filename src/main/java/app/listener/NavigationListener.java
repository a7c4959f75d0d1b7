/*
 * Handles drawer item selection by posting a MenuItemRunnable, so the activity switches fragment
 * later, after this callback has returned.
 */
package app.listener;

import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.telridor.raldaza.activitys.RaldazaActivity;

public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {

	public final RaldazaActivity activity;

    public NavigationListener(RaldazaActivity activity) {
    	this.activity = activity;
    }

	/**
	 * Shows the chosen section once the drawer has begun to close.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handler() binds to the calling thread's looper. Returning true marks the item as
		// selected.
		new Handler().post(new MenuItemRunnable(this, item));
		return true;
	}
}
