/*
 * Shows the current user's contacts in a RecyclerView that is fed by loader 0. It also handles the
 * toolbar, the add button, the empty-state views, the sort and export menus, and a context menu
 * for archiving, deleting and editing a contact, with undo support for deletes. onCreate builds
 * the adapter with no cursor. onCreateView wires the views to that adapter. onResume posts
 * initLoader, and onLoadFinished swaps the resulting cursor in and updates the empty views and the
 * contact count. Sorting keeps four pieces of shared state: sortWhich, sortAscending, sortFlags
 * and sortOrder. toggleSort and restoreSortOrder write that state, and every restartLoader
 * requeries with it. Broadcast receivers registered in onStart and removed in onStop trigger a
 * reload or a CSV export. A long-press records the selected contact before the context menu opens,
 * and the menu handlers read that selection.
 */
package app.contact.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.ui.list2.ContactListAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.ui.divider.DividerItemDecoration;
import undo.UndoFragment;
import app.export.RecyclerItemClickSupport;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.util.Arrays;

/**
 * Subclasses must supply onCreateLoader, which is not implemented here, and exportCsv. They can
 * also swap the menu and the sort dialog through getMenuResource and showSortDialog.
 */
public abstract class BaseListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks
{
    public static final String TAG = BaseListFragment.class.getSimpleName();

    /**
     * Column list that subclass loaders pass as the projection. The cursor handed to the adapter
     * contains only these columns.
     */
    public static final String[] PROJECTION = {
            "_id",
            "a_t",
            "forename",
            "surname",
            "modified",
            // customer aliases
            "cu_name",
            "cu_id",
            "cu_color",
            "cu_archived",
            // end customer aliases
            "archived",
            "sort_number",
            "color",
            // project aliases
            "p_o_sum",
            "p_c_sum",
            "p_a_o_sum",
            "p_a_c_sum",
            "user_id"
    };

    /**
     * Both views are looked up in findEmptyViews during onCreateView. onLoadFinished expects them
     * to be set by the time a load finishes.
     */
    public TextView emptyText;
    public ImageView emptyIcon;

    public ContactListAdapter adapter;
    public FloatingActionButton fab;

    /**
     * Set from the cursor row count in onLoadFinished. It stays null until the first load
     * completes, so an early info dialog receives null as its argument.
     */
    public String contactCount;

    /**
     * Filled by the item long-click listener just before the context menu opens. The context-menu
     * handlers and the subclass activation path read these fields afterwards.
     */
    public long selectedContactId, selectedCustomerId;
    public boolean selectedArchived;

    public String sortOrder;
    /**
     * At most one entry is true, because setSortFlag clears the rest. A true entry means that
     * column is currently sorted descending, so the next toggleSort on it switches to ascending.
     */
    public boolean[] sortFlags = new boolean[5];
    /**
     * Column index from 0 to 4: forename, surname, customer name then surname, p_o_sum, and
     * p_c_sum. It matches the case order in toggleSort and restoreSortOrder.
     */
    public int sortWhich;
    public boolean sortAscending;

    public boolean activated;

    /**
     * Saved in createState and restored in restoreState2. onUndoClicked reads it to decide whether
     * the contact's bookings are un-archived along with the contact.
     */
    public boolean projectDeleteChecked;

    public Resources resources;

    /**
     * Both callbacks point at the host activity between onAttach and onDetach, and are null
     * otherwise.
     */
    public DataOperations interaction;

    public DataCallback dialogInteraction;

    /**
     * Created and registered in onStart and unregistered in onStop, so they only react while the
     * fragment is started.
     */
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver exportReceiver;

    /**
     * Flags start cleared here because restoreSortOrder only ever sets a flag and never clears
     * one. The adapter starts without a cursor; onLoadFinished supplies it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // reset sort flags
        Arrays.fill(sortFlags, false);
        // get resources
        resources = getResources();
        // initialize adapter
        adapter = new ContactListAdapter(getActivity(), null);
    }

    /**
     * Installs this layout's toolbar as the host's action bar, then wires the add button, the
     * empty views and the list. The host must be a RaldazaActivity or the cast throws.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View v = inflater.inflate(R.layout.simple_list_fragment, container, false);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        // create toolbar
        final RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar built from the toolbar just installed, so the menu
        // icon and the up flag apply to that toolbar.
        final ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupFab(v);

        findEmptyViews(v);

        setupRecyclerView(v);

        return v;
    }

    /**
     * Relies on adapter already existing from onCreate. Registering this fragment as the
     * context-menu listener means the menu opened by showContextMenu on an item view is built by
     * onCreateContextMenu.
     */
    public void setupRecyclerView(View v)
    {
        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.list);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        recyclerView.setOnCreateContextMenuListener(this);

