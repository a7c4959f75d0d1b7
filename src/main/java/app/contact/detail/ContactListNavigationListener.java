/*
 * Handles the contact list's toolbar navigation click by asking the fragment's interaction
 * callback to refresh.
 */
package app.contact.detail;

import android.view.View;

public class ContactListNavigationListener implements View.OnClickListener {

	public final ContactListFragment2 fragment;
	
	public ContactListNavigationListener(final ContactListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.interaction.refresh();
	}
}
