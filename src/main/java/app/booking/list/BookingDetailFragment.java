/*
 * Displays one time booking read through a CursorLoader and lets the user act on it from the
 * options menu. onAttach casts the host activity to DataOperations and DataCallback, onCreate
 * reads booking_id from the arguments, and onCreateView binds every view to a field. onResume
 * posts a call to ExportHelper.updateActiveBooking and then starts loader 1. onLoadFinished turns
 * the cursor into a TimeRecord, fills the project, task, subtask, time, billing and annotation
 * sections, copies the ids the menu needs, and invalidates the menu so onPrepareOptionsMenu can
 * rebuild it from the new open and archived flags. Menu actions pass those ids to the host
 * activity, and do nothing when the host has been cleared in onDetach.
 */
package app.booking.list;

import android.Manifest;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.callback.DataCallback;
import app.callback.DataOperations;
import app.cache.task.ProjectHelper;
import app.export.AppPreferences;
import app.export.schema.BookingExportColumns;
import app.project.model.TimeRecord;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.text.DecimalFormatSymbols;

/**
 * Shows one booking, loaded through a cursor for bookingViewUri plus bookingId. onLoadFinished fills every
 * view and the id fields that the menu actions read. While onStart has run and onStop has not, two
 * broadcast receivers reload the record.
 */
