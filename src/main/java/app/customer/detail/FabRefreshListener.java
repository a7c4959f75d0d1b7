/*
 * Click listener that asks the detail fragment's fragmentListener to refresh; that listener must
 * be non-null when clicked.
 */
package app.customer.detail;

import android.view.View;

public class FabRefreshListener implements View.OnClickListener {

    public final CustomerDetailFragment mDetailFragment;

    public FabRefreshListener(CustomerDetailFragment fragment) {
        mDetailFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        mDetailFragment.fragmentListener.refresh();
    }
}
