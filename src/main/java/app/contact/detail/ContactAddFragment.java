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

/**
 * Adds a new contact; its UUID is generated each time the view is created.
 */
public class ContactAddFragment extends ContactAddOrEditFragment
{
    public DataCallback dialogInteraction;

    @Override
    public void E(Bundle savedInstanceState)
    {
        // customer_id is 0 when the key is absent. Without arguments, initialCustomerId keeps its
        // current value.
        if ( h_2 != null )
        {
            initialCustomerId = h_2.getLong("customer_id", 0L);
        }
        super.E(savedInstanceState);
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View v = super.G(inflater, container, savedInstanceState);

        // generate UUID
        final String uuid = UUID.randomUUID().toString();
        // G runs on every view creation, so a recreated view gets a fresh UUID.
        uuidEdit.setText(uuid);

        initLoader(2);

        return v;
    }

    @Override
    public Uri saveContact(ContentValues values)
    {
        // insert new contact
        Uri retUri = d().getContentResolver().insert(ContactTableUri.contactTableUri, values);
        // create toast
        BillingDbUtils.showToastFromText(resources, R.string.contact_add_toast, d(), Toast.LENGTH_SHORT);
        // The insert result is returned as it is, possibly null, and the toast is shown either
        // way.
        return retUri;
    }

    @Override
    public void C(Context context)
    {
        super.C(context);
        try
        {
            dialogInteraction = (DataCallback) d();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(d().toString() + " must implement DialogInteraction");
        }
    }
}
