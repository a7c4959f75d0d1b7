/*
 * Edits the operation row named by the activity_id argument. onCreate starts a loader for that
 * row, and onLoadFinished fills the three fields from the row or, after the view was rebuilt, from
 * earlier saved text. saveState stores the field text in the fragment arguments during
 * onDestroyView and onSaveInstanceState, and onCreateDialog reads it back. saveValues updates the
 * row, broadcasts UPDATE_OPERATIONDETAIL and shows a toast.
 */
package ui.operation;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.data.client.BillingRate;
import app.export.schema.OperationTable;
import app.ui.view.BillingDbUtils;

public class EditOperationDialog extends OperationDialogBase implements LoaderManager.LoaderCallbacks {
    /**
     * Reset to false in onCreate and set true only in onCreateDialog when a saved Bundle is found.
     */
    public boolean restoredFromState;
    public String savedName;
    public String savedRate;
    public String savedUuid;

    public BillingRate operationData;
    public long operationId;
    public Bundle savedState;

    /**
     * This is static, so it is shared by every instance. It is set when the loader is created and
     * again by saveValues, which updates this dialog's own row.
     */
    public static Uri currentUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredFromState = false;
        title = resources.getString(R.string.operation_edit_dialog_title);
        positiveText = resources.getString(R.string.default_dialog_accept_text);

        // Load bundle arguments
        Bundle b = getArguments();
        if (b != null) {
            // Test if activity id was given via the bundle
            operationId = b.getLong("activity_id");
        }

        // Prepare the loader
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        operationData = BillingRate.fromCursor((Cursor) data);

        // Saved text wins over the database row, so edits the user made survive a view rebuild.
        nameEditText.setText(restoredFromState ? savedName
                : operationData.rateName);
        hourlyRateEditText.setText(restoredFromState ? savedRate
                : String.valueOf(operationData.hourlyRate));
        uuidEditText.setText(restoredFromState ? savedUuid
                : String.valueOf(operationData.rateUuid));
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved Bundle lives in the arguments rather than in savedInstanceState, so it is
        // found whenever this fragment's arguments are kept.
        if ((savedState = getArguments().getBundle("internalSavedViewState8954201239547"))
                != null) {
            restoredFromState = true;
            savedName = savedState.getString("name_key");
            savedRate = savedState.getString("hourly_rate_key");
            savedUuid = savedState.getString("uuid_key");
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Uri saveValues(ContentValues values) {
        // Update this dialog's own operation
        currentUri = ContentUris.withAppendedId(OperationTable.uri, operationId);
        getActivity().getContentResolver().update(currentUri, values, null, null);

        // Update operation details
        Intent intent2 = new Intent();
        intent2.setAction("UPDATE_OPERATIONDETAIL");
        getContext().sendBroadcast(intent2);

        BillingDbUtils.showToastFromText(resources, R.string.operation_edit_toast, getActivity(), Toast.LENGTH_SHORT);

        return currentUri;
    }

    public final void saveState() {
        // Fresh text is captured only when getDialog() is non-null. Otherwise the previous
        // savedState is written back unchanged.
        if (getDialog() != null) {
            Bundle state = new Bundle();
            BillingDbUtils.putTextToBundle(nameEditText, state, "name_key");
            BillingDbUtils.putTextToBundle(hourlyRateEditText, state, "hourly_rate_key");
            BillingDbUtils.putTextToBundle(uuidEditText, state, "uuid_key");
            // The whole Bundle is replaced, so each capture holds exactly the current three texts.
            savedState = state;
        }

        // Transfer to Bundle in DialogFragment
        if (savedState != null) {
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, because DialogFragment drops its dialog there and
        // saveState only captures text while getDialog() is non-null.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The null projection, selection and sort order load every column of the single row.
        currentUri = ContentUris.withAppendedId(OperationTable.uri, operationId);

        return new CursorLoader(
                getActivity(), currentUri,
                null, null, null, null
        );
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // noop
    }
}
