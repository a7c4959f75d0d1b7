/*
 * Edit mode of the shared contact add-or-edit form. The contact id comes from the arguments,
 * loader 1 reads that contact's row, and the result fills every form field before loader 2 is
 * started. Each field takes the database value unless a saved state was restored, in which case
 * the restored value is used. Saving updates the same content URI that loader 1 queried and then
 * shows a toast.
 */
package app.contact.detail;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.cache.entity.Contact;
import app.export.schema.ContactExportColumns;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class ContactEditFragment extends ContactAddOrEditFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // No default value is given, so a missing contact_id reads as 0.
            pendingId = getArguments().getLong("contact_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Loader 1 starts only after the superclass has built the view, because onLoadFinished for
        // id 1 writes straight into the form fields.
        initLoader(1);
        return v;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 1:
                // The URI is stored in ContactAddOrEditFragment's static field, so saveContact
                // later updates the row loaded here. For example, pendingId 42 gives the contact
                // view URI with /42 appended.
                ContactAddOrEditFragment.contentUri = ContentUris.withAppendedId(ContactExportColumns.contactViewUri, pendingId);
                loader = new CursorLoader(getActivity(),
                        ContactAddOrEditFragment.contentUri, null, null, null, null);
                break;
            default:
                // Other ids, such as loader 2 started after loader 1 finishes, are built by the
                // superclass.
                loader = super.onCreateLoader(id, args);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 1:
                helper = Contact.fromCursor(cursor);
                // The cursor must contain cu_id, or getColumnIndexOrThrow throws
                // IllegalArgumentException.
                initialCustomerId = cursor.getLong(cursor.getColumnIndexOrThrow("cu_id"));

                // Started only after helper and initialCustomerId have been set from this row.
                initLoader(2);

                // When restoredState is true, each field shows the value kept across recreation
                // instead of the stored row, so the user's edits are not lost.
                titleEdit.setText(restoredState ? title : helper.type);
                academicTitleEdit.setText(restoredState ? academicTitle : helper.shortName);
                forenameEdit.setText(restoredState ? forename : helper.forename);
                surnameEdit.setText(restoredState ? surname : helper.surname);
                uuidEdit.setText(restoredState ? uuid : helper.uuid);
                emailEdit.setText(restoredState ? email : helper.email);
                mobileEdit.setText(restoredState ? mobile : helper.mobile);
                phoneEdit.setText(restoredState ? phone : helper.phone);
                faxEdit.setText(restoredState ? fax : helper.fax);

                // Exactly one of the two boxes ends up checked. The restored defaultPhone decides
                // which, or the row's dPhone when no state was restored.
                if (restoredState) {
                    if (defaultPhone) {
                        phoneCheckBox.setChecked(true);
                        mobileCheckBox.setChecked(false);
                    } else {
                        phoneCheckBox.setChecked(false);
                        mobileCheckBox.setChecked(true);
                    }
                } else {
                    if (helper.dPhone) {
                        phoneCheckBox.setChecked(true);
                        mobileCheckBox.setChecked(false);
                    } else {
                        phoneCheckBox.setChecked(false);
                        mobileCheckBox.setChecked(true);
                    }
                }

                hourlyRateEdit.setText(String.valueOf(restoredState ? hourlyRate : helper.hourlyRate));
                annotationEdit.setText(restoredState ? annotation : helper.annotation);

                colorHex = cursor.getString(cursor.getColumnIndex("color"));

                // Each spinner item is formatted as '#' followed by upper-case hex and compared
                // with the stored color text. If several items match, the last one is selected. If
                // none matches, the spinner keeps its current selection.
                for (int i = 0; i < colorSpinner.getCount(); i++) {
                    StringBuilder builder = BillingDbUtils.newBuilder("#");
                    String hex = BillingDbUtils.appendFormatted("%X",
                            new Object[]{colorSpinner.getItemAtPosition(i)}, 2, builder);
                    if (colorHex.equals(hex)) colorSpinner.setSelection(i);
                }
                break;
            default:
                super.onLoadFinished(loader, cursor);
        }
    }

    @Override
    public Uri saveContact(ContentValues values) {
        // No selection is passed, so the row is picked only by the id appended to the URI that
        // onCreateLoader stored.
        getActivity().getContentResolver().update(ContactAddOrEditFragment.contentUri, values, null, null);
        BillingDbUtils.showToastFromText(resources, R.string.contact_edit_toast, getActivity(), Toast.LENGTH_SHORT);
        return ContactAddOrEditFragment.contentUri;
    }
}
