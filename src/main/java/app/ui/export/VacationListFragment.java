/*
 * Lists the vacation section of the export table for the current user, supplying the title, the
 * column set and the loader queries used by the ExportListFragment it extends. The beauty-name
 * update and the section sync are both given the same VacationExportColumns list, so the two work
 * from one column definition.
 */
package app.ui.export;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import app.ui.view.BillingDbUtils;
import app.export.schema.ExportTableUri;
import app.export.schema.VacationExportColumns;

import com.telridor.raldaza.R;

/**
 * VacationListFragment is a list of vacation export items.
 */
public class VacationListFragment extends ExportListFragment {

    @Override
    public String getTitle() {
        return getResources().getString(R.string.navigation_drawer_title_vacation);
    }

    @Override
    public void onBeautyNamesLoaded(Cursor beautyNames) {
        updateBeautyNames(beautyNames, VacationExportColumns.vacationExportColumns(getContext()));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader ids 1 and 3 share one query over all vacation rows of the user, id 2 narrows it
        // to rows whose show column is '1', and any other id returns null. Both queries order by
        // the sort column.
        switch(id){
            case 1:
            case 3:

                Uri exportTableUri = ExportTableUri.exportTableUri;

                String whereClause = "( section = 'EXPORT_SECTION_VACATION' AND user_id_fk = '"
                        + getUserId()
                        + "')";

                return new CursorLoader(
                        getContext(),
                        exportTableUri,
                        null,
                        whereClause,
                        null,
                        "sort");

            case 2:

                Uri exportTableUri2 = ExportTableUri.exportTableUri;

                String whereClause2 = "( section = 'EXPORT_SECTION_VACATION' AND show = '1' AND user_id_fk = '"
                        + getUserId()
                        + "')";

                return new CursorLoader(
                        getContext(),
                        exportTableUri2,
                        null,
                        whereClause2,
                        null,
                        "sort");
        }
        return null;
    }

    @Override
    public boolean syncSection(Cursor cursor) {
        return syncExportItems(cursor, VacationExportColumns.vacationExportColumns(getContext()));
    }
}
