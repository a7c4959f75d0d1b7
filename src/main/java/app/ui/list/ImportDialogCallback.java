package app.ui.list;

import android.content.Intent;
import android.view.View;

public class ImportDialogCallback implements c.a.a.g.e_2 {

    public final OfficialVacationFragment fragment;

    public ImportDialogCallback(OfficialVacationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps the chosen date format (index of csv_import_date_entry_array) for the import and asks
     * the fragment's SHOW_FILEBROWSER receiver to pick the CSV file.
     */
    @Override
    public boolean a(c.a.a.g dialog, View itemView, int which, CharSequence text) {
        fragment.pendingCount = which;
        fragment.h().sendBroadcast(new Intent("SHOW_FILEBROWSER"));
        return true;
    }
}
