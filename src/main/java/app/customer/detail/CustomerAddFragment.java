package app.customer.detail;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.UUID;

import app.callback.DataCallback;
import app.export.schema.CustomerTableUri;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

/**
 * Adds a new customer. The layout comes from the superclass onCreateView, and a fresh random UUID
 * is filled in for each new view.
 */
public class CustomerAddFragment extends BaseCustomerEditFragment {

    public DataCallback dialogListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        //Generates a random UUID for the customers UUID
        uuidEditText.setText(UUID.randomUUID().toString());

        return rootView;
    }

    @Override
    public void  onDetach() {
        super.onDetach();
        // Clears the superclass listener on detach so that nothing calls into a detached host.
        listener = null;
    }

    @Override
    public void  onAttach(Context context) {
        super.onAttach(context);
        // Check that the parent activity implements the callback interface
        try {
            // The host must implement DataCallback. Any other host fails here at attach.
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            // The parent activity does not implement the listener, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public Uri saveCustomer(ContentValues values){
        Uri returnUri = getActivity().getContentResolver().insert(CustomerTableUri.customerTableUri, values);
        // The toast is shown whatever insert returns, including null.
        BillingDbUtils.showToastFromText(resources, R.string.customer_add_toast, getActivity(), Toast.LENGTH_SHORT);
        return returnUri;
    }
}
