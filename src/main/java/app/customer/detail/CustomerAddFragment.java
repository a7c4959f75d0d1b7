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
 * Adds a new customer. The layout comes from the superclass G, and a fresh random UUID is filled
 * in for each new view.
 */
public class CustomerAddFragment extends BaseCustomerEditFragment {

    public DataCallback dialogListener;

    @Override
    public View G(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = super.G(inflater, container, savedInstanceState);
        //Generates a random UUID for the customers UUID
        uuidEditText.setText(UUID.randomUUID().toString());

        return rootView;
    }

    @Override
    public void  J () {
        super.J();
        // Clears the superclass listener on detach so that nothing calls into a detached host.
        listener = null;
    }

    @Override
    public void  C(Context context) {
        super.C(context);
        // Check that the parent activity implements the callback interface
        try {
            // The host must implement DataCallback. Any other host fails here at attach.
            dialogListener = (DataCallback) d();
        } catch (ClassCastException e) {
            // The parent activity does not implement the listener, throw exception
            throw new ClassCastException(d().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public Uri saveCustomer(ContentValues values){
        Uri returnUri = d().getContentResolver().insert(CustomerTableUri.customerTableUri, values);
        // The toast is shown whatever insert returns, including null.
        BillingDbUtils.showToastFromText(resources, R.string.customer_add_toast, d(), Toast.LENGTH_SHORT);
        return returnUri;
    }
}
