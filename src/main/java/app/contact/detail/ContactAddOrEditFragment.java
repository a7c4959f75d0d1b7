package app.contact.detail;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;
import java.util.UUID;

import app.adapter.ColorSpinnerAdapter;
import app.adapter.CustomerCursorAdapter;
import app.export.ColorPalette;
import app.cache.entity.Contact;
import app.store.ActivityStore;
import app.callback.DataOperations;
import app.export.schema.CustomerTableUri;
import app.raldaza.export.ExportHelper;

/**
 * Abstract add or edit form for a contact; subclasses decide in saveContact where the values go.
 * Form input is kept in the arguments under a fixed key so it can be read back in
 * onActivityCreated. Loader 2 fills the customer spinner.
 */
public abstract class ContactAddOrEditFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Columns of the customer query (loader 2) behind customerSpinner.
     */
    public static final String[] PROJECTION = new String[]
    {
        "_id",
        "name",
        "num",
        "color"
    };

    public Contact helper;
    public EditText titleEdit;
    public EditText academicTitleEdit;
    public EditText forenameEdit;
    public EditText surnameEdit;
    public EditText uuidEdit;
    public ImageButton randomUuidButton;
    public EditText emailEdit;
    public EditText mobileEdit;
    public EditText phoneEdit;
    public EditText faxEdit;
    public EditText hourlyRateEdit;
    public EditText annotationEdit;
    public Spinner colorSpinner;
    public Spinner customerSpinner;
    public CheckBox mobileCheckBox;
    public CheckBox phoneCheckBox;
    public LinearLayout noCustomerLayout;
    public CustomerCursorAdapter customerAdapter;
    public Resources resources;
    public static Uri contentUri;

    public String title;
    public String academicTitle;
    public String forename;
    public String surname;
    public String uuid;
    public String email;
    public String mobile;
    public String phone;
    public String fax;
    public boolean defaultPhone;
    public float hourlyRate;
    public String annotation;
    public long customerId;
    public long pendingId;
    public Bundle savedState;
    public Long initialCustomerId;
    public Long selectedCustomerId;
    public int status;
    public String lastValue;
    public boolean restoredState;
    public String colorHex;

    public DataOperations listener;

    public ContactAddOrEditFragment()
    {
    }

    /**
     * Called only from the tick action, and only when the selected customer id is not 0.
     */
    public abstract Uri saveContact(ContentValues values);

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A ClassCastException from either cast, DataOperations or RaldazaActivity, is
            // rethrown with the same message.
            listener = (DataOperations) getActivity();
            Bundle arguments = getArguments();
            ((RaldazaActivity) getActivity()).onSectionAttached(arguments.getInt("section_number", 0), null);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.contact_add_or_edit_fragment, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar
                = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ContactBackClickListener(this));


        titleEdit = (MaterialEditText) rootView.findViewById(R.id.title_edittext);
        academicTitleEdit = (MaterialEditText) rootView.findViewById(R.id.academic_title_edittext);
        forenameEdit = (MaterialEditText) rootView.findViewById(R.id.forename_edittext);
        surnameEdit = (MaterialEditText) rootView.findViewById(R.id.surname_edittext);
        uuidEdit = (MaterialEditText) rootView.findViewById(R.id.uuid_edittext);
        randomUuidButton = (ImageButton) rootView.findViewById(R.id.random_uuid);

        randomUuidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the field with a random version-4 UUID in its 36-character hyphenated
                // form.
                uuidEdit.setText(UUID.randomUUID().toString());
            }
        });

        emailEdit = (MaterialEditText) rootView.findViewById(R.id.email_edittext);
        mobileEdit = (MaterialEditText) rootView.findViewById(R.id.mobile_edittext);
        phoneEdit = (MaterialEditText) rootView.findViewById(R.id.phone_edittext);
        faxEdit = (MaterialEditText) rootView.findViewById(R.id.fax_edittext);
        hourlyRateEdit = (MaterialEditText) rootView.findViewById(R.id.hourly_rate_edittext);
        annotationEdit = (MaterialEditText) rootView.findViewById(R.id.annotation_edittext);
        colorSpinner = (Spinner) rootView.findViewById(R.id.color_spinner);
        customerSpinner = (Spinner) rootView.findViewById(R.id.customer_spinner);
        noCustomerLayout = (LinearLayout) rootView.findViewById(R.id.no_customer_layout);

        // Gets the ImageButton from xml
        ImageButton addCustomerButton = (ImageButton)rootView.findViewById(R.id.customer_add);

        addCustomerButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // listener is null after onDetach, so the button does nothing until onAttach
                    // runs again.
                    listener.openCustomerAdd(34, getTag());
                }
            }
        });

        mobileCheckBox = (CheckBox) rootView.findViewById(R.id.mobile_checkbox);

        // Keeps the two boxes exclusive. The second listener sets this box to the value it already
        // has, so no further change fires and the pair cannot loop. phoneCheckBox is assigned
        // below; the field is read only when a change arrives.
        mobileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                phoneCheckBox.setChecked(!b);
            }
        });

        phoneCheckBox = (CheckBox) rootView.findViewById(R.id.phone_checkbox);

        phoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mobileCheckBox.setChecked(!b);
            }
        });

        ColorPalette palette = new ColorPalette();
        List<Integer> colorItemList = palette.buildPalette();

        ArrayAdapter<Integer> adapter = new ColorSpinnerAdapter(getActivity(), colorItemList);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.color_spinner_item);
        // Apply the adapter to the spinner
        colorSpinner.setAdapter(adapter);

        return rootView;
    }

    /**
     * Rebuilds savedState from the views only when getView() is non-null; otherwise the last
     * savedState is kept. A non-null savedState is stored in the arguments under the key
     * onActivityCreated reads back.
     */
    public final void saveState() {
        if (getView() != null) {
            // Save UI state changes into a bundle
            // that is kept in the fragment arguments.
            Bundle bundle = new Bundle();
            bundle.putString("title_key", titleEdit.getText().toString());
            bundle.putString("academic_title_key", academicTitleEdit.getText().toString());
            bundle.putString("forename_key", forenameEdit.getText().toString());
            bundle.putString("surname_key", surnameEdit.getText().toString());
            bundle.putString("uuid_key", uuidEdit.getText().toString());
            bundle.putString("email_key", emailEdit.getText().toString());

            bundle.putString("mobile_key", mobileEdit.getText().toString());
            bundle.putString("phone_key", phoneEdit.getText().toString());
            bundle.putString("fax_key", faxEdit.getText().toString());

            String hourlyRateString = hourlyRateEdit.getText().toString();
            // An empty rate is stored as 0 so Float.valueOf gets a number: "" becomes 0.0f, "12.5"
            // stays 12.5f.
            hourlyRateString = hourlyRateString.isEmpty() ? "0" : hourlyRateString;
            float hourlyRateValue = 0f;
            try {
                hourlyRateValue = Float.valueOf(hourlyRateString);
            } catch (NumberFormatException e) {
                // A rate that is not a number is stored as 0 as well.
            }
            bundle.putFloat("hourly_rate_key", hourlyRateValue);
            bundle.putString("annotation_key", annotationEdit.getText().toString());
            bundle.putLong("customer_key", customerSpinner.getSelectedItemId());
            bundle.putBoolean("default_phone_key", phoneCheckBox.isChecked());
            savedState = bundle;

        }

        if (savedState != null) {
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state goes into the arguments through saveState; outState itself is left untouched.
        saveState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Values are trimmed, and an empty rate is stored as the string "0". Colour example:
            // item 0xFF3F51B5 formats as "FF3F51B5" and loses its first two digits, giving
            // "#3F51B5".
            case R.id.tick:
                // read UI text fields and save them

                String title = titleEdit.getText().toString().trim();
                String academicTitle = academicTitleEdit.getText().toString().trim();
                String forename = forenameEdit.getText().toString().trim();
                String surname = surnameEdit.getText().toString().trim();
                String uuid = uuidEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();

                String mobile = mobileEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String fax = faxEdit.getText().toString().trim();
                String hourlyRate = hourlyRateEdit.getText().toString().trim();
                hourlyRate = hourlyRate.isEmpty() ? "0" : hourlyRate;
                String annotation = annotationEdit.getText().toString().trim();
                // hex color without the alpha part
                colorHex = "#" + String.format("%X",
                        colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())).substring(2);
                // With nothing selectable, the spinner reports INVALID_ROW_ID (Long.MIN_VALUE),
                // whose int cast is 0. The check below therefore also covers an empty spinner.
                int customerId = (int) customerSpinner.getSelectedItemId();

                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put("t", title);
                values.put("a_t", academicTitle);
                values.put("forename", forename);
                values.put("surname", surname);
                values.put("uuid", uuid);
                values.put("email", email);
                values.put("mobile", mobile);
                values.put("phone", phone);
                values.put("fax", fax);
                values.put("d_phone", phoneCheckBox.isChecked());
                values.put("rate", hourlyRate);
                values.put("anno", annotation);
                values.put("color", colorHex);
                values.put("co_id_fk", customerId);
                values.put("modified", ExportHelper.getNowDateTime());
                values.put("user_id_fk", ActivityStore.getActiveId(getActivity()));

                // A customer id of 0 keeps the form open with a toast, and nothing is saved.
                if(customerId ==0)
                {
                    Toast.makeText(getActivity(), resources.getText(R.string.contact_no_customer_available_toast), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // The returned Uri is not used; the form is left right after saving.
                    saveContact(values);

                    // call return to the previous activity
                    // so that it can handle its closing
                    getActivity().onBackPressed();
                }

                return true;
            // Cancel and toolbar home leave without saving.
            case R.id.cancel:
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
            return false;
        }
    }


    /**
     * Copies the bundle that saveState put into the arguments back into the fields. Only then is
     * the customer loader started here, and restoredState makes onLoadFinished select the saved
     * customerId.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        savedState = args.getBundle("internalSavedViewState8954201239547");

        if (savedState != null) {
            restoredState = true;

            String title = savedState.getString("title_key");
            String academicTitle = savedState.getString("academic_title_key");
            String forename = savedState.getString("forename_key");
            String surename = savedState.getString("surname_key");
            String uuidString = savedState.getString("uuid_key");
            String email = savedState.getString("email_key");

            String mobile = savedState.getString("mobile_key");
            String phone = savedState.getString("phone_key");
            String fax = savedState.getString("fax_key");
            this.defaultPhone = savedState.getBoolean("default_phone_key");
            float hourlyRate = savedState.getFloat("hourly_rate_key");
            String annotation = savedState.getString("annotation_key");
            this.customerId = savedState.getLong("customer_key");

            this.title = title;
            this.academicTitle = academicTitle;
            this.forename = forename;
            this.surname = surename;
            this.uuid = uuidString;
            this.email = email;

            this.mobile = mobile;
            this.phone = phone;
            this.fax = fax;
            this.hourlyRate = hourlyRate;
            this.annotation = annotation;

            initLoader(2);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reset on every onCreate, so only a later onActivityCreated that finds saved state sets it
        // again.
        restoredState = false;
        resources = getResources();
    }

    @Override
    public void onCreateOptionsMenu(
                              Menu menu,
                              MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public void onResume() {
        // Re-applies the section from the arguments each time onResume runs.
        super.onResume();
        // Set the current section for the fragment
        Bundle arguments = getArguments();
        ((RaldazaActivity) getActivity()).onSectionAttached(arguments.getInt("section_number", 0), null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        saveState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, the add-customer button does nothing until onAttach sets listener again.
        listener = null;
    }

    public void initLoader(int id)
    {
        // Do nothing if the fragment is not added yet
        if(isAdded()) {
            // Get the loader, if it has been added
            Loader loader = LoaderManager.getInstance(this).getLoader(id);

            if (loader == null || loader.isReset()) {
                // Initializes a new Cursor connection manager or
                // connects an already initialised manager for the given id
                LoaderManager.getInstance(this).initLoader(id, null, this);
            } else {
                //...else (re)connect an already existing loader
                LoaderManager.getInstance(this).restartLoader(id, null, this);
            }
        }
    }

    @Override
    //called when the loader is created
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String userId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        switch (id) {
            case 2:
                // Example: user 7 gives (_id IS NOT '1' AND archived='0' AND deleted='0' AND
                // user_id_fk= '7'). Row 1 and archived or deleted customers never appear. Names
                // sort with the localized collator.
                String customerSelectionClause = "(" + "_id"
                        + " IS NOT '" + 1
                        + "' AND " + "archived"
                        + "='" + 0
                        + "' AND " + "deleted"
                        + "='" + 0
                        + "' AND " + "user_id_fk"
                        + "= '" + userId
                        + "')";

                return new CursorLoader(
                        getActivity(),
                        CustomerTableUri.customerTableUri,
                        PROJECTION,
                        customerSelectionClause,
                        null,
                        //Default sort order
                        "name" + " COLLATE LOCALIZED ASC"
                );
            default:
                // If the id is not yet resolved, return null.
                return null;
        }
    }

    @Override
    public void onLoadFinished(
            Loader<Cursor> loader,
            Cursor cursor) {
        switch (loader.getId()) {
            case 2:
                customerAdapter = new CustomerCursorAdapter(getContext(), cursor, 0);

                customerSpinner.setAdapter(customerAdapter);
                boolean noCustomer = false;
                // An empty result hides the spinner, shows noCustomerLayout and warns. The tick
                // action then refuses to save because the selected id casts to 0.
                if(cursor.getCount() == 0)
                {
                    noCustomer = true;
                    Toast.makeText(getActivity(), resources.getText(R.string.contact_no_customer_available_toast), Toast.LENGTH_SHORT).show();
                    customerSpinner.setVisibility(View.GONE);
                    noCustomerLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    customerSpinner.setVisibility(View.VISIBLE);
                    noCustomerLayout.setVisibility(View.GONE);
                }
                // the created spinner has no selected item, so if no new item should be selected
                // the spinner will retrieve the item at position 0
                // if the view state came from the saved state bundle (screen rotation) / restore state
                // that the item which is currently selected in the spinner can be selected...
                if(!noCustomer) {
                    // Selection priority: a set selectedCustomerId first, then a restored
                    // customerId, then initialCustomerId. Item ids are cast to int, and the Long
                    // fields unbox, so comparisons are by value.
                    for (int i = 0; i < customerSpinner.getCount(); i++) {
                        int itemId = (int) customerSpinner.getItemIdAtPosition(i);
                        if (selectedCustomerId != null) {
                            if (selectedCustomerId == itemId) {
                                customerSpinner.setSelection(i);
                            }
                            // otherwise select customer which was selected when the activity was loaded
                        } else {
                            if (restoredState) {
                                if (customerId == itemId) {
                                    customerSpinner.setSelection(i);
                                }
                            } else if (initialCustomerId != null
                                    && initialCustomerId == itemId) {
                                customerSpinner.setSelection(i);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(
            Loader<Cursor> loader)
    {
        switch (loader.getId()) {
            case 2:
                // Clear the Cursor we were using with another query
                customerAdapter.swapCursor(null);
                break;
            default:
                break;
        }
    }



}