        final RecyclerItemClickSupport support = RecyclerItemClickSupport.get(recyclerView);
        support.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long itemId)
            {
                // A click is ignored while the fragment is detached. Otherwise itemId is passed on
                // as the contact id for the detail screen.
                if (interaction != null)
                {
                    interaction.showContactDetail(itemId);
                }
            }
        };
        support.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long itemId)
            {
                selectedContactId = itemId;
                // The adapter must have stored a Long and a Boolean under these tags on every item
                // view. A missing tag would throw on unboxing.
                selectedCustomerId = (Long) view.getTag(R.id.CONTACT_ITEM_CUSTOMER_ID_TAG);
                selectedArchived = (Boolean) view.getTag(R.id.CONTACT_ITEM_ISARCHIVED_TAG);
                // The selection is recorded first because onCreateContextMenu picks the archived
                // or the normal menu from selectedArchived.
                view.showContextMenu();
                return true;
            }
        });
    }

    public void findEmptyViews(View view)
    {
        // find the textview which shows the message when the list is empty
        emptyText = (TextView) view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
    }

    /**
     * The button leads to the same addContact path as the add menu entry.
     */
    public void setupFab(View view)
    {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addContact();
            }
        });
    }

    public void addContact()
    {
        if (interaction != null)
        {
            interaction.onAddContact();
        }
    }

    /**
     * When restoreSavedState reports restored state and deleteAction is still set, the undo
     * message is shown again so the delete can still be reverted after recreation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        boolean stateRestored = restoreSavedState();
        // show undo message if necessary
        if (stateRestored)
        {
            if (deleteAction)
            {
                showUndoMessage(resources.getText(R.string.contact_delete_toast).toString());
            }
        }
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        // Starts a new or restarts an existing Loader in this manager
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                initLoader();
            }
        });
        super.onResume();
    }

    public void initLoader()
    {
        // The isAdded check is needed because the posted runnable can run after the fragment has
        // been removed, and starting a loader then must be avoided.
        if (isAdded())
        {
            // start loader
            Loader loader = LoaderManager.getInstance(this).getLoader(0);
            // initLoader is used when there is no live loader 0. An existing loader is restarted
            // instead, so the query runs again with the current sortOrder rather than handing back
            // old data.
            if (loader == null || loader.isReset())
            {
                LoaderManager.getInstance(this).initLoader(0, null, this);
            } else
            {
                LoaderManager.getInstance(this).restartLoader(0, null, this);
            }
        }
    }

    /**
     * Re-creates loader 0 through onCreateLoader, which picks up any new sortOrder or data change.
     * It always returns true.
     */
    public boolean restartLoader()
    {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    public int getMenuResource()
    {
        return R.menu.contact_list_menu;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(getMenuResource(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Unknown ids return false so other handlers can process the item. Every handled id
        // returns true, even when the callback is null and nothing happens.
        switch (item.getItemId())
        {
            case R.id.add:
                addContact();
                return true;
            case R.id.info:
                if (dialogInteraction != null)
                {
                    // contactCount is the only value handed to the info dialog for the
                    // contact_list_state text.
                    dialogInteraction.showInfoDialog2(resources.getString(R.string.contact_list_state), new String[]{contactCount});
                }
                return true;
            case R.id.export:
                if (dialogInteraction != null)
                {
                    final String currentFragmentTag = getTag();
                    dialogInteraction.showChoiceDialog(30, 2,
                            currentFragmentTag, resources.getString(R.string.export_title), R.array.export_entry_list_1);
                }
                return true;
            case R.id.export_settings:
                if (interaction != null)
                {
                    interaction.openExportSection("EXPORT_SECTION_CONTACT");
                }
                return true;
            case R.id.sort:
                showSortDialog(getTag());
                return true;
        }
        return false;
    }

    /**
     * The sort dialog lists contactlist_sort_entry. Subclasses override this to offer a different
     * list.
     */
    public void showSortDialog(final String currentFragmentTag)
    {
        if (dialogInteraction != null)
        {
            dialogInteraction.showChoiceDialog(
                    30, 1, currentFragmentTag,
                    resources.getString(R.string.sort_title), R.array.contactlist_sort_entry );
        }
    }

    /**
     * requestCode can be a list position from 0 to 4 or the string id of the entry, and both map
     * to the same case. For example, with all flags clear, toggleSort(1) sets surname DESC and
     * marks flag 1. A second toggleSort(1) then sets surname ASC and clears it. Picking another
     * column clears flag 1, so that column starts DESC. A code matching no case leaves the sort
     * unchanged, but the toast and the reload still run.
     */
    public void toggleSort(int requestCode)
    {
        switch (requestCode)
        {
            case 0:
            case R.string.sort_entry_forename:
                sortWhich = 0;
                if (!sortFlags[sortWhich])
                {
                    sortOrder = "forename COLLATE LOCALIZED DESC";
                    setSortFlag(0, true);
                    sortAscending = false;
                } else
                {
                    sortOrder = "forename COLLATE LOCALIZED ASC";
                    setSortFlag(0, false);
                    sortAscending = true;
                }
                break;
            case 1:
            case R.string.sort_entry_surname:
                sortWhich = 1;
                if (sortFlags[sortWhich])
                {
                    sortOrder = "surname COLLATE LOCALIZED ASC";
                    setSortFlag(1, false);
                    sortAscending = true;
                } else
                {
                    sortOrder = "surname COLLATE LOCALIZED DESC";
                    setSortFlag(1, true);
                    sortAscending = false;
                }
                break;
            case 2:
            case R.string.sort_entry_customer:
                sortWhich = 2;
                if (sortFlags[sortWhich])
                {
                    sortOrder = "cu_name COLLATE LOCALIZED ASC, surname COLLATE LOCALIZED ASC";
                    setSortFlag(2, false);
                    sortAscending = true;
                } else
                {
                    sortOrder = "cu_name COLLATE LOCALIZED DESC, surname COLLATE LOCALIZED DESC";
                    setSortFlag(2, true);
                    sortAscending = false;
                }
                break;
            case 3:
            case R.string.sort_entry_project_open:
                sortWhich = 3;
                if (sortFlags[sortWhich])
                {
                    sortOrder = "p_o_sum COLLATE LOCALIZED ASC";
                    setSortFlag(3, false);
                    sortAscending = true;
                } else
                {
                    sortOrder = "p_o_sum COLLATE LOCALIZED DESC";
                    setSortFlag(3, true);
                    sortAscending = false;
                }
                break;
            case 4:
            case R.string.sort_entry_project_close:
                sortWhich = 4;
                if (sortFlags[sortWhich])
                {
                    sortOrder = "p_c_sum COLLATE LOCALIZED ASC";
                    setSortFlag(4, false);
                    sortAscending = true;
                } else
                {
                    sortOrder = "p_c_sum COLLATE LOCALIZED DESC";
                    setSortFlag(4, true);
                    sortAscending = false;
                }
                break;
        }
        // create toast
        String s1 = resources.getString(R.string.arrow_up);
        // The arrow reflects the direction chosen above: up for ascending, down for descending.
        if (!sortAscending)
        {
            s1 = resources.getString(R.string.arrow_down);
        }
        final StringBuilder builder = new StringBuilder();
        // builder starts with the sort_toast text and a space separator. buildResourceString then
        // adds text for requestCode and the arrow.
        BillingDbUtils.appendStringResource(resources, R.string.sort_toast, builder, " ");
        Toast.makeText(getActivity(), BillingDbUtils.buildResourceString(resources, requestCode, builder, " ", s1),
                Toast.LENGTH_SHORT).show();
        // change sort order
        restartLoader();
    }

    /**
     * Clears every flag except pos, and sets pos only when flag is true. So setSortFlag(pos,
     * false) clears all five. For example, {F,T,F,F,F} with setSortFlag(3, true) becomes
     * {F,F,F,T,F}.
     */
    public final void setSortFlag(int pos, boolean flag)
    {
        for (int index = 0; index < sortFlags.length; ++index)
        {
            if (index == pos && flag)
            {
                sortFlags[index] = true;
            } else
            {
                sortFlags[index] = false;
            }
        }
    }

    public void loadSortPreferences(String whichKey, String ascendingKey)
    {
        // With no stored values, the defaults are column 1 (surname) and ascending. The fragment
        // must be attached, since getActivity() supplies the preferences.
        SharedPreferences preferences = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortWhich = preferences.getInt(whichKey, 1);
        sortAscending = preferences.getBoolean(ascendingKey, true);
    }

    public void saveSortPreferences(String whichKey, String ascendingKey)
    {
        // Writes to the same preferences file that loadSortPreferences reads. apply() commits in
        // the background without blocking.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();
        editor.putInt(whichKey, sortWhich);
        editor.putBoolean(ascendingKey, sortAscending);
        editor.apply();
    }

    /**
     * Turns the loaded sortWhich and sortAscending back into sortOrder, matching the strings
     * toggleSort builds. For example, which 2 with descending gives the customer DESC order and
     * sets flag 2, so the next toggleSort(2) goes to ascending. A sortWhich outside 0 to 4 leaves
     * sortOrder as it was.
     */
    public void restoreSortOrder()
    {
        // rebuild the sort order from the stored column and direction; only a descending order marks its flag
        switch (sortWhich)
        {
            case 0:
                if (sortAscending)
                {
                    sortOrder = "forename COLLATE LOCALIZED ASC";
                } else
                {
                    sortOrder = "forename COLLATE LOCALIZED DESC";
                    setSortFlag(0, true);
                }
                break;
            case 1:
                if (sortAscending)
                {
                    sortOrder = "surname COLLATE LOCALIZED ASC";
                } else
                {
                    sortOrder = "surname COLLATE LOCALIZED DESC";
                    setSortFlag(1, true);
                }
                break;
            case 2:
                if (sortAscending)
                {
                    sortOrder = "cu_name COLLATE LOCALIZED ASC, surname COLLATE LOCALIZED ASC";
                } else
                {
                    sortOrder = "cu_name COLLATE LOCALIZED DESC, surname COLLATE LOCALIZED DESC";
                    setSortFlag(2, true);
                }
                break;
            case 3:
                if (sortAscending)
                {
                    sortOrder = "p_o_sum COLLATE LOCALIZED ASC";
                } else
                {
                    sortOrder = "p_o_sum COLLATE LOCALIZED DESC";
                    setSortFlag(3, true);
                }
                break;
            case 4:
                if (sortAscending)
                {
                    sortOrder = "p_c_sum COLLATE LOCALIZED ASC";
                } else
                {
                    sortOrder = "p_c_sum COLLATE LOCALIZED DESC";
                    setSortFlag(4, true);
                }
                break;
        }
    }

    /**
     * Receivers are created and registered on every call and unregistered in onStop(), so the two
     * calls must stay paired. A second call before onStop() would overwrite the fields and leave
     * the earlier receivers registered.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // create broadcast receiver to receive update signal
        updateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // update list
                restartLoader();
            }
        };
        IntentFilter updateFilter = new IntentFilter("UPDATE_CONTACTLIST");
        // The receiver is registered on the activity, so a UPDATE_CONTACTLIST broadcast reloads
        // the list through restartLoader.
        getActivity().registerReceiver(updateReceiver, updateFilter);


        exportReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // An EXPORT_CONTACTLIST_CSV broadcast leads to startExport and its permission
                // check.
                startExport();
            }
        };
        IntentFilter exportFilter = new IntentFilter("EXPORT_CONTACTLIST_CSV");
        getActivity().registerReceiver(exportReceiver, exportFilter);
    }

    public final void startExport()
    {
        // exportCsv runs only when requestWritePermission returns true. Otherwise a failure toast
        // is shown on the application context.
        if (ExportHelper.requestWritePermission(Raldaza.appContext, getActivity(), 16))
        {
            exportCsv();
        } else
        {
            Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * adapter.getItemCount() is read after the swap, so it reflects the new cursor. Both empty
     * views share one visibility value: shown when there are no rows, hidden otherwise.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // called if the loader is finished
        // swap the new cursor into the adapter
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);
        int visibility = View.GONE;
        if (adapter.getItemCount() == 0)
        {
            // show TextView
            visibility = View.VISIBLE;
            emptyText.setText(getResources().getString(R.string.emptyTextContact));
        }
        // hide/show empty text & icon
        emptyText.setVisibility(visibility);
        emptyIcon.setVisibility(visibility);
        // update menu info view
        contactCount = String.valueOf(cursor.getCount());
    }

    @Override
    public void onStop()
    {
        // Unregisters the two receivers registered in onStart. The calls must stay paired with
        // that method.
        super.onStop();
        // stop broadcast receiver
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    /**
     * Drops the adapter's reference to the old cursor, so nothing reads it after the loader
     * releases it.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {
        // called if the loader is reset and you should remove any references to the old data that you may hold
        // delete the reference to the existing Cursor
        adapter.swapCursor(null);
    }

    /**
     * Reads the same project_delete_key that createState writes. Renaming one key without the
     * other loses the checkbox state.
     */
    @Override
    public void restoreState2()
    {
        super.restoreState2();
        if (savedViewState != null)
        {
            // restore values
            projectDeleteChecked = savedViewState.getBoolean("project_delete_key");
            Log.d(TAG, "restoreState()");
        }
    }

    @Override
    public Bundle createState()
    {
        // Builds on the parent's bundle, so UndoFragment's own saved values are kept alongside
        // this flag.
        Bundle bundle = super.createState();
        // save values
        bundle.putBoolean("project_delete_key", projectDeleteChecked);
        Log.d(TAG, "saveState()");
        return bundle;
    }

    @Override
    public void onUndoClicked()
    {
        // The selection fields are not part of the saved bundle, so after a restore the selected
        // id is taken from deleteId.
        if (restoredState)
        {
            selectedContactId = deleteId;
        }
        Context c = Raldaza.appContext;
        long id = deleteId;
        Boolean deleteProjects = projectDeleteChecked;
        // Clears the deleted mark on the contact. The bookings are un-archived only when the
        // project-delete box was checked.
        ExportHelper.setDeleted(c, id, false);
        if (deleteProjects != null && deleteProjects)
        {
            ExportHelper.setBookingsArchived(c, id, false);
        }
        // Clearing deleteAction stops a later state restore from showing the undo message again.
        deleteAction = false;
        // Start loader
        restartLoader();
    }

    @Override
    public void onDeleteDismissed()
    {
        // Both calls go to the shared static databaseInteraction from UndoFragment, in this order.
        UndoFragment.databaseInteraction.onIndex(2);
        UndoFragment.databaseInteraction.onIndex(3);
    }

    /**
     * The host activity must implement DataOperations and DataCallback; otherwise attach fails
     * with ClassCastException. onDetach() clears both fields, which is why every use checks for
     * null.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            interaction = (DataOperations) getActivity();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }
        try
        {
            dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        interaction = null;
        dialogInteraction = null;
    }

    /**
     * The menu depends on selectedArchived, which was recorded at long-press: archived contacts
     * get contact_archived_contextmenu, all others get contact_contextmenu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        MenuInflater inflater;
        if (selectedArchived)
        {
            inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.contact_archived_contextmenu, menu);
        } else
        {
            inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.contact_contextmenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Context-menu selections are offered to each added fragment until one returns true. The
        // visibility hint keeps a fragment that is not visible from handling a selection made in
        // another list.
        if (getUserVisibleHint())
        {
            switch (item.getItemId())
            {
                case R.id.archive:
                    final String currentFragmentTag_27 = getTag();
                    if (dialogInteraction != null)
                    {
                        dialogInteraction.showContactArchiveDialog(30, currentFragmentTag_27);
                    }
                    return true;
                case R.id.delete:
                    final String currentFragmentTag_30 = getTag();
                    if (dialogInteraction != null)
                    {
                        dialogInteraction.showSingleCheckboxDialog(30,
                                4, currentFragmentTag_30,
                                resources.getString(R.string.contact_delete_title),
                                resources.getString(R.string.default_dialog_delete_text),
                                resources.getString(R.string.contact_delete_message_1),
                                resources.getString(R.string.contact_delete_message_2),
                                resources.getString(R.string.project_delete_checkbox_text));
                    }
                    return true;
                case R.id.edit:
                    if (interaction != null)
                    {
                        // Edits the contact recorded at long-press, not the item under the menu at
                        // selection time.
                        interaction.onEditContact(selectedContactId);
                    }
                    return true;
                case R.id.export:
                    return true;

            }
        }
        return false;
    }

    /**
     * Called only from startExport, after the write permission check has passed.
     */
    public abstract void exportCsv();
}
