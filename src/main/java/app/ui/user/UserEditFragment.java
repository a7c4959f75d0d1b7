/*
 * Loads one existing user row into the shared user form and writes the edits back to that same
 * row. onCreate reads the user id from the arguments and starts a loader. onCreateLoader builds
 * the row URI, stores it in the static mCurrentUserUri and queries it. onLoadFinished copies the
 * cursor into a UserRecord held in settings and fills the form fields. insertValues later updates
 * the row at mCurrentUserUri, so it depends on the loader having been created first.
 */
package app.ui.user;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.Toast;

import app.export.schema.UserTable;
import app.callback.DataOperations;
import app.store.ActivityStore;
import app.ui.view.BillingDbUtils;
import app.store.UserRecord;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

public class UserEditFragment extends UserAddOrEditFragment implements LoaderCallbacks<Cursor> {

	/**
	 * Holds the host activity cast to DataOperations in onAttach; attaching to an activity without
	 * that interface fails there.
	 */
	public DataOperations listener2;

	/**
	 * Id of the row to edit, taken from the "user_id" argument; it stays 0 when no arguments were
	 * passed.
	 */
	public long userId;

	/**
	 * uri of the user entry to edit
	 */
	public static Uri mCurrentUserUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();
		//read the passed user id
		if (null != bundle) {
			userId = bundle.getLong("user_id");
		}
		// The id is read before the loader starts because onCreateLoader builds the query URI from
		// userId, which is why no args bundle is passed.
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A record is built even when the cursor is empty; moveToFirst then returns false, no
		// columns are read, and the form is filled from the record's initial values.
		final UserRecord user = new UserRecord();
		//get user information
		if (data.moveToFirst()) {
			data.getLong(data.getColumnIndex("_id"));
			// The column counts as active only when it holds exactly 1; any other value reads as
			// false.
			user.active = data
					.getInt(data.getColumnIndex("activ")) == 1;
			user.title = data.getString(data
					.getColumnIndex("a_t"));
			user.forename = data.getString(data
					.getColumnIndex("forename"));
			user.surname = data
					.getString(data.getColumnIndex("surname"));
            // Called only after title, forename and surname are read, since it takes all three.
            user.setNames(user.title, user.forename, user.surname);
			user.colorKey = data.getString(data
					.getColumnIndex("color"));
			user.company = data.getString(data
					.getColumnIndex("name"));
			user.mondayMinutes = data.getInt(data
					.getColumnIndex("mon"));
			user.tuesdayMinutes = data.getInt(data
					.getColumnIndex("tue"));
			user.wednesdayMinutes = data.getInt(data
					.getColumnIndex("wed"));
			user.thursdayMinutes = data.getInt(data
					.getColumnIndex("thur"));
			user.fridayMinutes = data.getInt(data
					.getColumnIndex("fri"));
			user.saturdayMinutes = data.getInt(data
					.getColumnIndex("sat"));
			user.sundayMinutes = data.getInt(data
					.getColumnIndex("sun"));
			user.round = data.getInt(data
					.getColumnIndex("round"));
			user.modul = data.getInt(data
					.getColumnIndex("modul"));
			user.vacationDays = data.getInt(data
					.getColumnIndex("vacation"));
			user.street = data
					.getString(data.getColumnIndex("street"));
			user.houseNumber = data
					.getString(data.getColumnIndex("h_num"));
			user.additional = data
					.getString(data.getColumnIndex("additional"));
			user.zipCode = data
					.getString(data.getColumnIndex("z_code"));
			user.city = data
					.getString(data.getColumnIndex("city"));
			user.country = data
					.getString(data.getColumnIndex("country"));
			user.phone = data
					.getString(data.getColumnIndex("phone"));
			user.mobile = data
					.getString(data.getColumnIndex("mobile"));
			user.email = data
					.getString(data.getColumnIndex("email"));
			user.emailSubject = data
					.getString(data.getColumnIndex("subject"));
			user.webAddress = data
					.getString(data.getColumnIndex("web"));
			user.taxNumber = data
					.getString(data.getColumnIndex("t_num"));
			user.bankName = data
					.getString(data.getColumnIndex("b_name"));
			user.bankIban = data
					.getString(data.getColumnIndex("b_iban"));
			user.bankBic = data
					.getString(data.getColumnIndex("b_bic"));
			user.uuid = data
					.getString(data.getColumnIndex("uuid"));
		}

