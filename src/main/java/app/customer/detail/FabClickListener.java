package app.customer.detail;

import android.view.View;

/**
 * Listener for the fab button
 * Asks the fragment listener to add a new entry
 */

public class FabClickListener implements View.OnClickListener {

    public final BaseCustomerListFragment listFragment;

    public FabClickListener(BaseCustomerListFragment fragment) {
        listFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // fragmentListener is null while the fragment is detached, so a click at that point does
        // nothing.
        if (listFragment.fragmentListener != null) {
            listFragment.fragmentListener.addItem();
        }
    }
}
