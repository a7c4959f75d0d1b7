/*
 * Base fragment for a booking list that reloads its rows through loader id 1, keeps the user's
 * sort choice as an SQL ordering string, and sums the listed bookings into counts and a money
 * total for an info dialog. Menu, context-menu and dialog actions go to the host activity through
 * the DataOperations and DataCallback interfaces, which onAttach casts from the host and onDetach
 * clears. onCreate must run before any menu or toast code, since it caches resources and the
 * currency symbol. Between onStart and onStop, three broadcast receivers reload the list, start a
 * CSV export, or refresh a running booking every minute. Subclasses supply the export, send,
 * delete-confirmation and dialog-title behaviour.
 */
package app.booking.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.AppPreferences;
import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;
import undo.UndoFragment;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.util.Arrays;

abstract public class BookingListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	public String bookingTitle;

	public String currencyCode;

	/**
	 * Index of the current sort column, 0 to 8; it picks the label from
	 * R.array.bookinglist_sort_entry and the branch in rebuildSortOrder.
	 */
	public int sortType;
	public boolean sortAscending;
	/**
	 * One flag per sort column; setSortFlag keeps at most one true, and a true flag means that
	 * column is sorted descending, so selecting it again switches it to ascending.
	 */
	public boolean sortFlags[]=new boolean[9];

	public Resources resources;

	public RecyclerView recyclerView;
	public TextView emptyView;
	public ImageView emptyIcon;

	/**
	 * SQL ordering text written by sortByColumn and rebuildSortOrder; ties are broken by p_id and
	 * then s_date, except for the start-time sort.
	 */
	public String sortOrder;

    public DataOperations fragmentInteraction;
	public DataCallback dialogInteraction;
	/**
	 * Summary texts filled by computeSummary and passed to the info dialog; they stay null until a
	 * cursor has been summarised.
	 */
	public String entryCountText;
	public String openCountText;
	public String closedCountText;
	public String totalTimeText;

	/**
	 * Ids of the booking the context menu acts on, passed to the host for stamping, favorites and
	 * connection bookings.
	 */
	public long customerId;
	public long projectId;
	public long operationId;
	public long softwareId;
	public long categoryId;
	public long bookingId;

	/**
	 * closed and open choose which context menu onCreateContextMenu inflates.
	 */
	public boolean closed;
	public boolean open;
	public boolean deleteAllowed;

	public String connectionKey;

	/**
	 * Receivers are created anew in each onStart, and onStop unregisters those same instances.
	 */
	public BroadcastReceiver exportReceiver;
	public BroadcastReceiver bookingReceiver;
	public BroadcastReceiver timeTickReceiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// If the base class restored a pending delete after recreation, the undo message is shown
		// again so the delete can still be undone.
		if(restoreSavedState())
		{
			if(deleteAction)
			{
				showUndoMessage(resources.getText(R.string.booking_delete_toast).toString());
			}
		}
		setHasOptionsMenu(true);
	}
	
	@Override
	public boolean onContextItemSelected( MenuItem item )
	{
		// Only the fragment the user can see handles the item; the others return false so the menu
		// event can pass on to other fragments.
		if(getUserVisibleHint())
		{
		    // Local copies of the ids are passed to the host calls below.
		    long customerId=this.customerId;
		    long projectId=this.projectId;
		    long operationId=this.operationId;
		    long softwareId=this.softwareId;
		    long categoryId=this.categoryId;

			switch(item.getItemId())
			{
				case R.id.edit:
				{
					if(fragmentInteraction !=null)
					{
						fragmentInteraction.showBookingEdit(bookingId);
					}
					break;
				}
				case R.id.delete:
				{
					// Delete returns at once; every other handled case breaks out of the switch
					// and returns true below.
					confirmDelete();
					return true;
				}
				case R.id.stamp:
				{
					if(fragmentInteraction !=null)
					{
						fragmentInteraction.openStampFragment(customerId,projectId, operationId,softwareId,categoryId);
					}
					break;
				}
				case R.id.copy:
				{
					// Free-tier gate: a non-premium user with more than 100 bookings gets a
					// message instead of the copy dialog. At 100 bookings copying is still
					// allowed; at 101 it is blocked.
					if(RaldazaActivity.isPremium==false && ExportHelper.countBookings(Raldaza.appContext)>100)
					{
						if(dialogInteraction !=null)
						{
							fragmentInteraction.showMessageDialog(resources.getString(R.string.free_app_booking_copy_amount));
						}
					}
					else
					{
						if(dialogInteraction !=null)
						{
							String key=getTag();
							int type=10;
							String title=resources.getString(R.string.booking_copy_title);
							String message=resources.getString(R.string.booking_copy_message);
							String positiveButton=resources.getString(R.string.default_dialog_copy_text);
							// The confirm dialog gets type 10, id 14 and this fragment's tag as
							// its key.
							dialogInteraction.showConfirmDialog(type, 14, key, title, message, positiveButton);
						}
					}
					break;
				}
				case R.id.split:
				{
					// The split action uses the same 100-booking gate as copy.
					if(RaldazaActivity.isPremium==false && ExportHelper.countBookings(Raldaza.appContext)>100)
					{
						if(dialogInteraction !=null)
						{
							fragmentInteraction.showMessageDialog(resources.getString(R.string.free_app_booking_copy_amount));
						}
					}
					else
					{
						if(dialogInteraction !=null)
						{
							dialogInteraction.showSplitBookingDialog(10,getTag(), bookingId);
						}
					}
					break;
				}
				case R.id.connection_booking:
				{
					if(fragmentInteraction !=null)
					{
						fragmentInteraction.openFavoriteStamp(customerId,projectId,operationId,softwareId,categoryId,connectionKey);
					}
					break;
				}
				case R.id.favorite:
				{
					if (fragmentInteraction !=null)
					{
						fragmentInteraction.openFavoriteAdd(customerId, projectId,operationId,softwareId,categoryId,bookingTitle);
					}


					break;
				}
				default:
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	public final void exportCsv()
	{
		// Permission request code 101. If the permission isn't granted yet, only the failure toast
		// is shown and no export runs here.
		if(ExportHelper.requestWritePermission(Raldaza.appContext,getActivity(),101))
		{
			exportCsvFile();
		}
		else
		{
			Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast),Toast.LENGTH_SHORT).show();
		}
	}

	public int getUserId()
	{
		return ActivityStore.getActiveId(Raldaza.appContext);
	}
	public abstract void exportCsvFile();

	/**
	 * listItemId is the string resource id of the chosen export entry; any other id is ignored.
	 */
	public void handleExportOption(int listItemId)
	{
		switch(listItemId)
		{
			case R.string.export_entry_csv_external:
			{
				exportCsv();
				break;
			}
			case R.string.export_entry_send_to_server:
			{
				ConnectivityManager cm=(ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network, getActiveNetworkInfo returns null, and the offline toast
				// is shown instead of sending.
				NetworkInfo netInfo=cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected())
				{
					sendToServer();
				}
				else
				{
					Toast.makeText(Raldaza.appContext, resources.getText(R.string.not_online_toast),Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}
	}

	public abstract void sendToServer();

	/**
	 * Restarts the loader with the given id if it exists and is not reset,
	 * otherwise initializes it.
	 * @param loaderId
	 */
	public void loadBookings(int loaderId)
	{
		// Receivers, the posted resume task and undo can all call this, so the isAdded check keeps
		// LoaderManager from being used on a fragment that isn't attached.
		if(isAdded())
		{
			Loader<Cursor> loader= LoaderManager.getInstance(this).getLoader(loaderId);
			if(loader!=null && !loader.isReset())
			{
				LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
			}
			else
			{
				LoaderManager.getInstance(this).initLoader(loaderId, null, this);
			}
		}
	}

	public void onBookingsChanged()
    {
        //override if needed
    }

	@SuppressLint("DefaultLocale")
	public void computeSummary(Cursor cursor)
	{
		// Open and closed counts come from ExportHelper.getTotalTime as parts[0] and parts[1]; the
		// money total is computed below by walking the cursor.
		entryCountText =String.valueOf(cursor.getCount());

		int[] parts=ExportHelper.getTotalTime(cursor);
		int openTimespans=parts[0];
		openCountText=String.valueOf(openTimespans);
		int closedTimespans=parts[1];
		closedCountText=String.valueOf(closedTimespans);

		float total=0;
		boolean currentHasAllParts;
		boolean firstEntry =cursor.moveToFirst();
		// An empty cursor makes moveToFirst false, so total stays 0 and totalTimeText becomes
		// "0.00".
		if(firstEntry)
		{
			while(cursor.getPosition()!=cursor.getCount())
			{
				int currentMin=cursor.getInt(cursor.getColumnIndex("min"));

				float currentCustomerRate = cursor.getFloat(cursor.getColumnIndex("p_cu_rate"));
				// Archived customer and cooperator rates add nothing to the total.
				if(cursor.getInt(cursor.getColumnIndex("p_cu_archived"))==1)
				{
					currentCustomerRate = 0;
				}
				float currentCooperatorRate = cursor.getFloat(cursor.getColumnIndex("p_co_rate"));
				if(cursor.getInt(cursor.getColumnIndex("p_co_archived"))==1)
				{
					currentCooperatorRate = 0;
				}
				float currentProjectRate = cursor.getFloat(cursor.getColumnIndex("p_rate"));
				float currentOperationRate = cursor.getFloat(cursor.getColumnIndex("o_rate"));
				float currentSoftwareRate = cursor.getFloat(cursor.getColumnIndex("s_rate"));

				// Rates are hourly and are applied per minute and summed. For example, 90 minutes
				// at project rate 40 and operation rate 20 gives 40/60*90 + 20/60*90 = 60 + 30 =
				// 90.
				float currentTotal=currentProjectRate/60*currentMin;
				currentTotal=updateCurrentTotal(currentTotal,currentCustomerRate,currentMin);
				currentTotal=updateCurrentTotal(currentTotal,currentCooperatorRate,currentMin);
				currentTotal=updateCurrentTotal(currentTotal,currentOperationRate,currentMin);
				currentTotal=updateCurrentTotal(currentTotal,currentSoftwareRate,currentMin);
				// Each booking is rounded to two decimals before it is added, so the total is a
				// sum of rounded amounts.
				total = total + ExportHelper.roundToBigDecimal(currentTotal,2).floatValue();

				// moveToNext returns false past the last row, which ends the loop.
				currentHasAllParts = cursor.moveToNext();
				if(currentHasAllParts)
				{
					//NOOP
				}
				else
				{
					break;
				}
			}
		}
		// Formatted with the default locale, so the decimal separator follows the device setting.
		totalTimeText =String.format("%.02f", total);
	}

	// Adds the per-minute share of the given hourly rate to the running total
	private float updateCurrentTotal(float currentTotal, float rate, int minutes)
	{
		currentTotal=rate/60*minutes+currentTotal;
		return currentTotal;
	}

	@Override
	public void onDetach() 
	{
		super.onDetach();
		// Cleared so that callbacks arriving after detach fall through the null checks instead of
		// reaching the old activity.
		fragmentInteraction = null;
		dialogInteraction =null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.info:
			{
				if(dialogInteraction !=null)
				{
					String key=getDialogTitle();
					// The order is fixed: entry count, open count, closed count, total, currency.
					String[] info = new String[]{entryCountText, openCountText, closedCountText, totalTimeText, currencyCode};
					dialogInteraction.showInfoDialog(key, info);
				}
                return true;
			}
			case R.id.sort:
			{
				String key=getTag();
				showSortDialog(key);
                return true;
			}
			case R.id.export:
			{
				String key= getTag();
				showExportDialog(key);
                return true;
			}
			case R.id.export_settings:
			{
				if(fragmentInteraction !=null)
				{
					// Asks the host to open the booking section of the export settings.
					fragmentInteraction.openExportSection("EXPORT_SECTION_BOOKING");
				}
                return true;
			}
			case R.id.add:
			{
				addBooking();
                return true;
			}
		}
        return false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Posting defers the work until after onResume has returned.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				// updateActiveBooking is called for its effect on the running booking; the list is
				// reloaded whatever it returns.
				boolean running=ExportHelper.updateActiveBooking(Raldaza.appContext);
				if(running)
				{
					loadBookings(1);
				}

				if(!running)
				{
					loadBookings(1);
				}
			}
		});
	}

    @Override
    public void onStart()
    {
        super.onStart();
        // "UPDATE_BOOKINGLIST" broadcasts trigger a reload of loader 1.
        bookingReceiver=new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                loadBookings(1);
            }
        };
        IntentFilter bookingIntentFilter=new IntentFilter("UPDATE_BOOKINGLIST");
        getActivity().registerReceiver(bookingReceiver,bookingIntentFilter);
        // "EXPORT_BOOKINGLIST_CSV" broadcasts trigger exportCsv, with its permission check.
        exportReceiver=new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                exportCsv();
            }
        };
        IntentFilter exportIntentFilter=new IntentFilter("EXPORT_BOOKINGLIST_CSV");
        getActivity().registerReceiver(exportReceiver,exportIntentFilter);
		// ACTION_TIME_TICK fires every minute and can only be received by a receiver registered at
		// runtime; the list is reloaded only while a booking is running, so its duration moves
		// forward.
		timeTickReceiver=new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				boolean running=ExportHelper.updateActiveBooking(Raldaza.appContext);
				if(running)
				{
					loadBookings(1);
				}
			}
		};
		IntentFilter timeTickIntentFilter=new IntentFilter(Intent.ACTION_TIME_TICK);
		getActivity().registerReceiver(timeTickReceiver,timeTickIntentFilter);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Must pair with the registrations in onStart; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(bookingReceiver);
        getActivity().unregisterReceiver(exportReceiver);
		getActivity().unregisterReceiver(timeTickReceiver);
    }

	// Accepts either a sort position (0-8) or the string resource of a sort entry
	public void sortByColumn(int column)
	{
		// Each selection toggles the direction. Starting with all flags false, choosing 6 sorts
		// s_date DESC and sets flag 6; choosing 6 again sorts ASC and clears all flags. Choosing 3
		// while flag 6 is set gives p_cu_name DESC and clears flag 6. An unmatched value leaves
		// sortType and sortOrder unchanged but still shows the toast and reloads.
		switch (column)
		{
			case 0:
			case R.string.sort_entry_name:
			{
				sortType=0;
				if(sortFlags[0] ==false)
				{
					sortOrder = "p_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(0,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "p_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(0,false);
					sortAscending = true;
				}
				break;
			}
			case 1:
			case R.string.sort_entry_category:
			{
				sortType=1;
				if(sortFlags[1] ==false)
				{
					sortOrder = "p_ca COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(1,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "p_ca COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(1,false);
					sortAscending = true;
				}
				break;
			}
			case 2:
			case R.string.sort_entry_number:
			{
				sortType=2;
				if(sortFlags[2] ==false)
				{
					sortOrder = "p_num COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(2,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "p_num COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(2,false);
					sortAscending = true;
				}
				break;
			}
			case 3:
			case R.string.sort_entry_customer:
			{
				sortType=3;
				if(sortFlags[3] ==false)
				{
					sortOrder = "p_cu_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(3,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "p_cu_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(3,false);
					sortAscending = true;
				}
				break;
			}
			case 4:
			case R.string.sort_entry_operation:
			{
				sortType=4;
				if(sortFlags[4] ==false)
				{
					sortOrder= "o_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(4,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "o_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(4,false);
					sortAscending = true;
				}
				break;
			}
			case 5:
			case R.string.sort_entry_software:
			{
				sortType=5;
				if(sortFlags[5] ==false)
				{
					sortOrder = "s_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(5,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "s_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(5,false);
					sortAscending = true;
				}

				break;
			}
			case 6:
			case R.string.sort_entry_date:
			{
				sortType=6;
				if(sortFlags[6] ==false)
				{
					sortOrder = "s_date COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(6,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "s_date COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(6,false);
					sortAscending = true;
				}
				break;
			}
			case 7:
			case R.string.sort_entry_duration:
			{
				sortType=7;
				if(sortFlags[7] ==false)
				{
					sortOrder = "min COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(7,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "min COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
					setSortFlag(7,false);
					sortAscending = true;
				}
				break;
			}
			case 8:
			case R.string.sort_entry_start_time:
			{
				sortType=8;
				if(sortFlags[8] ==false)
				{
					// Sorts by time of day only (hour and minute of s_date), whatever the date,
					// with p_id as the only tie-breaker.
					sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC";
					setSortFlag(8,true);
					sortAscending = false;
				}
				else
				{
					sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC";
					setSortFlag(8,false);
					sortAscending = true;
				}
				break;
			}
		}
		String order;
		if(sortAscending)
		{
			order = resources.getString(R.string.arrow_up);
		}
		else
		{
			order = resources.getString(R.string.arrow_down);
		}
		// sortType indexes the sort entry array, so that array must list the columns in the same
		// order as positions 0 to 8.
		Toast.makeText(getActivity(), resources.getString(R.string.sort_toast)+" "+resources.getStringArray(R.array.bookinglist_sort_entry)[sortType]+" "+order,Toast.LENGTH_SHORT).show();
		loadBookings(1);
	}

	public final void setSortFlag(int position, boolean value)
	{
		// Every slot is reset, so setSortFlag(i, false) clears all flags, and a position outside 0
		// to 8 leaves every flag false.
		for(int i=0;i<sortFlags.length;i++)
		{
			if(i==position && value==true)
			{
				sortFlags[i]=true;
			}
			else
			{
				sortFlags[i]=false;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
        android.view.MenuInflater inflater= getActivity().getMenuInflater();
        int menuId;
		// The open menu is used only when open is true and closed is false; every other
		// combination gets the close menu.
		if(closed||(open==false))
		{
			menuId=R.menu.booking_project_close_contextmenu;
		}
		else
		{
			menuId=R.menu.booking_project_open_contextmenu;
		}
        inflater.inflate(menuId,menu);
	}

	@Override
	public void onUndoClicked()
	{
		// After recreation, bookingId is taken back from deleteId, which the base class restored.
		if (restoredState)
		{
			bookingId= deleteId;
		}

		Context context= getContext();
		// The booking is un-marked as deleted, the vacation widget is refreshed, and then the list
		// is reloaded to show the booking again.
		ExportHelper.setBookingDeleted(context, deleteId, false);
		VacationUtils.updateVacationWidget(context);

		loadBookings(1);
	}

	@Override
	public void onDeleteDismissed()
	{
		UndoFragment.databaseInteraction.onIndex(4);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
        // The host activity must implement both DataOperations and DataCallback; if it doesn't,
        // attaching fails with a ClassCastException that names the activity.
        try
        {
            fragmentInteraction =(DataOperations) getActivity();
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()+ " must implement FragmentInteraction");
        }
		try
		{
			dialogInteraction =(DataCallback) getActivity();
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString()+ " must implement DialogInteraction");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate: the subclasses' onCreate builds the row adapters with it.
		currencyCode= AppPreferences.getCurrencySymbol(getActivity());
		super.onCreate(savedInstanceState);
		// With every flag false, the first selection of any column sorts descending.
		Arrays.fill(sortFlags,false);
		// Cached for the menu, toast and dialog code, which all read resources from this field.
		resources=getResources();
	}

	public void loadSortPreferences(String sortTypeKey, String sortAscendingKey)
	{
		// Missing keys default to sort type 6 (date) and ascending order. sortOrder is not touched
		// here; rebuildSortOrder turns the loaded values into it.
		SharedPreferences prefs=getActivity().getSharedPreferences("com.telridor.raldaza.preferences", Context.MODE_PRIVATE);
		int defaultSortType=6;
		sortType=prefs.getInt(sortTypeKey, defaultSortType);
		boolean defaultSortOrder=true;
		sortAscending =prefs.getBoolean(sortAscendingKey,defaultSortOrder);
	}


	public abstract String getDialogTitle();

	public abstract void confirmDelete();

	public void saveSortPreferences(String sortTypeKey, String sortAscendingKey)
	{
		// Uses the same preference file as loadSortPreferences; apply writes in the background.
		SharedPreferences prefs=getActivity().getSharedPreferences("com.telridor.raldaza.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putInt(sortTypeKey, sortType);
		editor.putBoolean(sortAscendingKey, sortAscending);
		editor.apply();
	}

	public void rebuildSortOrder()
	{
		// Unlike sortByColumn, this doesn't toggle anything: it turns the stored sortType and
		// direction into sortOrder. A descending state also sets that column's flag, so the next
		// selection of it flips to ascending. An ascending state leaves the flags as they are, and
		// an unknown sortType leaves sortOrder unchanged.
		switch (sortType)
		{
			case 0:
			{
				if(sortAscending ==false)
				{
					sortOrder="p_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(0,true);
				}
				else
				{
					sortOrder="p_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 1:
			{
				if(sortAscending ==false)
				{
					sortOrder="p_ca COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(1,true);
				}
				else
				{
					sortOrder="p_ca COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 2:
			{
				if(sortAscending ==false)
				{
					sortOrder="p_num COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(2,true);
				}
				else
				{
					sortOrder="p_num COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 3:
			{
				if(sortAscending ==false)
				{
					sortOrder="p_cu_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(3,true);
				}
				else
				{
					sortOrder="p_cu_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 4:
			{
				if(sortAscending ==false)
				{
					sortOrder="o_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(4,true);
				}
				else
				{
					sortOrder="o_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 5:
			{
				if(sortAscending ==false)
				{
					sortOrder="s_name COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(5,true);
				}
				else
				{
					sortOrder="s_name COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 6:
			{
				if(sortAscending ==false)
				{
					sortOrder="s_date COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(6,true);
				}
				else
				{
					sortOrder="s_date COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 7:
			{
				if(sortAscending ==false)
				{
					sortOrder="min COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC, s_date COLLATE LOCALIZED DESC";
					setSortFlag(7,true);
				}
				else
				{
					sortOrder="min COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC, s_date COLLATE LOCALIZED ASC";
				}
				break;
			}
			case 8:
			{
				if(sortAscending ==false)
				{
					sortOrder="strftime('%H:%M',s_date) COLLATE LOCALIZED DESC, p_id COLLATE LOCALIZED DESC";
					setSortFlag(8,true);
				}
				else
				{
					sortOrder="strftime('%H:%M',s_date) COLLATE LOCALIZED ASC, p_id COLLATE LOCALIZED ASC";
				}
				break;
			}
		}
	}

	/**
	 * Looks up the empty-state text and icon in the root view passed in.
	 */
	public void bindEmptyViews(View rootView)
	{
		emptyView = (TextView) rootView.findViewById(R.id.empty);
		emptyIcon = (ImageView) rootView.findViewById(R.id.empty_icon);
	}

	public void addBooking()
	{
		if(fragmentInteraction !=null)
		{
			fragmentInteraction.addBooking();
		}
	}

	public void showExportDialog(String key)
	{
		if(dialogInteraction !=null)
		{
			// Type 10 with items id 2; the sort dialog uses items id 1.
			int type=10;
			int itemsId = 2;
			String title = resources.getString(R.string.export_title);
			int items = R.array.export_entry_list_5;
			dialogInteraction.showChoiceDialog(type, itemsId, key, title, items);
		}
	}

	public void showSortDialog(String key)
	{
		if(dialogInteraction !=null)
		{
			int type=10;
			String title = resources.getString(R.string.sort_title);
			int items = R.array.bookinglist_sort_entry;
			// Lists the sort entries in the order used by sortByColumn's positions 0 to 8.
			dialogInteraction.showChoiceDialog(type, 1, key, title, items);
		}
	}
}
