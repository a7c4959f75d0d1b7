package app.ui.export;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import app.ui.list2.ExportListAdapter;
import app.ui.divider.DividerItemDecoration;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.ExportListListener;
import app.export.ColumnInfo;
import app.store.ActivityStore;
import app.export.schema.ExportTableUri;
import undo.UndoFragment;
import app.ui.view.BillingDbUtils;

import java.util.ArrayList;

/**
 * Base fragment that lists the export columns of one section
 */
public abstract class ExportListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks, ExportListListener
{
    /**
     * Created without a cursor; it receives the section's shown rows each time loader 2 finishes.
     */
    public ExportListAdapter adapter;
    public DataOperations    fragmentInteraction;
    public DataCallback      dialogInteraction;
    public Resources         resources;
    /**
     * A new receiver is created in every onStart call and unregistered in onStop, so the two calls
     * must stay paired.
     */
    public BroadcastReceiver updateReceiver;

    /**
     * Builds the list screen. It hides the empty-state text and icon, hides the floating button,
     * and gives the toolbar a back arrow. The list gets the adapter created in onCreate; if
     * onCreate has not run yet, the list gets a null adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.simple_list_fragment, container, false);

        TextView loName = (TextView) view.findViewById(R.id.empty);
        loName.setVisibility(View.GONE);
        ImageView loEmptyImg = (ImageView) view.findViewById(R.id.empty_icon);
        loEmptyImg.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The host activity must be a RaldazaActivity, otherwise this cast throws
        // ClassCastException.
        RaldazaActivity raldazaActivity = (RaldazaActivity) getActivity();
        raldazaActivity.setSupportActionBar( toolbar );
        ActionBar actionBar = raldazaActivity.getSupportActionBar();
        if( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
        }
        toolbar.setNavigationOnClickListener( new BackClickListener( this ) );

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.hide();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView( recyclerView, new LinearLayoutManager( getActivity() ) );
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClickable(true);

        return view;
    }

    /**
     * Resets each stored display name to its default. For each column, only the first stored row
     * with the same column name is checked. Columns with no stored row are skipped. Loader 2 is
     * restarted afterwards so the list shows the reset names.
     */
    public void updateBeautyNames(Cursor data, ArrayList<ColumnInfo> exportColumns)
    {
        ArrayList<ColumnInfo> itemList = readItems(data);

        for( ColumnInfo cInfo : exportColumns )
        {
            for( ColumnInfo item : itemList )
            {
                if( item.columnName.equals( cInfo.columnName ) )
                {
                    // Rows that already show the default are not written, so an unchanged section
                    // issues no updates.
                    if( !item.beautyName.equals( cInfo.defaultName ) )
                    {
                        ContentValues newValues = new ContentValues();
                        newValues.put( "beauty_name", cInfo.defaultName );
                        Uri uriBase = ExportTableUri.exportTableUri;
                        long newsItemId = item.rowId;
                        Uri uri = ContentUris.withAppendedId( uriBase, newsItemId );
                        ContentResolver resolver = getActivity().getContentResolver();
                        resolver.update( uri, newValues, null, null );
                    }
                    break;
                }
            }
        }
        restartLoader( 2 );
    }

    /**
     * Aligns the section's stored rows with its column definitions. Existing rows only have
     * default_name and sort updated, so a user's beauty_name, show and export choices are kept.
     * Missing columns are inserted with beauty_name equal to default_name. Returns true only if
     * nothing was inserted. Example: with 5 definitions and 3 matching stored rows, 2 rows are
     * inserted and the result is false.
     */
    public boolean syncExportItems(Cursor data, ArrayList<ColumnInfo> exportColumns)
    {
        int syncCount = 0;

        ArrayList<ColumnInfo> itemList = readItems(data);

        for( ColumnInfo cInfo : exportColumns )
        {
            boolean itemExists = false;
            for( ColumnInfo item : itemList )
            {
                if( item.columnName.equals( cInfo.columnName ) )
                {
                    itemExists = true;

                    ContentValues newValues = new ContentValues();
                    if( !item.defaultName.equals( cInfo.defaultName ) )
                    {
                        newValues.put( "default_name", cInfo.defaultName );
                    }
                    if( item.sort != cInfo.sort )
                    {
                        newValues.put( "sort", cInfo.sort );
                    }
                    // An update is issued only when at least one of the two fields differs.
                    if( newValues.size() > 0 )
                    {
                        Uri uriBase = ExportTableUri.exportTableUri;
                        long newsItemId = item.rowId;
                        Uri uri = ContentUris.withAppendedId( uriBase, newsItemId );
                        ContentResolver resolver = getActivity().getContentResolver();
                        resolver.update( uri, newValues, null, null );
                    }
                    break;
                }
            }
            if( !itemExists )
            {
                syncCount++;

                ContentValues newValues = new ContentValues();
                newValues.put( "section", cInfo.section );
                newValues.put( "table_name", cInfo.tableName );
                newValues.put( "column_name", cInfo.columnName );
                newValues.put( "default_name", cInfo.defaultName );
                newValues.put( "beauty_name", cInfo.defaultName );
                newValues.put( "show", cInfo.show );
                newValues.put( "sort", cInfo.sort );
                newValues.put( "export", cInfo.export );
                newValues.put( "query", cInfo.query );

                // New rows are tagged with the active user id from ActivityStore, which the
                // section queries filter on.
                newValues.put( "user_id_fk", ActivityStore.getActiveId(getContext()) );

                Uri uri = ExportTableUri.exportTableUri;
                ContentResolver resolver = getActivity().getContentResolver();
                resolver.insert( uri, newValues );
            }
        }

        // Only inserts are counted, so rows that were merely updated never make this false.
        return syncCount <= 0;
    }

