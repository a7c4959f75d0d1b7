/*
 * Opens the customer linked to the loaded contact when the customer-name row is tapped, passing
 * contact.customerId to the fragment's listener only while it is attached.
 */
package app.contact.detail;

import android.view.View;

public class OpenCustomerClickListener implements View.OnClickListener {
    public final ContactDetailFragment fragment;

    public OpenCustomerClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            long customerId = fragment.contact.customerId;
            fragment.listener.openCustomerDetail(customerId);
        }
    }
}
