package app.project.list;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.task.ProjectHelper;
import app.export.schema.ProjectExport;
import app.raldaza.export.ExportHelper;

/**
 * Project list presenting the projects belonging to a scanned project UUID.
 */
public class QrCodeListFragment extends ProjectListFragment {
	/** Holds the centrally unique ProjectUUID*/
	public String uuid;
	/**
	 * This holds the UUID restored from saved state. applyUuid uses it only when no scan has set
	 * uuid.
	 */
	public String savedUuid;
	public TextView uuidTextView;

	/**
	 * This is set when a scan returns no content or no valid UUID. showErrorToast clears it once shown, so each
	 * message appears once.
	 */
	public String errorMessage;

	/** Receives the broadcast that starts a QR code scan */
	public BroadcastReceiver scanReceiver;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		final RaldazaActivity activity = (RaldazaActivity) getActivity();
		// A missing section_number is passed on as 0.
		final int sectionId = getArguments().getInt("section_number", 0);
		activity.onSectionAttached(sectionId, null);
	}

	/**
	 * Creates and setups UI.
	 * @return root view
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scanner_project_list_fragment, container, false);

		uuidTextView = (TextView) rootView.findViewById(R.id.uuid_textview);
		uuidTextView.setText(resources.getString( R.string.qrcode_uuid_hint ) );

		final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		final RaldazaActivity activity = (RaldazaActivity) getActivity();
		activity.setSupportActionBar(toolbar);

		final ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		setupFab(rootView);

		bindEmptyViews(rootView);
		setupRecyclerView(rootView);

        return rootView;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.copy_to_clipboard) {
			ClipboardManager clipboard = (ClipboardManager) getActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("UUID", uuid);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(getActivity(), resources.getString(R.string.qrcode_to_clipboard_toast), Toast.LENGTH_SHORT).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restores the saved state and shows a pending error toast.
	 * @param savedInstanceState saved state of the fragment
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
		restoreSavedState();
		// A message kept while getActivity() returned null is shown here once the fragment is back.
		showErrorToast();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveViewState();
	}

	/**
	 * Sets {@link BroadcastReceiver}.
	 *
	 * Receiver is registered here and unregistered in {@link #onStop()}.
	 */
	@Override
	public void onStart() {
	    super.onStart();
		// A new receiver is made on each call. onStop must unregister it before onStart runs again,
		// or the earlier one is left registered.
		scanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive( Context context, Intent intent ) {
				IntentIntegrator.forSupportFragment(QrCodeListFragment.this).initiateScan();
			}
		};
		// Any broadcast with this action starts a scan, bypassing the camera permission check done
		// by the FAB.
		IntentFilter filter = new IntentFilter( "SCANNE_QRCODE" );
		getActivity().registerReceiver( scanReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver( scanReceiver );
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The listener is dropped here and not restored in this class.
		projectListener = null;

		saveSortPrefs("PROJECTLIST_QRCODE_SORT_WHICH", "PROJECTLIST_QRCODE_SORT_ASC");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSortPrefs("PROJECTLIST_QRCODE_SORT_WHICH", "PROJECTLIST_QRCODE_SORT_ASC");
		applySortOrder();
	}

	/**
	 * Receive the return {@link Intent} from scanning the qrcode.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
		IntentResult result = IntentIntegrator.parseActivityResult( requestCode, resultCode, intent );
		if ( result != null ) {
			// Empty scan content only sets the error message and does not reload the list.
			if ( result.getContents() == null ) {
				errorMessage = resources.getString( R.string.qrcode_scan_error_toast );
			} else {
				try {
					JSONObject obj = new JSONObject( result.getContents() );
					// The UUID comes from the "p_uuid" key. If parsing fails, uuid keeps its
					// previous value and the list is not reloaded.
					uuid = obj.getString("p_uuid");
					startLoader(1);
					applyUuid();
				} catch ( JSONException e ) {
					e.printStackTrace();
					errorMessage = resources.getString( R.string.qrcode_scan_error_toast );
				}
			}
			// This runs on success as well, but it shows something only when a message is pending.
			showErrorToast();
		}
	}

	/**
	 * Displays scanning error, if the activity is not null and there is an errorMessage.
	 */
	public final void showErrorToast() {
		if ( getActivity() != null && errorMessage != null ) {
			Toast.makeText( getActivity(), errorMessage , Toast.LENGTH_SHORT ).show();
			errorMessage = null;
		}
	}

	public void applyUuid() {
		if( uuid == null ) {
			// The saved UUID is used only after state has been restored. Otherwise nothing is
			// shown and no load starts.
			if(restoredState && savedUuid != null) {
				uuid = savedUuid;
			} else {
				return;
			}
		}
		// uuidTextView is assigned in onCreateView, so this must not run before the view exists.
		uuidTextView.setText( uuid );
		startLoader(1);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Loader<Cursor> loader = null;
		switch (id) {
			case 1:
				final Uri uri = ProjectExport.uri;
				// quotes are doubled so the scanned UUID stays inside its SQL literal
				final String escapedUuid = uuid == null ? null : uuid.replace("'", "''");
				// This selects the user's non-deleted project with exactly this UUID. A UUID of
				// ab'c becomes 'ab''c' in the selection.
				final StringBuilder selection = new StringBuilder("(user_id= '");
				selection.append(getLayoutWidth());
				selection.append("' AND ");
				selection.append("uuid");
				selection.append(" = '");
				selection.append(escapedUuid).append("' AND ").append("deleted").append(" = '");
				selection.append(0).append("')");

				loader = new CursorLoader(getActivity(), uri, null, selection.toString(), null, sortOrder);
				break;

		}
		return loader;
	}

	/** Sets up {@link FloatingActionButton} which starts a QR code scan once the camera permission is granted */
	@Override
	public void setupFab(View rootView) {
		fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 501 is the request code of the camera permission
				if(ExportHelper.requestPermissionWithRationale(getActivity(), resources.getString(R.string.camera_permission_title), resources.getString(R.string.camera_scan_qrcode_permission_info_message), Manifest.permission.CAMERA, 501)) {
					// A scan starts only when the helper returns true. Otherwise this click does
					// not start a scan.
					IntentIntegrator.forSupportFragment(QrCodeListFragment.this).initiateScan();
				}
			}
		});
	}

	@Override
	public int getOptionsMenuRes() {
		return R.menu.project_scanner_menu;
	}

	@Override
	public int getContextMenuRes() {
		if(isOpen) {
			return R.menu.project_open_list_contextmenu;
		} else {
			return R.menu.project_close_list_contextmenu;
		}
	}

	@Override
	public String getListTitle() {
		final StringBuilder builder = new StringBuilder();
		builder.append(resources.getString(R.string.project_list_state_part));
		builder.append(" ");
		builder.append(resources.getString(R.string.project_list_UUID_part));
		builder.append(" ");
		return builder.append(uuid).toString();
	}

	@Override
	public void exportCsv() {
		ProjectHelper.exportCsv(getContext(), 10, null, uuid);
	}

	@Override
	public void restoreState2() {
		super.restoreState2();
		if(savedViewState != null) {
			// This key must match the one written in createState.
			savedUuid = savedViewState.getString("uuid_id_key");
			applyUuid();
		}
	}

	@Override
	public Bundle createState() {
		final Bundle container = super.createState();
		// A null uuid is stored as is, so the restored savedUuid is null and applyUuid then does
		// nothing.
		container.putString("uuid_id_key", uuid);
		return container;
	}
}
