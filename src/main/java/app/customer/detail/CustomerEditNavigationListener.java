/*
 * Passes the customer form's toolbar navigation click to the host activity's back handling, the
 * same as the up and cancel menu items.
 */
package app.customer.detail;

import android.view.View;

public class CustomerEditNavigationListener implements View.OnClickListener {
	
	public final BaseCustomerEditFragment fragment;
	
	public CustomerEditNavigationListener(final BaseCustomerEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.getActivity().onBackPressed();
	}
}
