/*
 * Provides the shared form for adding or editing a customer and leaves only the write itself to
 * subclasses through saveCustomer. onCreateView inflates the form and wires up the toolbar, a
 * random-UUID button, two phone checkboxes that exclude each other and a color spinner. Pressing
 * tick reads every field trimmed and builds ContentValues with a "#"-prefixed hex color, the
 * current time and the active user id. It then calls saveCustomer and goes back. The form text is
 * snapshotted into a Bundle kept inside the fragment's arguments whenever the view is destroyed or
 * state is saved, and onActivityCreated reads that snapshot into the saved* fields.
 */
package app.customer.detail;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.adapter.ColorSpinnerAdapter;
import app.callback.DataOperations;
import app.export.ColorPalette;
import app.cache.client.Client;
import app.store.ActivityStore;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;
import java.util.UUID;

public abstract class BaseCustomerEditFragment extends Fragment {
	public Long savedCustomerId;

	public EditText uuidEditText;
	public ImageButton randomUuidButton;
	public EditText nameEditText;
	public EditText numberEditText;
	
	public EditText streetEditText;
	public EditText houseNumberEditText;
	public EditText additionalEditText;
	public EditText zipCodeEditText;
	public EditText cityEditText;
	public EditText countryEditText;

	public EditText emailEditText;
	public EditText webEditText;
	
	public EditText mobileEditText;
	public EditText phoneEditText;
	public EditText faxEditText;

	public EditText hourlyRateEditText;
	public EditText annotationEditText;
	
	public Spinner colorSpinner;
	public CheckBox mobileCheckBox;
	public CheckBox phoneCheckBox;

	public Resources resources;

	public DataOperations listener;

	// Saved state
	public boolean hasSavedState;
	/**
	 * Latest form snapshot. It is null until one is read from the arguments or saveStateToBundle
	 * runs while a view exists.
	 */
	public Bundle savedState;
	public String savedUuid;
	public String savedName;
	public String savedNumber;
	public String savedStreet;
	public String savedHouseNumber;
	public String savedAdditional;
	public String savedZipCode;
	public String savedCity;
	public String savedCityAlt;
	public String savedEmail;
	public String savedWeb;
	public String savedMobile;
	public String savedPhone;
	public String savedFax;
	public float savedHourlyRate;	
	public String savedAnnotation;
	public boolean savedDefaultPhone;

	public Client customer;
	public int colorIndex;
	/**
	 * Holds the color string built on the last tick press.
	 */
	public String color;
	public String text;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The snapshot lives in the arguments Bundle, not in savedInstanceState, so it stays with
        // the fragment's arguments. getArguments() must be non-null here, or this throws a
        // NullPointerException.
        savedState = getArguments().getBundle(
                "internalSavedViewState8954201239547");
        if(savedState != null)
        {
            // This is the only place hasSavedState becomes true; onCreate runs earlier and resets
            // it to false.
            hasSavedState = true;
            savedName = savedState.getString("name_key");
            savedNumber = savedState.getString("number_key");
            savedUuid = savedState.getString("uuid_key");
            savedStreet = savedState.getString("street_key");
            savedHouseNumber = savedState.getString("house_number_key");
            savedAdditional = savedState.getString("additional_key");
            savedZipCode = savedState.getString("zip_code_key");
            savedCity = savedState.getString("city_key");
            savedCityAlt = savedState.getString("city_key");
            savedEmail = savedState.getString("email_key");
            savedWeb = savedState.getString("web_key");
            savedMobile = savedState.getString("mobile_key");
            savedPhone = savedState.getString("phone_key");
            savedFax = savedState.getString("fax_key");
            savedDefaultPhone = savedState.getBoolean("default_phone_key");
            // Bundle.getFloat returns 0 when the key is absent, so a missing rate reads as 0.
            savedHourlyRate = savedState.getFloat("hourly_rate_key");
            savedAnnotation = savedState.getString("annotation_key");
        }

