package app.listener;

import android.support.design.widget.NavigationView;

import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Holds the activity so a MenuItemRunnable can call showFragment on it.
 */
public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {

	public final RaldazaActivity activity;

    public NavigationListener(RaldazaActivity activity) {
    	this.activity = activity;
    }
}
