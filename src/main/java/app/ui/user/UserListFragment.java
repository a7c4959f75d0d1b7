/*
 * Shows the users of the user table in a RecyclerView fed by loader 0, with an empty hint when no
 * rows come back. Setup follows the lifecycle: onAttach takes the host activity as both callback
 * interfaces, onCreate makes a cursorless adapter, onCreateView wires views and row listeners,
 * onStart registers a reload receiver, and onResume starts or restarts the loader. A long press
 * records userId and userActive, which the context menu, the activate action and deleteUser read
 * later. deleteUser removes the user's dependent rows table by table, then the user row,
 * broadcasts a spinner update and reloads the list.
 */
package app.ui.user;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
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
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingTableUri;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.FavoriteTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectTable;
import app.export.schema.SoftwareTable;
import app.export.schema.TaskTable;
import app.export.schema.UserTable;
import app.export.schema.VacationExportColumns;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.UserListAdapter;
import app.ui.view.BillingDbUtils;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

public class UserListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Columns requested by onCreateLoader, so every cursor handed to the adapter carries exactly
     * these six columns.
     */
    public static final String[] USER_PROJECTION = {
            "_id",
            "activ",
            "a_t",
            "forename",
            "surname",
            "name"};

    public FloatingActionButton addButton;
    /**
     * The host activity, set in onAttach and nulled in onDetach; the click listeners and
     * onOptionsItemSelected check it for null before calling it.
     */
    public DataOperations interactionListener;
    public UserListAdapter adapter;
    public TextView emptyText;
    public ImageView emptyIcon;
    public BroadcastReceiver updateReceiver;
    /**
     * The same host activity seen as the dialog callback, with the same attach and detach
     * lifetime.
     */
    public DataCallback dialogListener;
    public Resources resources;

    /**
     * Set by the long-click listener before the context menu opens, and read by the menu actions
     * and deleteUser.
     */
    public long userId;
    /**
     * True when the long-pressed row's tag marked the user active; it decides whether any context
     * menu items are added.
     */
    public boolean userActive;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the fragment does not receive onOptionsItemSelected for the add item.
        setHasOptionsMenu(true);
    }

    /**
     * Always returns true. Loader id 0 is the only loader this fragment uses, here and in onResume.
     */
    public boolean reloadUsers() {
        // restartLoader drops any load in progress and builds a fresh CursorLoader through
        // onCreateLoader, so changed rows reach onLoadFinished.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The fragment needs an arguments bundle before it is attached, or getArguments() returns
        // null and this throws; a bundle without section_number yields section 0.
        int section = this.getArguments().getInt("section_number", 0);
        ((RaldazaActivity) getActivity()).onSectionAttached(section, null);
        try {
            // The host must implement both DataOperations and DataCallback and must be a
            // RaldazaActivity; attaching to any other activity fails here or on the cast above.
            this.interactionListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            // The rethrown exception carries the activity's name, so the message says which host
            // lacked which interface.
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }
        try {
            this.dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // For an active user nothing is inflated, so no delete or activate items appear for that
        // row.
        if (!userActive) getActivity().getMenuInflater().inflate(R.menu.user_contextmenu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns false while this fragment is not the visible one, which leaves the menu item for
        // other fragments.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.delete:
                    if (dialogListener != null) {
                        String title = resources.getString(R.string.user_delete_title);
                        String message = resources.getString(R.string.user_delete_message);
                        String button2 = resources.getString(R.string.default_dialog_delete_text);
                        // This path only shows the confirmation; no rows are deleted here.
                        dialogListener.showConfirmDialog(110, 4, getTag(), title, message, button2);
                    }
                    return true;
                case R.id.activate:
                    // A user is made active only when no booking is active or paused; otherwise
                    // the warning dialog is shown and nothing changes.
                    if (!ExportHelper.hasActiveBooking(getContext()) && !ExportHelper.hasPausedBooking(getContext())) {
                        // userId is the id stored by the most recent long press.
                        ActivityStore.setActiveActivity(Raldaza.appContext, userId);
                        reloadUsers();
                        // Tells the host activity the user list was loaded, passing true.
                        interactionListener.onUserListLoaded(true);
                    } else {
                        if (dialogListener != null) {
                            String title = resources.getString(R.string.user_has_active_booking_title);
                            String message = resources.getString(R.string.user_has_active_booking_message);
                            dialogListener.showWarningDialog(110, 12, getTag(), title, message);
                        }
                    }
                    return true;
            }
        }
        // Reached for unknown items or while hidden, so the selection is not consumed.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.simple_list_fragment, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The cast requires a RaldazaActivity host; its toolbar from this layout becomes the
        // support action bar.
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);
        addButton = (FloatingActionButton) v.findViewById(R.id.fab);
        addButton.setOnClickListener(new AddUserClickListener(this));
        emptyText = (TextView) v.findViewById(R.id.empty);
        emptyIcon = (ImageView) v.findViewById(R.id.empty_icon);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));

        // The adapter was created in onCreate without a cursor. Rows appear only once
        // onLoadFinished swaps one in.
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The RecyclerView itself takes no long clicks; long presses are handled per row through
        // the click support below.
        recyclerView.setLongClickable(false);
        // A row's showContextMenu passes the request up through its parents, so registering on the
        // RecyclerView lets onCreateContextMenu run for any row.
        recyclerView.setOnCreateContextMenuListener(this);
        RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.get(recyclerView);
        // Both listeners keep this fragment and read its fields only when a click happens.
        clickSupport.onItemClickListener = new UserItemClickListener(this);
        clickSupport.setOnItemLongClickListener(new UserItemLongClickListener(this));

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the click listeners and the add item stop forwarding to the activity.
        interactionListener = null;
        dialogListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Same action as the floating add button.
            case R.id.add:
                if (interactionListener != null)
                    interactionListener.showUserAddFragment();
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The section is reported again on every resume, not only on attach.
        int section = this.getArguments().getInt("section_number", 0);
        ((RaldazaActivity) getActivity()).onSectionAttached(section, null);

        // Posting defers the loader call until the current callback has returned. The runnable
        // checks isAdded() again at that later point.
        Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;

                // getLoader returns null before the first initLoader, so the else branch runs on
                // the first resume.
                Loader loader =
                        LoaderManager.getInstance(UserListFragment.this).getLoader(0);

                // An existing loader gets the same restartLoader call that reloadUsers makes.
                // Otherwise initLoader is called.
                if (loader != null && !loader.isReset()) {
                    LoaderManager.getInstance(UserListFragment.this).restartLoader(0, null, UserListFragment.this);
                } else {
                    LoaderManager.getInstance(UserListFragment.this).initLoader(0, null, UserListFragment.this);
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on every onStart. onStop must run in between, or the earlier
        // receiver stays registered.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action while the fragment is started reloads the list.
                reloadUsers();
            }
        };
        IntentFilter filter = new IntentFilter("UPDATE_USER_LIST");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    // called when the loader is created
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle arg1) {
        // Create a new CursorLoader with the following query parameters.
        return new CursorLoader(getActivity(), UserTable.uri,
                USER_PROJECTION, null, null,
                null);
    }

    // called when the Loader has finished loading data
    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // The loader is a CursorLoader, so the result is cast to Cursor.
        Cursor data = (Cursor) result;
        adapter.swapCursor(data);
        // The empty hint shows when getItemCount() reports zero rows and is hidden again once rows
        // exist.
        if (adapter.getItemCount() == 0) {
            // The hint text is set on each empty load, not once in onCreateView.
            emptyText.setText(getResources().getString(R.string.emptyTextCustomer));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);

        }
    }

    // called when the loader is being reset
    @Override
    public void onLoaderReset(Loader loader) {
        // The adapter releases its cursor because the loader is about to close it.
        adapter.swapCursor(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
    }

    /**
     * Deletes, in this order, the user's vacations, favorites, categories, category tasks,
     * operations, software, customers, contacts, bookings, tasks and projects, then the user row.
     * For categories, operations, software, customers, contacts and projects the row with _id 1 is
     * excluded from the selection. Each table is handled the same way: query the _id values whose
     * user_id_fk matches, then delete each row through its item URI. It ends by broadcasting and
     * reloading the list.
     */
    public void deleteUser() {
        // The application context is used for every provider call and for the broadcast.
        Context context = Raldaza.appContext;
        // userId is copied once, so the whole cascade uses a single id even if another long press
        // changes the field.
        long id = userId;

        //delete all vacations with this foreignkey
        String SELECTION_VACATION = BillingDbUtils.concatStringLong("user_id_fk = ", id);
        // A null cursor skips this table entirely.
        Cursor cursorVacation = context.getContentResolver().query(
                VacationExportColumns.vacationUri, new String[]{"_id"}, SELECTION_VACATION, null,
                null);
        if (cursorVacation != null) {
            while (cursorVacation.moveToNext()) {
                // The projection has only _id, so the column index is looked up by name but is 0.
                long foreignKeyId = cursorVacation.getLong(cursorVacation.getColumnIndex("_id"));
                // Each row is removed one at a time through its item URI, not through a single
                // delete with the selection.
                Uri uri = ContentUris.withAppendedId(VacationExportColumns.vacationUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            // Each cursor is closed once its table's loop ends.
            cursorVacation.close();
        }

        //delete all favorites with this foreignkey
        String SELECTION_FAVORITE = BillingDbUtils.concatStringLong("user_id_fk = ", id);
        Cursor cursorFavorite = context.getContentResolver().query(
                FavoriteTableUri.favoriteTableUri, new String[]{"_id"}, SELECTION_FAVORITE, null,
                null);
        if (cursorFavorite != null) {
            while (cursorFavorite.moveToNext()) {
                long foreignKeyId = cursorFavorite.getLong(cursorFavorite.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(FavoriteTableUri.favoriteTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorFavorite.close();
        }

        //delete all categories with this foreignkey except for the one with id 1.
        String SELECTION_CATEGORY = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        Cursor cursorCategory = context.getContentResolver().query(
                CategoryTableUri.categoryTableUri, new String[]{"_id"}, SELECTION_CATEGORY, null,
                null);
        if (cursorCategory != null) {
            while (cursorCategory.moveToNext()) {
                long foreignKeyId = cursorCategory.getLong(cursorCategory.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorCategory.close();
        }

        //delete all category tasks with this foreignkey
        String SELECTION_CATEGORY_TASK = BillingDbUtils.concatStringLong("user_id_fk = ", id);
        Cursor cursorCategoryTask = context.getContentResolver().query(
                CategoryTaskTableUri.categoryTaskTableUri, new String[]{"_id"}, SELECTION_CATEGORY_TASK, null,
                null);
        if (cursorCategoryTask != null) {
            while (cursorCategoryTask.moveToNext()) {
                long foreignKeyId = cursorCategoryTask.getLong(cursorCategoryTask.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorCategoryTask.close();
        }


        //delete all operations with this foreignkey except for the one with id 1.
        String SELECTION_OPERATION = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        Cursor cursorOperation = context.getContentResolver().query(
                OperationTable.uri, new String[]{"_id"}, SELECTION_OPERATION, null,
                null);
        if (cursorOperation != null) {
            while (cursorOperation.moveToNext()) {
                long foreignKeyId = cursorOperation.getLong(cursorOperation.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(OperationTable.uri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorOperation.close();
        }

        //delete all software with this foreignkey except for the one with id 1.
        String SELECTION_SOFTWARE = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        Cursor cursorSoftware = context.getContentResolver().query(
                SoftwareTable.uri, new String[]{"_id"}, SELECTION_SOFTWARE, null,
                null);
        if (cursorSoftware != null) {
            while (cursorSoftware.moveToNext()) {
                long foreignKeyId = cursorSoftware.getLong(cursorSoftware.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(SoftwareTable.uri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorSoftware.close();
        }

        //delete all customer with this foreignkey except for the one with id 1.
        String SELECTION_CUSTOMER = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        Cursor cursorCustomer = context.getContentResolver().query(
                CustomerTableUri.customerTableUri, new String[]{"_id"}, SELECTION_CUSTOMER, null,
                null);
        if (cursorCustomer != null) {
            while (cursorCustomer.moveToNext()) {
                long foreignKeyId = cursorCustomer.getLong(cursorCustomer.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(CustomerTableUri.customerTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorCustomer.close();
        }

        //delete all contacts with this foreignkey except for the one with id 1.
        String SELECTION_CONTACT = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        Cursor cursorContact = context.getContentResolver().query(
                ContactTableUri.contactTableUri, new String[]{"_id"}, SELECTION_CONTACT, null,
                null);
        if (cursorContact != null) {
            while (cursorContact.moveToNext()) {
                long foreignKeyId = cursorContact.getLong(cursorContact.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(ContactTableUri.contactTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorContact.close();
        }

        //delete all bookings with this foreignkey
        String SELECTION_BOOKING = BillingDbUtils.concatStringLong("user_id_fk = ", id);
        // Bookings are removed after customers and contacts and before tasks and projects.
        Cursor cursorBooking = context.getContentResolver().query(
                BookingTableUri.bookingTableUri, new String[]{"_id"}, SELECTION_BOOKING, null,
                null);
        if (cursorBooking != null) {
            while (cursorBooking.moveToNext()) {
                long foreignKeyId = cursorBooking.getLong(cursorBooking.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(BookingTableUri.bookingTableUri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorBooking.close();
        }

        //delete all tasks with this foreignkey
        String SELECTION_TASK = BillingDbUtils.concatStringLong("user_id_fk = ", id);
        Cursor cursorTask = context.getContentResolver().query(
                TaskTable.uri, new String[]{"_id"}, SELECTION_TASK, null,
                null);
        if (cursorTask != null) {
            while (cursorTask.moveToNext()) {
                long foreignKeyId = cursorTask.getLong(cursorTask.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(TaskTable.uri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorTask.close();
        }

        //delete all projects with this foreignkey except for the one with id 1.
        String SELECTION_PROJECT = BillingDbUtils.buildStringWithInt(BillingDbUtils.buildLongString("user_id_fk = ", id, " AND NOT ", "_id"), "= '", 1, "'");
        // Projects come last among the dependent tables, and their _id 1 row is kept.
        Cursor cursorProject = context.getContentResolver().query(
                ProjectTable.uri, new String[]{"_id"}, SELECTION_PROJECT, null,
                null);
        if (cursorProject != null) {
            while (cursorProject.moveToNext()) {
                long foreignKeyId = cursorProject.getLong(cursorProject.getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(ProjectTable.uri, foreignKeyId);
                context.getContentResolver().delete(uri, null, null);
            }
            cursorProject.close();
        }


        // The user row itself is deleted only after every dependent table has been processed.
        Uri uri = ContentUris.withAppendedId(UserTable.uri, id);
        context.getContentResolver().delete(uri, null, null);

        //ask receivers to update the user spinner and ignore the stored selection.
        Intent intent = new Intent();
        intent.setAction("UPDATE_USER_SPINNER");
        intent.putExtra("IGNORE_SPINNER_SELECTION_ID", true);
        // Sent through the application context as an implicit broadcast carrying only the action
        // and this extra.
        Raldaza.appContext.sendBroadcast(intent);

        // Refreshes this list so the deleted user disappears.
        reloadUsers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the dialog texts built in onContextItemSelected.
        resources = getResources();
        // Starts without a cursor and stays empty until onLoadFinished supplies one.
        adapter = new UserListAdapter(getActivity(), null);
    }

    /**
     * Undo takes no action in this fragment.
     */
    @Override
    public void onUndoClicked() {
    }

    @Override
    public void onDeleteDismissed() {
        // Passes 13 to databaseInteraction, a field this class inherits rather than declares.
        databaseInteraction.onIndex(13);
    }

}
