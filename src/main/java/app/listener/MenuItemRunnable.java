/*
 * Deferred action that asks the navigation listener's activity to show the fragment for the chosen
 * menu item's id.
 */
package app.listener;

import android.view.MenuItem;

public class MenuItemRunnable implements Runnable {

	public final NavigationListener listener;
	public final MenuItem item;

	public MenuItemRunnable(NavigationListener listener, MenuItem item) {
		this.listener = listener;
		this.item = item;
	}

	@Override
	public void run() {
		listener.activity.showFragment(item.getItemId());
	}
	
}
