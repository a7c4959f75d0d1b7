/*
 * Adapts the shared export list to customers. A numbered loader id selects one of two export-table
 * queries, and the finished cursors come back through syncSection and onBeautyNamesLoaded, which
 * compare them with the customer column definitions. Each query is limited to the active user's
 * rows.
 */
package app.ui.export;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.telridor.raldaza.R;

import app.export.schema.CustomerExportColumns;
import app.export.schema.ExportTableUri;
import app.ui.view.BillingDbUtils;

public class CustomerExportFragment extends ExportListFragment
{
  @Override
  public String getTitle()
  {
    return getResources().getString( R.string.navigation_drawer_title_customer );
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    Uri uri;
    String selection;
    switch( id )
    {
      // Ids 1 and 3 fall through to one query over all customer rows; any id other than 1, 2 or 3
      // returns null.
      case 1:
      case 3:
        uri = ExportTableUri.exportTableUri;
        selection = BillingDbUtils
                          .newBuilder( "( section = 'EXPORT_SECTION_CUSTOMER' AND user_id_fk = '" )
                          .append( getUserId() ).append( "')" )
                          .toString();
        return new CursorLoader( getContext(), uri, null, selection, null,
                                              "sort" );
      // Id 2 also requires show = '1', leaving hidden columns out.
      case 2:
        uri = ExportTableUri.exportTableUri;
        selection = BillingDbUtils
                          .newBuilder( "( section = 'EXPORT_SECTION_CUSTOMER' AND show = '1' AND user_id_fk = '" )
                          .append( getUserId() ).append( "')" )
                          .toString();
        return new CursorLoader( getContext(), uri, null, selection, null,
                                          "sort" );
      default:
        return null;
    }
  }

  /**
   * Stored default names and sort values are overwritten from the definitions when they differ.
   */
  @Override
  public boolean syncSection(Cursor data)
  {
    return syncExportItems( data, CustomerExportColumns.exportColumns( getContext() ) );
  }

  /**
   * Each reset beauty name is a separate database update, and loader 2 restarts afterwards.
   */
  @Override
  public void onBeautyNamesLoaded(Cursor data)
  {
    updateBeautyNames( data, CustomerExportColumns.exportColumns( getContext() ) );
  }
}