		settings = user;
		// The active box is locked when this user is already active or when ExportHelper reports
		// an active or paused booking; otherwise it is only made clickable, and its enabled state
		// is left as it was.
		if (settings.active
				|| ExportHelper.hasActiveBooking(getContext())
				|| ExportHelper.hasPausedBooking(getContext())) {
			activeCheckBox.setClickable(false);
			activeCheckBox.setEnabled(false);
		} else {
			activeCheckBox.setClickable(true);
		}


		// When restored is set, the form is filled from this fragment's own fields instead of the
		// freshly loaded record, so those held values win over the database row.
		if (restored) {
			activeCheckBox.setChecked(this.active);
			titleEdit.setText(this.title);
			forenameEdit.setText(this.forename);
			forenameEdit.setText(this.forename);
			surnameEdit.setText(this.surname);
			selectColor(this.colorKey);

			//hours and minutes for monday
			int[] hourMin = ExportHelper.toHoursAndMinutes(this.mondayMinutes);
			// toHoursAndMinutes returns a pair in which index 0 fills the hour field and index 1
			// the minute field; the same pattern repeats for each weekday.
			mondayHourEdit.setText(String.valueOf(hourMin[0]));
			mondayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for tuesday
			hourMin = ExportHelper.toHoursAndMinutes(this.tuesdayMinutes);
			tuesdayHourEdit.setText(String.valueOf(hourMin[0]));
			tuesdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for wednesday
			hourMin = ExportHelper.toHoursAndMinutes(this.wednesdayMinutes);
			wednesdayHourEdit.setText(String.valueOf(hourMin[0]));
			wednesdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for thursday
			hourMin = ExportHelper.toHoursAndMinutes(this.thursdayMinutes);
			thursdayHourEdit.setText(String.valueOf(hourMin[0]));
			thursdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for friday
			hourMin = ExportHelper.toHoursAndMinutes(this.fridayMinutes);
			fridayHourEdit.setText(String.valueOf(hourMin[0]));
			fridayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for saturday
			hourMin = ExportHelper.toHoursAndMinutes(this.saturdayMinutes);
			saturdayHourEdit.setText(String.valueOf(hourMin[0]));
			saturdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for sunday
			hourMin = ExportHelper.toHoursAndMinutes(this.sundayMinutes);
			sundayHourEdit.setText(String.valueOf(hourMin[0]));
			sundayMinuteEdit.setText(String.valueOf(hourMin[1]));

			this.checkRoundRadio();
			this.checkModulRadio();
			// The switch follows its kept state, on or off.
			roundSwitch.setChecked(this.round);
			vacationDaysEdit.setText(String.valueOf(vacationDays));
			emailSubjectEdit.setText(this.emailSubject);
			companyEdit.setText(this.company);
			streetEdit.setText(this.street);
			houseNumberEdit.setText(this.houseNumber);
			additionalEdit.setText(this.additional);
			zipCodeEdit.setText(this.zipCode);
			cityEdit.setText(this.city);
			countryEdit.setText(this.country);
			mobileEdit.setText(this.mobile);
			phoneEdit.setText(this.phone);
			emailEdit.setText(this.email);
			webEdit.setText(this.webAddress);
			taxEdit.setText(this.taxNumber);
			bankNameEdit.setText(this.bankName);
			ibanEdit.setText(this.bankIban);
			bicEdit.setText(this.bankBic);
			this.uuidEdit.setText(this.uuid);
		} else {
			// Default path: every field comes from settings, the record just read from the cursor.
			activeCheckBox.setChecked(settings.active);
			titleEdit.setText(settings.title);
			titleEdit.setText(settings.title);
			forenameEdit.setText(settings.forename);
			surnameEdit.setText(settings.surname);
			selectColor(settings.colorKey);

			//hours and minutes for monday
			int[] hourMin = ExportHelper.toHoursAndMinutes(settings.mondayMinutes);
			mondayHourEdit.setText(String.valueOf(hourMin[0]));
			mondayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for tuesday
			hourMin = ExportHelper.toHoursAndMinutes(settings.tuesdayMinutes);
			tuesdayHourEdit.setText(String.valueOf(hourMin[0]));
			tuesdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for wednesday
			hourMin = ExportHelper.toHoursAndMinutes(settings.wednesdayMinutes);
			wednesdayHourEdit.setText(String.valueOf(hourMin[0]));
			wednesdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for thursday
			hourMin = ExportHelper.toHoursAndMinutes(settings.thursdayMinutes);
			thursdayHourEdit.setText(String.valueOf(hourMin[0]));
			thursdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for friday
			hourMin = ExportHelper.toHoursAndMinutes(settings.fridayMinutes);
			fridayHourEdit.setText(String.valueOf(hourMin[0]));
			fridayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for saturday
			hourMin = ExportHelper.toHoursAndMinutes(settings.saturdayMinutes);
			saturdayHourEdit.setText(String.valueOf(hourMin[0]));
			saturdayMinuteEdit.setText(String.valueOf(hourMin[1]));

			//hours and minutes for sunday
			hourMin = ExportHelper.toHoursAndMinutes(settings.sundayMinutes);
			sundayHourEdit.setText(String.valueOf(hourMin[0]));
			sundayMinuteEdit.setText(String.valueOf(hourMin[1]));

			this.checkRoundRadio();
			this.checkModulRadio();
			// Only a nonzero round value switches it on; zero leaves the switch in the state it
			// already had.
			if (settings.round != 0)
				roundSwitch.setChecked(true);
			// Converted with String.valueOf because setText with an int would be taken as a string
			// resource id.
			vacationDaysEdit.setText(String.valueOf(settings.vacationDays));
			emailSubjectEdit.setText(settings.emailSubject);
			companyEdit.setText(settings.company);
			streetEdit.setText(settings.street);
			houseNumberEdit.setText(settings.houseNumber);
			additionalEdit.setText(settings.additional);
			zipCodeEdit.setText(settings.zipCode);
			cityEdit.setText(settings.city);
			countryEdit.setText(settings.country);
			mobileEdit.setText(settings.mobile);
			phoneEdit.setText(settings.phone);
			emailEdit.setText(settings.email);
			webEdit.setText(settings.webAddress);
			taxEdit.setText(settings.taxNumber);
			bankNameEdit.setText(settings.bankName);
			ibanEdit.setText(settings.bankIban);
			bicEdit.setText(settings.bankBic);
			this.uuidEdit.setText(settings.uuid);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the activity lacks DataOperations; it is
		// rethrown with the activity's name in the message.
		try {
			listener2 = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement FragmentInteraction");
		}
	}

