/*
 * Connects the hashtag section to the shared export list, using HashtagRow for its column
 * definitions. The title, the two export-table queries and the two hooks are the section-specific
 * parts; loading order and list updates are handled by the base fragment. Rows are filtered by
 * section and active user and sorted by sort.
 */
package app.ui.export;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.telridor.raldaza.R;

import app.export.schema.ExportTableUri;
import app.export2.HashtagRow;
import app.ui.view.BillingDbUtils;

public class HashtagExportFragment extends ExportListFragment
{
  @Override
  public String getTitle()
  {
    return getResources().getString( R.string.navigation_drawer_title_tag_detail );
  }

  /**
   * Rows whose beauty name already equals the default name are left unchanged.
   */
  @Override
  public void onBeautyNamesLoaded(Cursor data)
  {
    updateBeautyNames( data, HashtagRow.hashtagExportColumns( getContext() ) );
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args)
  {
    Uri uri;
    String selection;
    switch( id )
    {
      // Shown and hidden hashtag rows are both returned here, so none are missed when comparing
      // with definitions.
      case 1:
      case 3:
        uri = ExportTableUri.exportTableUri;
        selection = BillingDbUtils
                          .newBuilder( "( section = 'EXPORT_SECTION_HASHTAG' AND user_id_fk = '" )
                          .append( getUserId() ).append( "')" )
                          .toString();
        return new CursorLoader( getContext(), uri, null, selection, null,
                                              "sort" );
      // Visible rows only, via show = '1'.
      case 2:
        uri = ExportTableUri.exportTableUri;
        selection = BillingDbUtils
                          .newBuilder( "( section = 'EXPORT_SECTION_HASHTAG' AND show = '1' AND user_id_fk = '" )
                          .append( getUserId() ).append( "')" )
                          .toString();
        return new CursorLoader( getContext(), uri, null, selection, null,
                                          "sort" );
      default:
        return null;
    }
  }

  /**
   * New rows take the active user's id and start with a beauty name equal to the default name.
   */
  @Override
  public boolean syncSection(Cursor data)
  {
    return syncExportItems( data, HashtagRow.hashtagExportColumns( getContext() ) );
  }
}