        // OptionMenu related
        setHasOptionsMenu(true);
    }

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		((RaldazaActivity)getActivity()).onSectionAttached(
                getArguments().getInt("section_number", 0), null);

		try {
			// The host must implement DataOperations. Otherwise the ClassCastException is rethrown
			// with a message that names the activity.
			listener = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.customer_add_or_edit_fragment, container, false);

        // Unlike the contact list, this toolbar is in the fragment's own layout, and it becomes
        // the activity's support action bar while this view exists.
        final Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity activity = (RaldazaActivity)getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new CustomerEditNavigationListener(BaseCustomerEditFragment.this));

		nameEditText = (MaterialEditText) view.findViewById(R.id.name_edittext);
		numberEditText = (MaterialEditText) view.findViewById(R.id.number_edittext);
		uuidEditText = (MaterialEditText) view.findViewById(R.id.uuid_edittext);
		randomUuidButton = (ImageButton) view.findViewById(R.id.random_uuid);
		randomUuidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press replaces the field's text with a new random (version 4) UUID string,
				// discarding whatever was typed.
				uuidEditText.setText(UUID.randomUUID().toString());
			}
		});

		streetEditText = (MaterialEditText) view.findViewById(R.id.street_edittext);
		houseNumberEditText = (MaterialEditText) view.findViewById(R.id.house_number_edittext);
		additionalEditText = (MaterialEditText) view.findViewById(R.id.additional_edittext);
		zipCodeEditText = (MaterialEditText) view.findViewById(R.id.zip_code_edittext);
		cityEditText = (MaterialEditText) view.findViewById(R.id.city_edittext);
		countryEditText = (MaterialEditText) view.findViewById(R.id.country_edittext);

		emailEditText = (MaterialEditText) view.findViewById(R.id.email_edittext);
		webEditText = (MaterialEditText) view.findViewById(R.id.web_edittext);
		
		mobileEditText = (MaterialEditText) view.findViewById(R.id.mobile_edittext);
		phoneEditText = (MaterialEditText) view.findViewById(R.id.phone_edittext);
		faxEditText = (MaterialEditText) view.findViewById(R.id.fax_edittext);

		hourlyRateEditText = (MaterialEditText) view.findViewById(R.id.hourly_rate_edittext);
		annotationEditText = (MaterialEditText) view.findViewById(R.id.annotation_edittext);

		colorSpinner = (Spinner) view.findViewById(R.id.color_spinner);

		mobileCheckBox = (CheckBox) view.findViewById(R.id.mobile_checkbox);
		// The two checkboxes work as a pair: checking one unchecks the other and unchecking one
		// checks the other. The echo stops after one round because the second setChecked sets a
		// box to the state it already has, and CompoundButton fires no callback when nothing
		// changes. phoneCheckBox is assigned before any click can reach this listener.
		mobileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                phoneCheckBox.setChecked(!isChecked);
            }
        });
		phoneCheckBox = (CheckBox) view.findViewById(R.id.phone_checkbox);
		phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mobileCheckBox.setChecked(!isChecked);
            }
        });

        // The spinner items are Integer color values; on tick, the selected one is formatted as
        // hex.
        List<Integer> colorValuesList = new ColorPalette().buildPalette();
        ArrayAdapter<Integer> colorSpinnerAdapter =
                new ColorSpinnerAdapter(getActivity(), colorValuesList);
        colorSpinnerAdapter.setDropDownViewResource(R.layout.color_spinner_item);
        colorSpinner.setAdapter(colorSpinnerAdapter);

		return view;
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
		saveStateToBundle();
	}
	
	@Override
	public void onDetach() {
        super.onDetach();
		listener = null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		
		// Both up navigation and cancel leave without saving, but onDestroyView still snapshots
		// the form text into the arguments.
		if(id == android.R.id.home
		|| id == R.id.cancel) {
            //home as up
			getActivity().onBackPressed();
			return true;
		} else if(id == R.id.tick) {			
			final String name = BillingDbUtils.getTrimmedText(nameEditText);
			final String number = BillingDbUtils.getTrimmedText(numberEditText);
			final String uuid = BillingDbUtils.getTrimmedText(uuidEditText);
			final String street = BillingDbUtils.getTrimmedText(streetEditText);
			final String houseNumber = BillingDbUtils.getTrimmedText(houseNumberEditText);		
			final String additional = BillingDbUtils.getTrimmedText(additionalEditText);
			final String zipCode = BillingDbUtils.getTrimmedText(zipCodeEditText);
			final String city = BillingDbUtils.getTrimmedText(cityEditText);
			final String country = BillingDbUtils.getTrimmedText(countryEditText);			
			final String email = BillingDbUtils.getTrimmedText(emailEditText);
			final String web = BillingDbUtils.getTrimmedText(webEditText);
			final String mobile = BillingDbUtils.getTrimmedText(mobileEditText);
			final String phone = BillingDbUtils.getTrimmedText(phoneEditText);
			final String fax = BillingDbUtils.getTrimmedText(faxEditText);
			String hourlyRate = BillingDbUtils.getTrimmedText(hourlyRateEditText);
			final String annotation = BillingDbUtils.getTrimmedText(annotationEditText);

			// An empty rate is stored as "0". Any other text goes into the "hourlyrate" column as
			// typed (trimmed), without being parsed, unlike the float parse in saveStateToBundle.
			if(hourlyRate.isEmpty()) {
				hourlyRate = "0";
			}

			// The selected palette Integer is formatted with "%X", which gives uppercase hex (255
			// gives "FF"), together with a builder that already starts with "#".
			color = BillingDbUtils.appendFormatted("%X",
					new Object[] {colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())},
					2,
					BillingDbUtils.newBuilder("#"));
			final ContentValues values = BillingDbUtils.buildContentValues("name", name,
                    "num", number);
			values.put("uuid", uuid);
			values.put("street", street);
			values.put("h_num", houseNumber);
			values.put("additional", additional);
			values.put("z_code", zipCode);
			values.put("city", city);
			values.put("country", country);
			values.put("email", email);
			values.put("web", web);
			values.put("mobile", mobile);
			values.put("phone", phone);
			values.put("fax", fax);
			// Stores only the phone checkbox. False covers both "mobile checked" and "neither
			// checked".
			values.put("d_phone", phoneCheckBox.isChecked());
			values.put("hourlyrate", hourlyRate);
			values.put("anno", annotation);
			values.put("color", color);
            values.put("modified", ExportHelper.getNowDateTime());
			// Ties the record to the user that ActivityStore reports as active for this activity.
			values.put("user_id_fk", ActivityStore.getActiveId(getActivity()));
			// The returned Uri is ignored, and the screen closes right after the save.
			saveCustomer(values);
			getActivity().onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * Subclasses carry out the actual insert or update with these values and return the resulting
	 * Uri.
	 */
	public abstract Uri saveCustomer(final ContentValues values);	

	@Override	
	public void onResume() {
        super.onResume();
		((RaldazaActivity)getActivity()).onSectionAttached(
                getArguments().getInt("section_number", 0), null);
	}

	/**
	 * When getView() is set, a fresh snapshot of every field replaces savedState. Otherwise the
	 * previous snapshot is written back unchanged, so earlier text is not lost.
	 */
	public final void saveStateToBundle() {
		// Inside onDestroyView the view is still attached, so the snapshot taken there holds the
		// last edits. A later onSaveInstanceState, when the view is already gone, skips this block
		// and stores that snapshot again.
		if(getView() != null)
		{
			final Bundle state = new Bundle();				
			BillingDbUtils.putTextToBundle(nameEditText, state, "name_key");
			BillingDbUtils.putTextToBundle(numberEditText, state, "number_key");
			BillingDbUtils.putTextToBundle(uuidEditText, state, "uuid_key");
			BillingDbUtils.putTextToBundle(streetEditText, state, "street_key");
			BillingDbUtils.putTextToBundle(houseNumberEditText, state, "house_number_key");
			BillingDbUtils.putTextToBundle(additionalEditText, state, "additional_key");
			BillingDbUtils.putTextToBundle(zipCodeEditText, state, "zip_code_key");
			BillingDbUtils.putTextToBundle(cityEditText, state, "city_key");
			BillingDbUtils.putTextToBundle(countryEditText, state, "city_key");
			BillingDbUtils.putTextToBundle(emailEditText, state, "email_key");
			BillingDbUtils.putTextToBundle(webEditText, state, "web_key");
			BillingDbUtils.putTextToBundle(mobileEditText, state, "mobile_key");
			BillingDbUtils.putTextToBundle(phoneEditText, state, "phone_key");
			BillingDbUtils.putTextToBundle(faxEditText, state, "fax_key");			

			// Read without trimming. Text that does not parse as a float, such as "12,5" or ".",
			// is kept as 0.
			String hourlyRate = hourlyRateEditText.getText().toString();
			if(hourlyRate.isEmpty()) {
				hourlyRate = "0";
			}
			float hourlyRateValue = 0f;
			try {
				// For example, "12.5" becomes 12.5f; only the Bundle snapshot is parsed, while the
				// tick handler stores the rate as text.
				hourlyRateValue = Float.valueOf(hourlyRate);
			} catch (NumberFormatException e) {
				// A rate that is not a number is kept as 0 as well.
			}
			state.putFloat("hourly_rate_key", hourlyRateValue);

			BillingDbUtils.putTextToBundle(annotationEditText, state, "annotation_key");
			state.putBoolean("default_phone_key", phoneCheckBox.isChecked());
			
			// The snapshot is replaced as a whole, so any key not written above disappears from
			// it.
			savedState = state;
		}

		if(savedState != null)
		{
			// Stored under the same key that onActivityCreated reads, so the next creation of this
			// fragment finds the snapshot.
			getArguments().putBundle(
					"internalSavedViewState8954201239547",
					savedState);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the flag on every creation; it becomes true again only if onActivityCreated finds
		// a snapshot.
		hasSavedState = false;
		resources = getResources();
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.cancel_tick_menu, menu);
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Snapshots the form here too, so the arguments hold current text when the framework saves
		// the fragment's state.
		saveStateToBundle();
	}
}