public class BookingDetailFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * isOpen and isArchived come from detailData.p_open and detailData.archived. Both menu methods
	 * show the open menu only when isOpen is true and isArchived is false.
	 */
	public boolean isOpen;
	public boolean isArchived;
	/**
	 * Set from detailData.a_flag and detailData.p_flag. Together they choose the icon for
	 * activeImage in onLoadFinished.
	 */
	public boolean isFavorite;
	public boolean isPlaying;

	/**
	 * These are copied from detailData.p_id, t_id, st_id, s_id and o_id on each load, and stay
	 * null until the first load. The stamp and favorite actions pass them boxed, so they may pass
	 * null. The connection_booking action unboxes them.
	 */
	public Long projectId;
	public Long customerId;
	public Long contactId;
	public Long softwareId;
	public Long activityId;
	/**
	 * Copied from detailData.endDate2 and handed unchanged to openFavoriteStamp.
	 */
	public String bookingTitle;

	/**
	 * Both are the host activity, cast in onAttach and set back to null in onDetach.
	 */
	public DataOperations listener;
	public DataCallback dialogListener;
	/**
	 * Taken in onCreate, so onLoadFinished can read the per-hour sign without calling getResources
	 * again.
	 */
	public Resources resources;
	/**
	 * Both receivers are created anew in each onStart and unregistered in onStop.
	 */
	public BroadcastReceiver updateReceiver;
	public BroadcastReceiver timeTickReceiver;

	/**
	 * Appended to bookingViewUri in onCreateLoader and passed to showBookingEdit.
	 */
	public Long bookingId;
	/**
	 * Holds the record from the latest load, and is null before the first one. The qrcode and
	 * favorite actions read it directly, so they depend on a finished load.
	 */
	public TimeRecord detailData;

	/**
	 * All view fields below are bound in onCreateView. onLoadFinished writes to them without null
	 * checks, so a load must not be delivered before the view exists.
	 */
	public LinearLayout projectHeaderLayout;
	public FrameLayout colorBar;
	public ImageView projectLockImage;
	public TextView nameText;
	public TextView numberText;
	public TextView categoryText;
	public TextView customerText;
	public TextView contactText;
	public ImageView projectPriorityOrArchiveImage;
	public ImageView archiveImage;
	public ImageView activeImage;

	public CardView taskCardView;
	public LinearLayout taskHeaderLayout;
	public TextView taskText;
	public TextView taskAnnotationText;
	public ImageView taskLockImage;

	public CardView subtaskCardView;
	public LinearLayout subtaskHeaderLayout;
	public TextView subtaskText;
	public TextView subtaskAnnotationText;
	public ImageView subtaskLockImage;

	public TextView hourText;
	public TextView minutesText;
	public TextView costText;
	public TextView hourlyRateText;

	public TextView startDateText;
	public TextView startTimeText;
	public TextView endDateText;
	public TextView endTimeText;

	public TextView projectBillingRateText;
	public TextView customerBillingRateNameText;
	public TextView customerBillingRateText;
	public TextView contactBillingRateNameText;
	public TextView contactBillingRateText;
	public TextView softwareBillingRateNameText;
	public TextView softwareBillingRateText;
	public TextView activityBillingRateNameText;
	public TextView activityBillingRateText;

	public TextView annotationText;
	public TextView uuidText;

	/**
	 * Each *Layout row is shown or hidden as a whole. The matching *Clickable child gets a fresh
	 * click listener every time its row is shown.
	 */
	public LinearLayout projectBillingRateLayout;
	public LinearLayout customerBillingRateLayout;
	public LinearLayout customerBillingRateClickable;
	public LinearLayout contactBillingRateLayout;
	public LinearLayout contactBillingRateClickable;
	public LinearLayout softwareBillingRateLayout;
	public LinearLayout softwareBillingRateClickable;
	public LinearLayout activityBillingRateLayout;
	public LinearLayout activityBillingRateClickable;

	public CardView annotationCardView;
	public CardView billingRateCardView;
	public CardView projectCardView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, the fragment manager never calls onCreateOptionsMenu or
		// onPrepareOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Context activity) {
		// The fragment requires arguments here. The section_number lookup below calls getInt on
		// getArguments() with no null check, defaulting to 0 only when the key is missing. The
		// host must also be a RaldazaActivity.
		super.onAttach(activity);
		((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
		// A host that does not implement an interface fails at attach time with a
		// ClassCastException naming the activity, not later at the first menu click.
		try {
			listener = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnFragmentInteractionListener");
		}
		try {
			dialogListener = (DataCallback) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement DialogInteraction");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// bookingId is only set when getArguments() is present. Bundle.getLong returns 0 if
		// "booking_id" is absent. If getArguments() is null, bookingId stays null and unboxing it
		// in onCreateLoader throws NullPointerException.
		if (getArguments() != null) {
			// Example: arguments without "booking_id" give bookingId 0, so the loader queries
			// bookingViewUri with "/0" appended.
			bookingId = getArguments().getLong("booking_id");
		}
		Handler handler = new Handler();
		// Resources are read once here and reused by onLoadFinished on every load.
		resources = getResources();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// isOpen and isArchived are only set in onLoadFinished. Before the first load both are false, so the
		// close menu is inflated.
		if (!isArchived && isOpen) {
			inflater.inflate(R.menu.booking_project_open_menu, menu);
		} else {
			inflater.inflate(R.menu.booking_project_close_menu, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.booking_detail_fragment, container,
				false);

		Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		RaldazaActivity activity = (RaldazaActivity) getActivity();
		// The toolbar inside this fragment's layout becomes the activity's support action bar each
		// time the view is created. The activity must be an AppCompat host for this call.
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// A Toolbar keeps one navigation listener. Setting it after setSupportActionBar makes this
		// the listener that handles the back arrow.
		toolbar.setNavigationOnClickListener(new BackPressListener2(this));

		//project header
		projectHeaderLayout = (LinearLayout) v
				.findViewById(R.id.project_header_layout);

		nameText = (TextView) v.findViewById(R.id.name);
		numberText = (TextView) v.findViewById(R.id.number);
		categoryText = (TextView) v.findViewById(R.id.category);
		customerText = (TextView) v.findViewById(R.id.customer);
		contactText = (TextView) v.findViewById(R.id.contact);

		colorBar = (FrameLayout) v.findViewById(R.id.colorbar);
		projectLockImage = (ImageView) v.findViewById(R.id.project_lock_image);
		projectPriorityOrArchiveImage = (ImageView) v
				.findViewById(R.id.project_priority_or_archive_image);

		archiveImage = (ImageView) v.findViewById(R.id.archive_image);
		activeImage = (ImageView) v.findViewById(R.id.active_image);

		//task header
		taskCardView = (CardView) v.findViewById(R.id.task_card_view);
		taskHeaderLayout = (LinearLayout) v
				.findViewById(R.id.task_header_layout);
		taskText = (TextView) v.findViewById(R.id.task);
		taskAnnotationText = (TextView) v.findViewById(R.id.task_annotation);
		taskLockImage = (ImageView) v.findViewById(R.id.task_lock_image);
		//subtask header
		subtaskCardView = (CardView) v.findViewById(R.id.subtask_card_view);
		subtaskHeaderLayout = (LinearLayout) v
				.findViewById(R.id.subtask_header_layout);
		subtaskText = (TextView) v.findViewById(R.id.subtask);
		subtaskAnnotationText = (TextView) v
				.findViewById(R.id.subtask_annotation);
		subtaskLockImage = (ImageView) v.findViewById(R.id.subtask_lock_image);
		//booking summary
		hourText = (TextView) v.findViewById(R.id.hour);
		minutesText = (TextView) v.findViewById(R.id.minutes);
		costText = (TextView) v.findViewById(R.id.cost);
		hourlyRateText = (TextView) v.findViewById(R.id.hourly_rate);

		//start / end
		startDateText = (TextView) v.findViewById(R.id.start_date);
		startTimeText = (TextView) v.findViewById(R.id.start_time);
		endDateText = (TextView) v.findViewById(R.id.end_date);
		endTimeText = (TextView) v.findViewById(R.id.end_time);

		//billing rate
		projectBillingRateText = (TextView) v
				.findViewById(R.id.project_billing_rate);
		customerBillingRateNameText = (TextView) v
				.findViewById(R.id.customer_billing_rate_name);
		customerBillingRateText = (TextView) v
				.findViewById(R.id.customer_billing_rate);
		contactBillingRateNameText = (TextView) v
				.findViewById(R.id.contact_billing_rate_name);
		contactBillingRateText = (TextView) v
				.findViewById(R.id.contact_billing_rate);
		softwareBillingRateNameText = (TextView) v
				.findViewById(R.id.software_billing_rate_name);
		softwareBillingRateText = (TextView) v
				.findViewById(R.id.software_billing_rate);
		activityBillingRateNameText = (TextView) v
				.findViewById(R.id.activity_billing_rate_name);
		activityBillingRateText = (TextView) v
				.findViewById(R.id.activity_billing_rate);
		//annotation
		annotationCardView = (CardView) v.findViewById(R.id.annotation_cardview);
		billingRateCardView = (CardView) v.findViewById(R.id.billing_rate_cardview);
		projectCardView = (CardView) v.findViewById(R.id.project_card_view);

		projectBillingRateLayout = (LinearLayout) v
				.findViewById(R.id.project_billing_rate_layout);
		customerBillingRateLayout = (LinearLayout) v
				.findViewById(R.id.customer_billing_rate_layout);
		customerBillingRateClickable = (LinearLayout) v
				.findViewById(R.id.customer_billing_rate_clickable);
		contactBillingRateLayout = (LinearLayout) v
				.findViewById(R.id.contact_billing_rate_layout);
		contactBillingRateClickable = (LinearLayout) v
				.findViewById(R.id.contact_billing_rate_clickable);
		softwareBillingRateLayout = (LinearLayout) v
				.findViewById(R.id.software_billing_rate_layout);
		softwareBillingRateClickable = (LinearLayout) v
				.findViewById(R.id.software_billing_rate_clickable);
		activityBillingRateLayout = (LinearLayout) v
				.findViewById(R.id.activity_billing_rate_layout);
		activityBillingRateClickable = (LinearLayout) v
				.findViewById(R.id.activity_billing_rate_clickable);

		annotationText = (TextView) v.findViewById(R.id.annotation);

		uuidText = (TextView) v.findViewById(R.id.uuid);

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared here so later menu clicks see null. onOptionsItemSelected checks both fields
		// before every call for this reason.
		listener = null;
		dialogListener = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case reads listener once into cl, so the null check and the call use the same
		// reference.
		DataOperations cl;
		switch (item.getItemId()) {
			case R.id.qrcode:
				// The QR dialog opens only when requestPermissionWithRationale returns true for
				// WRITE_EXTERNAL_STORAGE with request code 100. The item is reported as handled
				// either way.
				if (ExportHelper.requestPermissionWithRationale(getActivity(),
						Raldaza.appContext.getResources().getString(
								R.string.write_data_permission_title), Raldaza.appContext
								.getResources().getString(
										R.string.write_qrcode_permission_info_message),
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						100)) {
					if (dialogListener != null) {
						// The dialog title comes from the project id in the loaded record.
						// detailData must therefore be set, or this line throws
						// NullPointerException.
						String title = ProjectHelper.getProjectFileBaseName(getContext(), detailData.p_id);
						dialogListener.showQrCodeDialog(title, detailData.p_id,
								detailData.t_id,
								detailData.st_id,
								detailData.s_id,
								detailData.o_id,
								detailData.anno);
					}
				}
				return true;
			case R.id.stamp:
				cl = listener;
				if (cl != null) {
					// Passes the boxed ids as they stand, so before the first load each is null.
					cl.openStampFragment(projectId, customerId, contactId, softwareId, activityId);
				}
				return true;
			case R.id.favorite:
				cl = listener;
				if (cl != null) {
					// Reads detailData.anno, which throws NullPointerException if no load has
					// finished yet.
					cl.openFavoriteAdd(projectId, customerId, contactId, softwareId, activityId, detailData.anno);
				}
				return true;
			case R.id.connection_booking:
				// Unboxing needs onLoadFinished to have filled these fields. A null Long here throws
				// NullPointerException. activityId is passed on in the organizationId position.
				long projectId = this.projectId;
				long customerId = this.customerId;
				long contactId = this.contactId;
				long softwareId = this.softwareId;
				long organizationId = this.activityId;
				String bookingTitle = this.bookingTitle;

				cl = listener;
				if (cl != null) {
					cl.openFavoriteStamp(projectId, customerId, contactId, softwareId, organizationId, bookingTitle);
				}
				return true;

			case R.id.edit:
				cl = listener;
				if (cl != null) {
					// bookingId is the value read from the arguments in onCreate.
					cl.showBookingEdit(bookingId);
				}
				return true;

			case android.R.id.home:
				// The up arrow is treated the same as the system back key.
				getActivity().onBackPressed();
				return true;

			default:
				// Returning false leaves the item for other handlers, such as the activity.
				return false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from piling up each time the menu is rebuilt after
		// invalidateOptionsMenu in onLoadFinished.
		menu.clear();
		if (!isArchived && isOpen) {
			getActivity().getMenuInflater().inflate(R.menu.booking_project_open_menu,
					menu);
		} else {
			getActivity().getMenuInflater().inflate(R.menu.booking_project_close_menu,
					menu);
		}
	}

	@Override
	public void onResume() {
		// Calls onSectionAttached again with the same section_number (default 0) as onAttach, this
		// time on every resume.
		super.onResume();
		((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);

		Handler handler = new Handler();
		// The work is posted, not run inline, so it runs after the current call returns.
		// updateActiveBooking runs before the load so that the loaded row reflects any
		// change it made. initLoader(1) runs in both outcomes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				boolean reloaded = false;
				// The post can run after the fragment is detached. initLoader returns early when
				// isAdded() is false.
				if (ExportHelper.updateActiveBooking(Raldaza.appContext)) {
					//booking has changed. refresh gui
					initLoader(1);
					reloaded = true;
				}
				if (!reloaded)
					initLoader(1);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any "UPDATE_BOOKINGDETAIL" broadcast reloads the record. It uses loader id 0 while
		// initLoader uses 1. onCreateLoader ignores the id, so both produce the same query.
		updateReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// restartLoader always drops any running query under id 0 and starts a new one, so
				// each broadcast leads to a fresh onLoadFinished.
				LoaderManager.getInstance(BookingDetailFragment.this).restartLoader(0, null, BookingDetailFragment.this);
			}
		};
		// The receiver is registered with the activity context, so it stays registered until the
		// unregister calls in onStop run.
		IntentFilter updateFilter = new IntentFilter("UPDATE_BOOKINGDETAIL");
		getActivity().registerReceiver(updateReceiver, updateFilter);

		timeTickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The booking is reloaded only when updateActiveBooking reports a change, so an
				// unchanged minute costs no query.
				if (ExportHelper.updateActiveBooking(Raldaza.appContext)) {
					//booking has changed. refresh gui
					initLoader(1);
				}
			}
		};
		IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code,
		// not ones declared in a manifest.
		getActivity().registerReceiver(timeTickReceiver, timeFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each onStart must be matched by one onStop. onStart replaces both receiver fields, and
		// onStop unregisters only the instances stored by the latest onStart.
		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(timeTickReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Always makes the icon visible, even if an earlier load hid it. true shows the open lock and
	 * false shows the closed lock.
	 */
	public void setLockIcon(ImageView image, boolean open) {
		image.setVisibility(View.VISIBLE);
		if (open) {
			image.setImageResource(R.drawable.ic_action_lock_open);
		} else {
			image.setImageResource(R.drawable.ic_action_lock_closed);
		}
	}

	/**
	 * The span covers the whole text from 0 to its length with no flags. An empty string gets a
	 * zero-length span and shows nothing.
	 */
	public final SpannableString underline(String text) {
		SpannableString content = new SpannableString(text);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		return content;
	}

	/**
	 * Does nothing while isAdded() is false. Any id other than 1 is ignored.
	 */
	public void initLoader(int id) {
		if (!isAdded()) {
			return;
		}
		switch (id) {
			case 1:
				// initLoader on a loader that already exists would only hand back its last cursor.
				// Calling restartLoader in that case forces a new query, so the screen always
				// reflects the current row.
				Loader loader = LoaderManager.getInstance(this).getLoader(id);
				if (loader == null || loader.isReset()) {
					LoaderManager.getInstance(this).initLoader(id, null, this);
				} else {
					LoaderManager.getInstance(this).restartLoader(id, null, this);
				}
				break;
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Unboxes bookingId and ignores both id and args. Example: bookingId 42 gives
		// bookingViewUri with "/42" appended. A null projection, selection and sort ask the
		// provider for all columns of that row.
		Uri refreshUri = ContentUris.withAppendedId(
				BookingExportColumns.bookingViewUri, bookingId);
		return new CursorLoader(getActivity(), refreshUri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> baseLoader, Cursor data) {
		// Everything below reads the record through detailData, not through the cursor.
		detailData = TimeRecord.fromCursorFull(data);

		uuidText.setText(detailData.uuid);

		// For a deleted record, a RefreshRunnable is posted, but the rest of this method still
		// runs and fills the views from that record.
		if (detailData.deleted) {
			//we hit a deleted booking
			//perform a refresh
			Handler handler = new Handler();
			handler.post(new RefreshRunnable(this));
		}

		// These copies are what the stamp, favorite and connection_booking menu actions read.
		projectId = detailData.p_id;
		customerId = detailData.t_id;
		contactId = detailData.st_id;
		softwareId = detailData.s_id;
		activityId = detailData.o_id;

		// The decimal mark comes from the default locale, and the currency symbol comes from the
		// app preferences.
		char decimalMark = new DecimalFormatSymbols().getDecimalSeparator();
		String currencySymbol = AppPreferences.getCurrencySymbol(getActivity());
		String slash = resources.getString(R.string.per_hour_sign);

		isOpen = detailData.p_open;
		isArchived = detailData.archived;
		if (isArchived) {
			archiveImage.setVisibility(View.VISIBLE);
		} else {
			archiveImage.setVisibility(View.GONE);
		}

		isFavorite = detailData.a_flag;
		isPlaying = detailData.p_flag;
		// Example: favorite true and playing false shows the play icon. Playing true shows the
		// pause icon whatever the favorite flag is. Both false hides the icon.
		if (isFavorite && !isPlaying) {
			activeImage.setImageResource(R.drawable.ic_action_playback_play);
			activeImage.setVisibility(View.VISIBLE);
		} else {
			if (!isPlaying) {
				activeImage.setVisibility(View.GONE);
			} else {
				activeImage
						.setImageResource(R.drawable.ic_action_playback_pause);
				activeImage.setVisibility(View.VISIBLE);
			}
		}

		hourText.setText(String.valueOf(detailData.hours));
		minutesText.setText(String.valueOf(detailData.minutes));
		StringBuilder costBuilder = new StringBuilder();
		// Example: rate 12.5 is formatted with the default locale as "12.50" where that locale
		// uses a dot, then the dot is replaced to give "12,50". That string, the locale decimal
		// mark and "," go to appendReplaced, which writes into costBuilder. appendTwoStrings then
		// adds a space and the currency symbol. This text uses detailData.rate, while the hourly
		// line below uses effectiveRate and adds the per-hour sign.
		BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.rate).replace(".", ","), ",", costBuilder);
		String cost = BillingDbUtils.appendTwoStrings(costBuilder, " ",
				currencySymbol);
		costText.setText(cost);

		StringBuilder amountHourBuilder = new StringBuilder();
		BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.effectiveRate).replace(".", ","), ",", amountHourBuilder);
		String amount_hour = BillingDbUtils.appendThreeStrings(amountHourBuilder, " ",
				currencySymbol, slash);
		hourlyRateText.setText(amount_hour);

		// bookingTitle takes endDate2, not a name field. It is used only by connection_booking.
		bookingTitle = detailData.endDate2;
		String startDateString = detailData.start_day;
		// start_day must not be null, because isEmpty is called on it. An empty value hides the
		// start date, while the end date is always shown.
		if (startDateString.isEmpty()) {
			//we have no whole days to show
			startDateText.setVisibility(View.GONE);
		} else {
			startDateText.setVisibility(View.VISIBLE);
			startDateText.setText(startDateString);
		}
		endDateText.setText(detailData.end_day);
		startTimeText.setText(detailData.start_time);
		endTimeText.setText(detailData.end_time);

		// Only the case where p_id, customerId, contactId, s_id and o_id all equal 1 hides the
		// whole billing card. Any other combination shows the card and decides each row
		// separately.
		if (detailData.p_id == 1 &&
				detailData.customerId == 1 &&
				detailData.contactId == 1 &&
				detailData.s_id == 1 &&
				detailData.o_id == 1) {
			//no need to show billing rates for default booking
			billingRateCardView.setVisibility(View.GONE);
		} else {
			billingRateCardView.setVisibility(View.VISIBLE);
			//project
			if (detailData.p_id != 1 && detailData.projectRate != 0.0f) {
				StringBuilder projectRateBuilder = new StringBuilder();
				BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.projectRate).replace(".", ","), ",", projectRateBuilder);
				String project_rate = BillingDbUtils.appendThreeStrings(projectRateBuilder,
						" ", currencySymbol, slash);
				projectBillingRateText.setText(project_rate);
				projectBillingRateLayout.setVisibility(View.VISIBLE);
			} else {
				projectBillingRateLayout.setVisibility(View.GONE);
			}
			//customer
			if (detailData.customerId != 1) {
				String customerName = detailData.customerName;
				customerName = ExportHelper.isBlank(customerName) ? "-"
						: customerName;
				customerBillingRateNameText.setText(underline(customerName));
				StringBuilder customerRateBuilder = new StringBuilder();
				BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.customerRate).replace(".", ","), ",", customerRateBuilder);
				String customer_rate = BillingDbUtils.appendThreeStrings(
						customerRateBuilder, " ", currencySymbol, slash);
				customerBillingRateText.setText(customer_rate);
				customerBillingRateClickable
						.setOnClickListener(new HelpClickListener(this));
				customerBillingRateLayout.setVisibility(View.VISIBLE);
			} else {
				customerBillingRateLayout.setVisibility(View.GONE);
			}

			//contact
			if (detailData.contactId != 1) {
				String contactName = detailData.contactName;
				contactName = ExportHelper.isBlank(contactName) ? "-"
						: contactName;
				contactBillingRateNameText.setText(underline(contactName));
				StringBuilder contactRateBuilder = new StringBuilder();
				BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.contactRate).replace(".", ","), ",", contactRateBuilder);
				String contact_rate = BillingDbUtils.appendThreeStrings(contactRateBuilder,
						" ", currencySymbol, slash);
				contactBillingRateText.setText(contact_rate);
				contactBillingRateClickable
						.setOnClickListener(new DetailClickListener(
								this));
				contactBillingRateLayout.setVisibility(View.VISIBLE);
			} else {
				contactBillingRateLayout.setVisibility(View.GONE);
			}

			//software
			if (detailData.s_id != 1) {
				String softwareName = detailData.s_name;
				softwareName = ExportHelper.isBlank(softwareName) ? "-"
						: softwareName;
				softwareBillingRateNameText.setText(underline(softwareName));
				StringBuilder stepRateBuilder = new StringBuilder();
				BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.stepRate).replace(".", ","), ",", stepRateBuilder);
				String step_rate = BillingDbUtils.appendThreeStrings(stepRateBuilder,
						" ", currencySymbol, slash);
				softwareBillingRateText.setText(step_rate);
				softwareBillingRateClickable
						.setOnClickListener(new ActionClickListener(this));
				softwareBillingRateLayout.setVisibility(View.VISIBLE);
			} else {
				softwareBillingRateLayout.setVisibility(View.GONE);
			}

			//activity
			if (detailData.o_id != 1) {
				String activityName = detailData.o_name;
				activityName = ExportHelper.isBlank(activityName) ? "-"
						: activityName;
				activityBillingRateNameText.setText(underline(activityName));
				StringBuilder organizationRateBuilder = new StringBuilder();
				BillingDbUtils.appendReplaced("", decimalMark, String.format("%.02f", detailData.organizationRate).replace(".", ","), ",", organizationRateBuilder);
				String organization_rate = BillingDbUtils.appendThreeStrings(
						organizationRateBuilder, " ", currencySymbol, slash);
				activityBillingRateText.setText(organization_rate);
				activityBillingRateClickable
						.setOnClickListener(new SortClickListener(
								this));
				activityBillingRateLayout.setVisibility(View.VISIBLE);
			} else {
				activityBillingRateLayout.setVisibility(View.GONE);
			}
		}

		//trigger option menu
		getActivity().invalidateOptionsMenu();

		// The invalidateOptionsMenu call just above makes the menu rebuild through
		// onPrepareOptionsMenu with the isOpen and isArchived values set earlier in this method. A
		// blank annotation hides the whole annotation card.
		if (ExportHelper.isBlank(detailData.anno)) {
			annotationCardView.setVisibility(View.GONE);
		} else {
			annotationText.setText(detailData.anno);
			annotationCardView.setVisibility(View.VISIBLE);
		}

		//show project info
		if (detailData.p_id != 1) {
			// p_color is used directly as a color int.
			colorBar.setBackgroundColor(detailData.p_color);
			String name = detailData.p_name;

			if (ExportHelper.isBlank(name)) {
				nameText.setVisibility(View.GONE);
			} else {
				nameText.setText(name);
				nameText.setVisibility(View.VISIBLE);
			}

			String number = detailData.p_num;
			if (ExportHelper.isBlank(number)) {
				numberText.setVisibility(View.GONE);
			} else {
				numberText.setText(number);
				numberText.setVisibility(View.VISIBLE);
			}

			String category = detailData.p_ca;
			// The category line is hidden when its text is blank or p_ca_id is 1. Customer and
			// contact below follow the same rule with their own ids.
			if (ExportHelper.isBlank(category)
					|| detailData.p_ca_id == 1) {
				categoryText.setVisibility(View.GONE);
			} else {
				categoryText.setText(category);
				categoryText.setVisibility(View.VISIBLE);
			}

			String customer = detailData.customerName;
			if (ExportHelper.isBlank(customer)
					|| detailData.customerId == 1) {
				customerText.setVisibility(View.GONE);
			} else {
				customerText.setText(customer);
				customerText.setVisibility(View.VISIBLE);
			}

			String contact = detailData.contactName;
			if (ExportHelper.isBlank(contact)
					|| detailData.contactId == 1) {
				contactText.setVisibility(View.GONE);
			} else {
				contactText.setText(contact);
				contactText.setVisibility(View.VISIBLE);
			}

			int priority = detailData.priority;
			// Archived wins over priority and shows the box icon. Otherwise priority 1, 2 and 3
			// map to the star_0, star_5 and star_10 icons, and any other value hides the image.
			if (isArchived) {
				projectPriorityOrArchiveImage
						.setImageResource(R.drawable.ic_action_box);
				projectPriorityOrArchiveImage.setVisibility(View.VISIBLE);
			} else {
				switch (priority) {
					case 1:
						projectPriorityOrArchiveImage
								.setImageResource(R.drawable.ic_action_star_0);
						projectPriorityOrArchiveImage.setVisibility(View.VISIBLE);
						break;
					case 2:
						projectPriorityOrArchiveImage
								.setImageResource(R.drawable.ic_action_star_5);
						projectPriorityOrArchiveImage.setVisibility(View.VISIBLE);
						break;
					case 3:
						projectPriorityOrArchiveImage
								.setImageResource(R.drawable.ic_action_star_10);
						projectPriorityOrArchiveImage.setVisibility(View.VISIBLE);
						break;
					default:
						projectPriorityOrArchiveImage
								.setVisibility(View.GONE);
				}
			}
			boolean projectState = detailData.p_open;
			setLockIcon(projectLockImage, projectState);
			projectHeaderLayout.setOnClickListener(new SecondaryActionListener(
					this));
			projectCardView.setVisibility(View.VISIBLE);
		} else {
			//we have the default booking without a project
			//don't show dummy project information
			projectCardView.setVisibility(View.GONE);
		}

		//show task info
		if (detailData.t_id == 0) {
			taskCardView.setVisibility(View.GONE);
		} else {
			taskHeaderLayout.setOnClickListener(new StatusClickListener(this));

			String name = detailData.t;
			name = ExportHelper.isBlank(name) ? "-" : name;
			taskText.setText(name);
			String annotation = detailData.t_anno;
			annotation = ExportHelper.isBlank(annotation) ? "-" : annotation;
			taskAnnotationText.setText(annotation);
			boolean taskState = detailData.t_open;
			setLockIcon(taskLockImage, taskState);
			taskCardView.setVisibility(View.VISIBLE);
		}

		//show subtask info
		if (detailData.st_id == 0) {
			subtaskCardView.setVisibility(View.GONE);
		} else {
			subtaskHeaderLayout.setOnClickListener(new ExportClickListener(this));

			String name = detailData.st;
			name = ExportHelper.isBlank(name) ? "-" : name;
			subtaskText.setText(name);
			String annotation = detailData.st_anno;
			annotation = ExportHelper.isBlank(annotation) ? "-" : annotation;
			subtaskAnnotationText.setText(annotation);
			boolean subtaskState = detailData.st_open;
			setLockIcon(subtaskLockImage, subtaskState);
			subtaskCardView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		//nothing to do ...
	}

}
