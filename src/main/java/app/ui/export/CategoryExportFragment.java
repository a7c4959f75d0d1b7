/*
 * Binds the category section to the shared export list. It supplies the screen title, the loader
 * queries for that section's rows in the export table, and the category column definitions used
 * when syncing and renaming. Rows belong to the active user and come back ordered by their sort
 * value.
 */
package app.ui.export;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.telridor.raldaza.R;

import app.export.schema.CategoryExportColumns;
import app.export.schema.ExportTableUri;
import app.ui.view.BillingDbUtils;

public class CategoryExportFragment extends ExportListFragment
{
    @Override
    public String getTitle()
    {
        return getResources().getString( R.string.navigation_drawer_title_category_detail );
    }

    /**
     * Rewrites any stored beauty name that differs from its definition's default name, then
     * reloads the shown list.
     */
    @Override
    public void onBeautyNamesLoaded(Cursor data)
    {
        updateBeautyNames( data, CategoryExportColumns.exportColumns( getContext() ) );
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        Uri uri;
        String selection;
        switch( id )
        {
            // Both ids fetch all category rows, so definitions can be matched whether a row is
            // shown or not.
            case 1:
            case 3:
                uri = ExportTableUri.exportTableUri;
                selection = BillingDbUtils
                                  .newBuilder( "( section = 'EXPORT_SECTION_CATEGORY' AND user_id_fk = '" )
                                  .append( getUserId() ).append( "')" )
                                  .toString();
                return new CursorLoader( getContext(), uri, null, selection, null,
                                                      "sort" );
            // Only rows flagged show = '1' reach the list adapter.
            case 2:
                uri = ExportTableUri.exportTableUri;
                selection = BillingDbUtils
                                  .newBuilder( "( section = 'EXPORT_SECTION_CATEGORY' AND show = '1' AND user_id_fk = '" )
                                  .append( getUserId() ).append( "')" )
                                  .toString();
                return new CursorLoader( getContext(), uri, null, selection, null,
                                                  "sort" );
            default:
                return null;
        }
    }

    /**
     * True means no definition needed a new row.
     */
    @Override
    public boolean syncSection(Cursor data)
    {
        return syncExportItems( data, CategoryExportColumns.exportColumns( getContext() ) );
    }
}
