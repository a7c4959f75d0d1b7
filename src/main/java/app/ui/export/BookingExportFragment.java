/*
 * Configures the shared export list for the booking section. It names the screen, builds cursor
 * queries over the export table limited to the active user and ordered by sort, and hands the
 * booking column definitions to the base helpers. The base fragment decides when each loader runs
 * and which hook receives its cursor.
 */
package app.ui.export;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.telridor.raldaza.R;

import app.export.schema.BookingExportColumns;
import app.export.schema.ExportTableUri;
import app.ui.view.BillingDbUtils;

public class BookingExportFragment extends ExportListFragment
{
    @Override
    public String getTitle()
    {
        return getResources().getString( R.string.navigation_drawer_title_bookings );
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Uri uri;
        String selection;
        switch( id )
        {
            // Ids 1 and 3 read every booking row of the user, shown or hidden; for user id 7 the
            // selection ends in user_id_fk = '7').
            case 1:
            case 3:
                uri = ExportTableUri.exportTableUri;
                selection = BillingDbUtils
                                  .newBuilder( "( section = 'EXPORT_SECTION_BOOKING' AND user_id_fk = '" )
                                  .append( getUserId() ).append( "')" )
                                  .toString();
                return new CursorLoader( getContext(), uri, null, selection, null,
                                                      "sort" );
            // Id 2 narrows to rows with show = '1' for the visible list.
            case 2:
                uri = ExportTableUri.exportTableUri;
                selection = BillingDbUtils
                                  .newBuilder( "( section = 'EXPORT_SECTION_BOOKING' AND show = '1' AND user_id_fk = '" )
                                  .append( getUserId() ).append( "')" )
                                  .toString();
                return new CursorLoader( getContext(), uri, null, selection, null,
                                                  "sort" );
            default:
                return null;
        }
    }

    /**
     * Adds rows for missing definitions and corrects stale default names or sort values; true only
     * when nothing was inserted.
     */
    @Override
    public boolean syncSection(Cursor data)
    {
        return syncExportItems( data, BookingExportColumns.exportColumns( getContext() ) );
    }

    @Override
    public void onBeautyNamesLoaded(Cursor data)
    {
        updateBeautyNames( data, BookingExportColumns.exportColumns( getContext() ) );
    }
}
