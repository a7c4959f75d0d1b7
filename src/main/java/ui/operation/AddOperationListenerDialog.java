/*
 * Add dialog that reports the new row's id to the host activity instead of broadcasting a list
 * update. onCreate reads an interaction tag and id from the arguments, and onAttach casts the
 * activity to DataOperations. saveValues inserts the row, takes the id from the returned Uri and
 * hands it to applyLongToFragment together with the tag and interaction id.
 */
package ui.operation;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.export.schema.OperationTable;
import app.callback.DataOperations;
import app.ui.view.BillingDbUtils;

import java.util.List;

public class AddOperationListenerDialog extends AddOperationDialog {

    public String interactionTag;
    public int interactionId;
    public DataOperations mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = this.getArguments();
        if (b != null) {
            // Read interaction tag and id from the bundle
            this.interactionTag = b.getString("fragment_interaction_tag", "0");
            this.interactionId = b.getInt("fragment_interaction_id", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the activity named, so a host that does not
            // implement DataOperations fails as soon as it is attached.
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Uri saveValues(ContentValues values) {
        long operationId = 0;

        // Insert operation
        Uri operationUri = getActivity().getContentResolver().insert(OperationTable.uri, values);
        if (operationUri != null) {
            List<String> pathSegments = operationUri.getPathSegments();
            // The id is the second path segment; for a returned path with segments x and 42 this
            // gives 42. A null Uri leaves operationId at 0, and 0 is what the listener then
            // receives.
            operationId = Long.parseLong(pathSegments.get(1));
        }

        BillingDbUtils.showToastFromText(resources, R.string.operation_add_toast, getActivity(), Toast.LENGTH_SHORT);

        if (mListener != null) {
            mListener.applyLongToFragment(interactionId, interactionTag, operationId);
        }

        return operationUri;
    }


}
