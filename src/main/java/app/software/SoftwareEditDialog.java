package app.software;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import app.data.client.RateSnapshot;
import app.export.schema.SoftwareTable;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class SoftwareEditDialog extends SoftwareDialogBase implements LoaderManager.LoaderCallbacks {

    /**
     * Static, so all instances share it. It holds the row of the last instance to run onCreateLoader.
     */
    public static Uri editedUri = null;
    public Bundle savedState;
    public String savedName;
    public String savedHourlyRate;
    public String savedUuid;
    public boolean restoringState;

    public long softwareId;

    public RateSnapshot softwareData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoringState = false;
        title = resources.getString(R.string.software_edit_dialog_title);
        positiveText = resources.getString(R.string.default_dialog_accept_text);

        if (getArguments() != null) {
            softwareId = getArguments().getLong("software_id");
        }

        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // softwareId must already be read from the arguments. Without it the id is 0.
        editedUri = ContentUris.withAppendedId(SoftwareTable.uri, softwareId);

        return new CursorLoader(
                getActivity(),    // Parent activity context
                editedUri,       // Row to query
                null,     // Projection to return
                null,        // No selection clause
                null,        // No selection arguments
                null         // Default sort order
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // Restored text wins over database values, so edits made before recreation are not
        // overwritten when the row is reloaded.
        softwareData = RateSnapshot.fromCursor((Cursor) data);

        // get the values from the saved bundle
        if(restoringState) {
            nameEditText.setText(savedName);
            hourlyRateEditText.setText(savedHourlyRate);
            uuidEditText.setText(savedUuid);
        } else {
            nameEditText.setText(softwareData.rateName);
            hourlyRateEditText.setText(String.valueOf(softwareData.hourlyRate));
            uuidEditText.setText(String.valueOf(softwareData.rateUuid));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use internal bundle
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            restoringState = true;

            // Load data!
            savedName = savedState.getString("name_key");
            savedHourlyRate = savedState.getString("hourly_rate_key");
            savedUuid = savedState.getString("uuid_key");
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Uri saveValues(ContentValues contentValues) {

        // No selection clause, so this dialog's own uri alone picks the row. That uri is returned
        // whether or not a row changed.
        Uri uri = ContentUris.withAppendedId(SoftwareTable.uri, softwareId);
        getActivity()
                .getContentResolver()
                .update(uri, contentValues, null, null);

        Intent intent = new Intent();
        intent.setAction("UPDATE_SOFTWAREDETAIL");
        getContext().sendBroadcast(intent);

        BillingDbUtils.showToastFromText(resources, R.string.software_edit_toast, getActivity(), Toast.LENGTH_SHORT);

        return uri;
    }

    /**
     * Snapshots the fields only while the view exists; otherwise the last snapshot is kept.
     * Storing it in the arguments lets onCreateDialog read it back after recreation.
     */
    public final void saveDialogState() {
        // Consider dialog is visible when view is not null.
        if (getDialog() != null) {
            Bundle savedInstanceState = new Bundle();

            // Save state
            BillingDbUtils.putTextToBundle(nameEditText, savedInstanceState, "name_key");
            BillingDbUtils.putTextToBundle(hourlyRateEditText, savedInstanceState, "hourly_rate_key");
            BillingDbUtils.putTextToBundle(uuidEditText, savedInstanceState, "uuid_key");

            savedState = savedInstanceState;
        }

        if (savedState != null) {
            // Save savedInstance into internal bundle
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onDestroyView() {

        saveDialogState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveDialogState();
    }

    @Override
    public void onLoaderReset(Loader loader) {/*unused*/}
}