    /**
     * The host activity must implement both DataOperations and DataCallback. If either is missing,
     * attaching fails at once with a ClassCastException naming the interface. The section number
     * defaults to 0 when the arguments have no entry for it.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        RaldazaActivity raldazaActivity = (RaldazaActivity) getActivity();
        raldazaActivity.onSectionAttached(getArguments().getInt( "section_number", 0 ), getTitle());

        try
        {
            fragmentInteraction = (DataOperations) getActivity();
        }
        catch( ClassCastException e )
        {
            throw new ClassCastException( getActivity().toString() + " must implement FragmentInteraction" );
        }

        try
        {
            dialogInteraction = (DataCallback) getActivity();
        }
        catch( ClassCastException e )
        {
            throw new ClassCastException( getActivity().toString() + " must implement DialogInteraction" );
        }
    }

    /**
     * Clearing the references lets onOptionsItemSelected skip the dialog after this point, because
     * onOptionsItemSelected checks for null first.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        fragmentInteraction = null;
        dialogInteraction = null;
    }

    /**
     * The reset item counts as handled even when no dialog can be shown. Every other item returns
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if( id == R.id.reset )
        {
            if( dialogInteraction != null )
            {
                String title = resources.getString(R.string.edit_export_reset_title);
                String message = resources.getString(R.string.edit_export_reset_message);
                String yes = resources.getString(R.string.default_dialog_reset_text);
                String projectListReceiver = getTag();
                dialogInteraction.showConfirmDialog(500, 29, projectListReceiver, title, message, yes );
            }
            return true;
        }

        return false;
    }

    /**
     * Retrieves the list-title for the corresponding fragment
     * @return String: current list-title
     */
    public abstract String getTitle();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * resources and adapter are set here because onCreateView and onOptionsItemSelected both use
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        resources = getResources();
        adapter = new ExportListAdapter( getActivity(), null, this );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.export_list_menu, menu);
    }

    /**
     * The restart of loader 1 is posted to a Handler, so it runs in a later pass of this thread's
     * message loop rather than inside this call.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                restartLoader( 1 );
            }
        });
    }

    /**
     * The receiver listens for the "UPDATE_EXPRTLIST" action and reloads only the shown-column
     * list.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        updateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                restartLoader( 2 );
            }
        };
        IntentFilter filter = new IntentFilter("UPDATE_EXPRTLIST");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so this
     * call must only follow onStart.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Restarts the given loader if it exists and is not reset, otherwise initializes it
     * @param loaderId int: id of the loader
     */
    public void restartLoader(int loaderId)
    {
        if( isAdded() )
        {
            Loader loader = LoaderManager.getInstance(this).getLoader(loaderId);
            if( loader != null && !loader.isReset() )
            {
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
            }
            else
            {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            }
        }
    }

    /**
     * Syncs section-specific to the saved items of database
     * @param data   Cursor: database items of current list
     * @return boolean: true if no new items to sync
     */
    public abstract boolean syncSection(Cursor data);

    /**
     * Updates the section's beauty names from its column definitions
     * @param data   Cursor: database items of current list
     */
    public abstract void onBeautyNamesLoaded(Cursor data);

    /**
     * Loader 1 syncs first and then starts loader 2, so newly inserted rows appear in the list.
     * The result of syncSection is ignored here.
     */
    @Override
    public void onLoadFinished(Loader loader, Object result)
    {
        Cursor data = (Cursor) result;
        // 1: all columns to sync, 2: shown columns for the list, 3: all columns for beauty names
        switch( loader.getId() )
        {
            case 1:
                syncSection( data );
                restartLoader( 2 );
                break;
            case 2:
                adapter.swapCursor( data );
                break;
            case 3:
                onBeautyNamesLoaded( data );
                break;
        }
    }


    /**
     * Retrieves the id of the active user
     * @return int
     */
    public int getUserId()
    {
        return ActivityStore.getActiveId( getActivity() );
    }


    @Override
    public void onLoaderReset(Loader loader)
    {
        switch( loader.getId() )
        {
            case 2:
                adapter.swapCursor( null );
                break;
        }
    }

    /**
     * Reads list-data from database and adds it to a list
     * @param cursor Cursor
     * @return ArrayList<ColumnInfo>
     */
    public final ArrayList<ColumnInfo> readItems(Cursor cursor)
    {
        ArrayList<ColumnInfo> itemList = new ArrayList<>();
        if( cursor != null && cursor.moveToFirst() )
        {
            while( cursor.getPosition() != cursor.getCount() )
            {
                itemList.add( ColumnInfo.fromCursor( cursor ) );
                // moveToNext returns false once it passes the last row, which ends the loop even
                // if the position check does not.
                if( !cursor.moveToNext() )
                {
                    break;
                }
            }
            cursor.moveToFirst();
        }
        return itemList;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


}
