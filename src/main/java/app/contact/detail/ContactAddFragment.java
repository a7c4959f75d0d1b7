/*
 * Creates a new contact on top of ContactAddOrEditFragment. It takes an optional customer_id
 * argument as the initial customer, fills the UUID field with a fresh random UUID, and starts
 * loader 2. saveContact inserts the values into the contact table, shows a toast and returns the
 * new row's URI. The host must implement DataCallback.
 */
package app.contact.detail;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.callback.DataCallback;
import app.export.schema.ContactTableUri;

import com.telridor.raldaza.R;

import java.util.UUID;

public class ContactAddFragment extends ContactAddOrEditFragment
{
    public DataCallback dialogInteraction;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate runs, so the value is in place for the parent. A missing
        // key gives 0.
        if ( getArguments() != null )
        {
            initialCustomerId = getArguments().getLong("customer_id", 0L);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // generate UUID
        final String uuid = UUID.randomUUID().toString();
        // onCreateView runs on every view creation, so a recreated view gets a fresh UUID.
        uuidEdit.setText(uuid);

        // Starts the parent's loader with id 2 once the view and the UUID field exist.
        initLoader(2);

        return v;
    }

    @Override
    public Uri saveContact(ContentValues values)
    {
        // insert new contact
        Uri retUri = getActivity().getContentResolver().insert(ContactTableUri.contactTableUri, values);
        // create toast
        BillingDbUtils.showToastFromText(resources, R.string.contact_add_toast, getActivity(), Toast.LENGTH_SHORT);
        return retUri;
    }

    @Override
    public void onAttach(Context context)
    {
        // The host must implement DataCallback, or attaching fails with ClassCastException.
        super.onAttach(context);
        try
        {
            dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }
}
