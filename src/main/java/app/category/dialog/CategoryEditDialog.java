/*
 * Edits one category row, chosen by the category_id argument. onCreate sets the strings and the id
 * and starts a CursorLoader. onCreateDialog pulls any snapshot stored in the arguments, and
 * onLoadFinished fills the fields from the snapshot or from the row. saveState, called from
 * onDestroyView and onSaveInstanceState, writes the current fields back into the arguments.
 * saveValues updates the row and broadcasts UPDATE_CATEGORYDETAIL.
 */
package app.category.dialog;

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

import app.ui.view.BillingDbUtils;
import app.data.client.Client;
import app.export.schema.CategoryTableUri;

import com.telridor.raldaza.R;

/**
 * Edits one existing category. The row arrives through onLoadFinished and fills the fields, and values saved
 * in the arguments take precedence over it.
 */
public class CategoryEditDialog extends CategoryDialogBase implements LoaderManager.LoaderCallbacks {

    /**
     * This field is static, so every instance shares it. Both onCreateLoader and saveValues
     * overwrite it with this instance's row Uri.
     */
    public static Uri editedUri;
    public long categoryId;
    public Client categoryRecord;
    public Bundle savedState;
    /**
     * This flag decides, in onLoadFinished, whether the name and uuid come from the snapshot or
     * from the loaded row.
     */
    public boolean restoredFromState;

    public String savedName;
    public String savedColor;
    public String savedUuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset here. onCreateDialog sets it to true only if a saved bundle exists.
        restoredFromState = false;

        dialogTitle = resources.getString(R.string.category_edit_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_accept_text);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key yields 0, which then becomes the appended id in the loader and update
            // Uris.
            categoryId = bundle.getLong("category_id");
        }

        // Loader id 1, with this fragment as the callbacks. On recreation, initLoader reuses an
        // existing loader with this id instead of making a new one.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The row Uri is the category table Uri with categoryId appended; id 12 gives .../12.
        editedUri = ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, categoryId);
        return new CursorLoader(getActivity(), editedUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // The name, colorHex and clientUuid fields of the Client read below come from this cursor.
        categoryRecord = Client.fromCursor((Cursor) data);

        if (restoredFromState) {
            nameEdit.setText(savedName);
        } else {
            nameEdit.setText(categoryRecord.customerName);
        }

        // savedColor is set only by a restore, so a fresh open uses the row's colorHex.
        selectedColor = savedColor != null ? savedColor : categoryRecord.colorHex;

        // Each spinner item is formatted as in the base class and compared with selectedColor.
        // equals is case-sensitive, so only an exact string match selects an item. With no match,
        // the selection is left as is; if items repeat, the last match wins.
        for (int i = 0; i < colorSpinner.getCount(); i++) {

            StringBuilder builder = BillingDbUtils.newBuilder("#");
            String stringItem = BillingDbUtils.appendFormatted("%X",
                    new Object[]{colorSpinner.getItemAtPosition(i)}, 2, builder);
            if (selectedColor.equals(stringItem)) {
                colorSpinner.setSelection(i);
            }
        }

        if (restoredFromState) {
            uuidEdit.setText(savedUuid);
        } else {
            uuidEdit.setText(String.valueOf(categoryRecord.clientUuid));
        }
    }

    /**
     * Only the Client built from the cursor is kept, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before super.onCreateDialog builds the dialog, so that onLoadFinished prefers these
        // saved values over the database row. The key must match the one in saveState.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        // A snapshot present in the arguments means the dialog is being rebuilt. Its three strings
        // then override the database row in onLoadFinished.
        if (savedState != null) {
            restoredFromState = true;
            savedName = savedState.getString("name_key");
            savedColor = savedState.getString("html_color_key");
            savedUuid = savedState.getString("uuid_key");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public Uri saveValues(ContentValues values) {
        // The Uri is rebuilt from this instance's categoryId, because another instance may have
        // overwritten the static field.
        editedUri = ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, categoryId);
        // No selection is passed, so the update addresses only the row named by the id in the Uri.
        // The returned count is not checked.
        getActivity().getContentResolver().update(editedUri, values, null, null);

        Intent intent = new Intent();
        intent.setAction("UPDATE_CATEGORYDETAIL");
        getContext().sendBroadcast(intent);

        BillingDbUtils.showToastFromText(resources, R.string.category_edit_toast, getActivity(), Toast.LENGTH_SHORT);

        return editedUri;
    }

    /**
     * Needs non-null arguments, because the snapshot is stored there. The color is recomputed in
     * the same "#" plus %X form that onLoadFinished compares against.
     */
    public final void saveState() {
        if (getDialog() != null) {
            Bundle b = new Bundle();
            b.putString("name_key", nameEdit.getText().toString());
            StringBuilder builder = new StringBuilder().append("#");
            selectedColor = BillingDbUtils.appendFormatted("%X",
                    new Object[]{colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())}, 2, builder);
            b.putString("html_color_key", selectedColor);
            BillingDbUtils.putTextToBundle(uuidEdit, b, "uuid_key");

            savedState = b;
        }
        // Without a dialog, the snapshot taken earlier is written again, so the last field values
        // survive.
        if (savedState != null) {
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView so the views are still bound when their text is read.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The snapshot goes into the arguments, not into outState. The arguments are the place
        // onCreateDialog reads it from.
        saveState();
    }
}
