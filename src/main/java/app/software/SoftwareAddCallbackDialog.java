/*
 * Inserts a new software row and reports its id to the hosting activity through DataOperations,
 * together with the tag and id that came in the fragment arguments. It keeps the add dialog's
 * layout, title and random UUID, and replaces only the save step, which sends no list broadcast.
 */
package app.software;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.export.schema.SoftwareTable;
import app.callback.DataOperations;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class SoftwareAddCallbackDialog extends SoftwareAddDialog {

    public DataOperations listener;
    public String fragmentTag;
    public int fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys fall back to tag "0" and id 0; without arguments both fields keep null
            // and 0.
            fragmentTag = getArguments().getString("fragment_interaction_tag", "0");
            fragmentId = getArguments().getInt("fragment_interaction_id", 0);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreate, so the listener is set before any save; a host that
            // is not a DataOperations makes this throw.
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Uri saveValues(ContentValues contentValues) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri ret = contentResolver.insert(SoftwareTable.uri, contentValues);

        long returnedValue = 0L;
        if (ret != null) {
            // The new row id is the second path segment of the returned uri, e.g. segments a, 42
            // give 42; a null uri leaves 0.
            returnedValue = Long.parseLong(ret.getPathSegments().get(1));
        }

        // The toast is shown whether or not the insert returned a uri.
        BillingDbUtils.showToastFromText(resources, R.string.software_add_toast, getActivity(), Toast.LENGTH_SHORT);

        if (listener != null) {
            listener.onSoftwareAdded(fragmentId, fragmentTag, returnedValue);
        }
        return ret;
    }
}
