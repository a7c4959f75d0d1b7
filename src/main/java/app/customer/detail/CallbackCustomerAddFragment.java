/*
 * Adds a customer like its parent, but after a successful insert it reports the new row's id to
 * the listener, together with the id and tag it received in its arguments.
 */
package app.customer.detail;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.export.schema.CustomerTableUri;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class CallbackCustomerAddFragment extends CustomerAddFragment {

    public int fragmentId;
    public String fragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the fields keep 0 and null; with arguments a missing tag becomes
            // "0".
            fragmentTag = args.getString("fragment_interaction_tag", "0");
            fragmentId = args.getInt("fragment_interaction_id", 0);
        }
    }

    @Override
    public Uri saveCustomer(ContentValues values){
        Uri returnUri = getActivity().getContentResolver().insert(CustomerTableUri.customerTableUri, values);
        // A null insert result returns early, so no toast is shown and the listener is not told.
        if (returnUri == null) {
            return null;
        }
        //Get the id of the inserted customer
        String firstElement = returnUri.getPathSegments().get(1);
        long insertedId = Long.parseLong(firstElement);
        //Toast a message
        BillingDbUtils.showToastFromText(resources, R.string.customer_add_toast, getActivity(), Toast.LENGTH_SHORT);
        if (listener != null) {
            listener.updateFragmentId(fragmentId, fragmentTag, insertedId);
        }
        return returnUri;
    }
}
