/*
 * Loads one customer row with a cursor loader, fills the inherited edit form from it, and writes
 * edits back to the same row. onCreate copies customer_id from the arguments into savedCustomerId;
 * onCreateView starts loader 1; onCreateLoader turns that id into a row URI and stores it in the
 * static customerUri; onLoadFinished fills the fields from saved state or from the row;
 * saveCustomer updates the row at customerUri. saveCustomer therefore needs onCreateLoader to have
 * run first.
 */
package app.customer.detail;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.cache.client.Client;
import app.export.schema.CustomerExportColumns;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

/**
 * The raw LoaderCallbacks type is why onLoadFinished receives an Object and casts it to a Cursor.
 */
public class CustomerEditFragment extends BaseCustomerEditFragment implements LoaderManager.LoaderCallbacks {

    /**
     * This field is static and so shared by all instances. onCreateLoader sets it and saveCustomer writes to
     * it, so it addresses the customer of the most recently created loader.
     */
    public static Uri customerUri;

    public CustomerEditFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getLong without a default returns 0 when the key is missing, so the loader
            // would then query the row with id 0.
            super.savedCustomerId = bundle.getLong("customer_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (isAdded()) {
            // If loader 1 already exists and is not reset, restartLoader drops its old data and
            // runs the query again; otherwise initLoader creates it.
            final Loader loader = LoaderManager.getInstance(this).getLoader(1);
            if (loader != null && !loader.isReset()) {
                LoaderManager.getInstance(this).restartLoader(1, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(1, null, this);
            }
        }

        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            case 1:
                // The customer id is appended as the last path segment of the customer view URI,
                // so id 42 ends the URI in /42.
                customerUri = ContentUris.withAppendedId(CustomerExportColumns.customerViewUri, savedCustomerId);
                return new CursorLoader(getActivity(), customerUri, null, null, null, null);
        }

        // Any id other than 1 yields no loader, and this class only ever requests id 1.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        final Cursor data = (Cursor) result;

        this.customer = Client.fromCursor(data);

        // When hasSavedState is set, each field shows the value saved before recreation, so
        // unsaved edits are not overwritten by the reloaded row.
        super.nameEditText.setText(super.hasSavedState ? super.savedName : this.customer.name);
        super.numberEditText.setText(super.hasSavedState ? super.savedNumber : this.customer.number);
        super.uuidEditText.setText(super.hasSavedState ? super.savedUuid : this.customer.uuid);
        super.streetEditText.setText(super.hasSavedState ? super.savedStreet : this.customer.street);
        super.houseNumberEditText.setText(super.hasSavedState ? super.savedHouseNumber : this.customer.houseNumber);
        super.additionalEditText.setText(super.hasSavedState ? super.savedAdditional : this.customer.additional);
        super.zipCodeEditText.setText(super.hasSavedState ? super.savedZipCode : this.customer.zipCode);
        super.cityEditText.setText(super.hasSavedState ? super.savedCity : this.customer.city);
        super.countryEditText.setText(super.hasSavedState ? super.savedCityAlt : this.customer.country);
        super.emailEditText.setText(super.hasSavedState ? super.savedEmail : this.customer.email);
        super.webEditText.setText(super.hasSavedState ? super.savedWeb : this.customer.web);
        super.mobileEditText.setText(super.hasSavedState ? super.savedMobile : this.customer.mobile);
        super.phoneEditText.setText(super.hasSavedState ? super.savedPhone : this.customer.phone);
        super.faxEditText.setText(super.hasSavedState ? super.savedFax : this.customer.fax);

        // Exactly one box ends up checked: the phone box when the default flag is true, the mobile
        // box otherwise.
        final boolean dPhone = super.hasSavedState ? super.savedDefaultPhone : this.customer.dPhone;
        if (dPhone) {
            super.phoneCheckBox.setChecked(true);
            super.mobileCheckBox.setChecked(false);
        } else {
            super.phoneCheckBox.setChecked(false);
            super.mobileCheckBox.setChecked(true);
        }

        super.hourlyRateEditText.setText(String.valueOf(super.hasSavedState ? super.savedHourlyRate : this.customer.hourlyRate));
        super.annotationEditText.setText(super.hasSavedState ? super.savedAnnotation : this.customer.annotation);

        // The color is always read from the cursor's color column, even when saved state exists.
        // Each spinner item is formatted as uppercase hex after a '#', so the int 0xFF00FF00 gives
        // "#FF00FF00". The comparison is case-sensitive, and when nothing matches, the spinner
        // keeps its current selection.
        super.color = data.getString(data.getColumnIndex("color"));
        for(int i = 0; i < colorSpinner.getCount(); i++) {
            String color2 = "#" + String.format("%X", colorSpinner.getItemAtPosition(i));
            if (super.color.equals(color2)) {
                colorSpinner.setSelection(i);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Uri saveCustomer(final ContentValues values) {
        final FragmentActivity activity = getActivity();
        activity.getContentResolver().update(customerUri, values, null, null);
        BillingDbUtils.showToastFromText(this.resources, R.string.customer_edit_toast, activity, Toast.LENGTH_SHORT);
        return customerUri;
    }

}
