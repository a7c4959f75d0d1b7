/*
 * Turns the generic project editor into an editor for one existing project. onCreate reads the
 * project id, and onResume starts loader 5, which builds the project URI and loads its row.
 * onLoadFinished copies that row into the form, prefers values kept from an earlier instance when
 * hasSavedState is set, and then starts loaders 1 and 3. saveValues writes the form back to the
 * same URI, broadcasts "UPDATE_PROJEKTLIST" and confirms with a toast, so it depends on loader 5
 * having been created first.
 */
package app.project.list;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.cache.task.TaskDetail;
import app.export.schema.ProjectExport;
import app.raldaza.export.ExportHelper;
import com.telridor.raldaza.R;

public class ProjectEditFragment2 extends ProjectEditFragment {

    /**
     * Static, so it is shared by every instance; it is set in onCreateLoader for id 5, and
     * saveValues updates whichever URI was set last.
     */
    public static Uri projectUri;

    /**
     * Unboxed when projectUri is built; it stays null when no arguments were given, and unboxing
     * null there throws a NullPointerException.
     */
    public Long projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getLong without a default yields 0 when the key is missing.
            projectId = args.getLong("project_id");
        }
    }

    /**
     * Fills the fields with the project data from the cursor, or with the
     * saved state if there is one.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Only loader 5 carries the project row; other ids go to the parent.
        if (loader.getId() != 5) {
            super.onLoadFinished(loader, data);
        } else {

            // save project Helper object for later
            projectHelper = TaskDetail.loadDetail(data,
                    getActivity());

            // With saved state, name, number and UUID come from the saved fields, yet the location
            // block opens only when the stored project has some address part, and it is then
            // filled from the saved values.
            if (hasSavedState) {
                nameField.setText(savedName);
                numberField.setText(savedNumber);
                uuidField.setText(savedUuid);
                // check for location fields
                if (!ExportHelper.isBlank(projectHelper.street)
                        || !ExportHelper.isBlank(projectHelper.houseNumber)
                        || !ExportHelper.isBlank(projectHelper.additional)
                        || !ExportHelper.isBlank(projectHelper.zipCode)
                        || !ExportHelper.isBlank(projectHelper.city)
                        || !ExportHelper.isBlank(projectHelper.country)) {

                    locationSwitch.setChecked(true);

                    streetField.setText(savedStreet);
                    houseNumberField.setText(savedHouseNumber);
                    additionalField.setText(savedAdditional);
                    zipCodeField.setText(savedZipCode);
                    cityField.setText(savedCity);
                    countryField.setText(savedCountry);
                }

            } else {
                nameField.setText(projectHelper.name);
                numberField.setText(projectHelper.num);
                uuidField.setText(projectHelper.uuid);
                // check for location fields
                if (!ExportHelper.isBlank(projectHelper.street)
                        || !ExportHelper.isBlank(projectHelper.houseNumber)
                        || !ExportHelper.isBlank(projectHelper.additional)
                        || !ExportHelper.isBlank(projectHelper.zipCode)
                        || !ExportHelper.isBlank(projectHelper.city)
                        || !ExportHelper.isBlank(projectHelper.country)) {

                    locationSwitch.setChecked(true);
                    streetField.setText(projectHelper.street);
                    houseNumberField.setText(projectHelper.houseNumber);
                    additionalField.setText(projectHelper.additional
                    );
                    zipCodeField.setText(projectHelper.zipCode);
                    cityField.setText(projectHelper.city);
                    countryField.setText(projectHelper.country);
                }
            }

            // check the values for a project
            // check if hourly rate switch should be switched on
            boolean hourlyRateSet = false;
            // A rate of 0 counts as no rate: the rate field is left unchanged and the switch is
            // turned off.
            if (projectHelper.hourlyRate != 0) {
                hourlyRateSet = true;
                hourlyRateField.setText(String.valueOf(projectHelper.hourlyRate));
            }

            hourlyRateSwitch.setChecked(hourlyRateSet);

            if (hasSavedState) {
                priceField.setText(String.valueOf(savedPrice));
            } else {
                priceField.setText(String.valueOf(projectHelper.fixPrice));
            }
            // The price text follows the saved state, but the fixed price switch follows the
            // stored project and is only ever turned on here, never off.
            if (projectHelper.hasFixPrice) {
                fixedPriceSwitch.setChecked(true);
            }
            if (hasSavedState) {
                billingFactorField.setText(savedBillingFactor);
            } else {
                billingFactorField.setText(String.valueOf(projectHelper.factor));
            }
            if (hasSavedState) {
                annotationField.setText(savedAnnotation);
            } else {
                annotationField.setText(projectHelper.annotation);
            }
            if (hasSavedState) {
                // With saved state the SQL date is kept and formatted for display; otherwise both
                // the SQL text and the ready-made label come from the project.
                startDateView.setText(ExportHelper.formatDayLabel(startDateSql) + "   ");
            } else {
                startDateSql = projectHelper.startDateText;
                startDateView.setText(projectHelper.startDate + "   ");
            }
            // The saved expiry date is used only when one was saved; a null expiryDateSql falls
            // back to the project's end date.
            if (hasSavedState && expiryDateSql != null) {
                expiryDateView.setText(ExportHelper.formatDayLabel(expiryDateSql) + "   ");
            } else {
                expiryDateSql = projectHelper.endDateText;
                expiryDateView.setText(projectHelper.endDateFormatted + "   ");
            }

            // activate expiry date only if date is set
            expiryDateSet = false;
            if (projectHelper.hasEndDate) {
                expiryDateSet = true;
                expirySwitch.setChecked(true);
            }
            // set bookings round state, any other value selects the first option
            switch (projectHelper.round) {

                // Although default is listed first, it matches only values other than 2 and 3, so
                // a round of 0 or 1 checks roundRadioButton.
                default:
                    roundRadioButton.setChecked(true);
                    break;
                case 2:
                    roundDownRadioButton.setChecked(true);
                    break;
                case 3:
                    roundUpRadioButton.setChecked(true);
                    break;

            }

            // set booking modul, any other value selects the first option
            switch (projectHelper.modul) {
                // Any modul other than 10, 15, 30 or 60, including 5 and 0, checks the 5 button.
                default:
                    modul5RadioButton.setChecked(true);
                    break;
                case 10:
                    modul10RadioButton.setChecked(true);
                    break;
                case 15:
                    modul15RadioButton.setChecked(true);
                    break;
                case 30:
                    modul30RadioButton.setChecked(true);
                    break;
                case 60:
                    modul60RadioButton.setChecked(true);
                    break;
            }
            // The switch follows the stored round value, not the radio choice; a round of 0 leaves
            // the switch as it is.
            if (projectHelper.round != 0) {
                // round needs to be switched on
                roundSwitch.setChecked(true);
            }

            // set priority state
            int priority;
            if (hasSavedState) {
                priority = savedPriority;
            } else {
                priority = projectHelper.priority2;
            }
            // Priorities map in reverse order: 1 checks the third button and 3 the first, while
            // any other value, such as 0, checks none.
            switch (priority) {

                case 1:
                    priority3RadioButton.setChecked(true);
                    break;
                case 2:
                    priority2RadioButton.setChecked(true);
                    break;
                case 3:
                    priority1RadioButton.setChecked(true);
                    break;

            }

            // The switch follows the stored priority2 even when saved state supplied the radio
            // value.
            if (projectHelper.priority2 != 0) {
                // priority needs to be switched on
                prioritySwitch.setChecked(true);
            }

            // The radio states may come from saved state, but the progress switch below follows
            // only the stored project flags.
            boolean progressFromTask, progressManual;
            if (hasSavedState) {
                progressFromTask = savedProgressFromTask;
                progressManual = savedProgressManual;
            } else {
                progressFromTask = projectHelper.hasProgressFromTask;
                progressManual = projectHelper.hasManualBooking;
            }

            // set progress views
            if (progressFromTask) {
                progressFromTaskRadioButton.setChecked(true);
            }
            if (progressManual) {
                progressManualRadioButton.setChecked(true);
            }
            // if one of those two views are set switch progress switch on
            if (projectHelper.hasProgressFromTask || projectHelper.hasManualBooking) {
                progressSwitch.setChecked(true);
            }

            // set color
            colorHex = hasSavedState ? savedHtmlColor : projectHelper.colorHex;

            // set category, customer and contact
            categoryId = hasSavedState ? restoredCategoryId : projectHelper.caId2;
            // The internal flag always comes from the stored project, never from saved state.
            boolean internal = projectHelper.internal;
            internalSwitch.setChecked(internal);
            customerId = hasSavedState ? restoredCustomerId : projectHelper.customerId;
            contactId = hasSavedState ? restoredContactId : projectHelper.contactId;


            // refreshViews runs after categoryId, customerId and contactId are set, and loaders 1
            // and 3 then restart so that the dependent data matches those ids.
            refreshViews();

            // reload the dependent loaders
            startLoader(1);
            startLoader(3);

        }
    }

    /**
     * Updates the edited project.
     */
    @Override
    public Uri saveValues(ContentValues values) {

        // Updates the row at projectUri with no selection, so only that project changes; the
        // method returns the same URI rather than a new one.
        ContentResolver resolver = getActivity()
                .getContentResolver();
        resolver.update(projectUri, values, null, null);
        // update the project list
        Intent intent = new Intent();
        // Broadcasting this action lets any list registered for it reload.
        intent.setAction("UPDATE_PROJEKTLIST");
        getContext().sendBroadcast(intent);
        FragmentActivity activity = getActivity();
        Toast.makeText(activity,
                resources.getString(R.string.project_edit_toast),
                Toast.LENGTH_SHORT).show();

        return projectUri;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates only the cancel and tick menu; super is not called.
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);


        // The parent layout's default task card is hidden in this editor.
        defaultTaskCard.setVisibility(View.GONE);


        return rootView;
    }

    /**
     * Reload project data.
     */
    @Override
    public void onResume() {
        // Loader 5 starts on every resume, so returning to the screen reloads the project and
        // fills the form again.
        super.onResume();

        // load project information
        startLoader(5);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Other ids go to the parent; id 5 sets the static projectUri from ProjectExport.uri and
        // projectId, so an id of 42 gives .../42.
        if (id != 5) {
            return super.onCreateLoader(id, args);
        } else {
            projectUri = ContentUris.withAppendedId(ProjectExport.uri,
                    projectId);
            return new CursorLoader(
                    getActivity(), projectUri,
                    null, null, null, null);
        }

    }

}
