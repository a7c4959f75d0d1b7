/*
 * Adds a contact from a project context. It reads status and lastValue from the arguments before
 * the parent's onCreate. After a successful insert, it reports the new contact id and its customer
 * id to listener.
 */
package app.contact.detail;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.export.schema.ContactTableUri;

import com.telridor.raldaza.R;

public class ContactAddToProjectFragment extends ContactAddFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if ( getArguments() != null )
        {
            status = getArguments().getInt("fragment_interaction_id", 0);
            lastValue = getArguments().getString("fragment_interaction_tag", "0");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Uri saveContact(ContentValues values)
    {
        Uri retUri = null;
        // insert new contact
        retUri = getActivity().getContentResolver().insert(ContactTableUri.contactTableUri, values);
        if (retUri != null)
        {
            // Takes the id from the second path segment. For example, a path /contacts/42 gives
            // segments ["contacts", "42"], so the id is 42.
            final long contactId = Long.parseLong(retUri.getPathSegments().get(1));
            // values must contain co_id_fk; if it does not, getAsLong yields null and unboxing
            // throws.
            final long customerId = values.getAsLong("co_id_fk");
            // create toast
            BillingDbUtils.showToastFromText(resources, R.string.contact_add_toast, getActivity(), Toast.LENGTH_SHORT);
            // fragment interaction
            if (listener != null)
            {
                // The toast and this callback run only when the insert returned a URI.
                listener.updateDialogRange(status, lastValue, contactId, customerId);
            }
        }
        return retUri;
    }
}
