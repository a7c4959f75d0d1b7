package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class ImportDialogCallback implements MaterialDialog.ListCallbackSingleChoice {

    public final OfficialVacationFragment fragment;

    public ImportDialogCallback(OfficialVacationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps the chosen date format (index of csv_import_date_entry_array) for the import and asks
     * the fragment's SHOW_FILEBROWSER receiver to pick the CSV file.
     */
    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        fragment.pendingCount = which;
        fragment.getContext().sendBroadcast(new Intent("SHOW_FILEBROWSER"));
        return true;
    }
}