	//determines the menu in this Fragment
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cancel_tick_menu, menu);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Example: userId 7 yields UserTable.uri with /7 appended. The field is static, so all
		// instances share it and insertValues uses the URI from the latest loader creation.
		mCurrentUserUri = ContentUris.withAppendedId(
				UserTable.uri, userId);
		// Null projection, selection and sort order query all columns of that single row, which
		// onLoadFinished reads by name.
		final CursorLoader cursorLoader = new CursorLoader(getActivity(),
				mCurrentUserUri, null, null, null, null);

		return cursorLoader;
	}

	/**
	 * Nothing is released here because the cursor is not kept after onLoadFinished copies it into
	 * settings.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	@Override
	public Uri insertValues(ContentValues uservalues){
		// deactivateAll runs before the update, so the values in uservalues are written after it.
		if (activeCheckBox.isChecked()) {
			ActivityStore.deactivateAll(getActivity());
		}
		// Updates by URI with no selection, so only the row named by mCurrentUserUri is written;
		// the count of changed rows is not checked.
		getActivity().getContentResolver().update(mCurrentUserUri, uservalues, null, null);
		BillingDbUtils.showToastFromText(resources, R.string.user_edit_toast, getActivity(),
				Toast.LENGTH_SHORT);
		// Returns the edited row's URI, matching UserAddFragment, which returns the inserted row's
		// URI.
		return mCurrentUserUri;
	}
}
