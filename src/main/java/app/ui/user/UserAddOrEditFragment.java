/*
 * Provides an abstract screen for entering a user's name, color, weekly work time, rounding
 * choice, vacation days, address, contact, tax and bank details and an id. onCreateView binds the
 * form views and gives each day's hour and minute fields a pair of WorkTimeWatcher objects, which
 * clamp the values and refresh the weekly total. When the tick menu item is chosen,
 * onOptionsItemSelected reads every field into a ContentValues, passes it to the subclass's
 * insertValues, calls the vacation widget update, sends a broadcast and leaves the screen. Form
 * input survives view destruction through saveState, which puts a bundle into the fragment
 * arguments that onActivityCreated later reads back into the plain fields.
 */
package app.ui.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;


import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.adapter.ColorSpinnerAdapter;
import app.callback.DataOperations;
import app.export.ColorPalette;
import app.store.UserRecord;
import app.core.common.util.vacation.VacationUtils;
import app.raldaza.export.ExportHelper;

import java.util.List;
import java.util.UUID;

/**
 * Base fragment for adding or editing a user; subclasses store the collected values.
 */
public abstract class UserAddOrEditFragment extends Fragment
{
    /**
     * Set from getResources() in onCreate, so it is null before that callback.
     */
    public Resources resources;
    /**
     * The latest form snapshot. saveState writes it and onActivityCreated reads it, and both go
     * through the fragment arguments under the same key. It stays null until one of them assigns
     * it.
     */
    public Bundle savedState;
    public boolean active;
    public boolean round;
    public String title;
    public String forename;
    public String surname;
    /**
     * The per-day values are minutes, computed as hours * 60 + minutes. For example, 7 h 45 min is
     * stored as 465. They are assigned only in onActivityCreated, from the saved bundle.
     */
    public int mondayMinutes;
    public int tuesdayMinutes;
    public int wednesdayMinutes;
    public int thursdayMinutes;
    public int fridayMinutes;
    public int saturdayMinutes;
    public int sundayMinutes;
    public int vacationDays;
    public String emailSubject;
    public String company;

    public String street;
    public String houseNumber;
    public String additional;
    public String zipCode;
    public String city;
    public String country;

    public String mobile;
    public String phone;
    public String email;
    public String webAddress;

    public String taxNumber;

    public String bankName;
    public String bankIban;
    public String bankBic;

    public String uuid;

    /**
     * colorKey is the "#RRGGBB" text read back from the bundle. colorHex holds the last color
     * string built by onOptionsItemSelected or saveState.
     */
    public String colorKey;
    public String colorHex;

    /**
     * All view references are null until onCreateView binds them. saveState, onOptionsItemSelected
     * and the watchers assume that they are bound.
     */
    public EditText titleEdit;
    public EditText forenameEdit;
    public EditText surnameEdit;
    public Spinner colorSpinner;
    public EditText mondayHourEdit;
    public EditText mondayMinuteEdit;
    public EditText tuesdayHourEdit;
    public EditText tuesdayMinuteEdit;
    public EditText wednesdayHourEdit;
    public EditText wednesdayMinuteEdit;
    public EditText thursdayHourEdit;
    public EditText thursdayMinuteEdit;
    public EditText fridayHourEdit;
    public EditText fridayMinuteEdit;
    public EditText saturdayHourEdit;
    public EditText saturdayMinuteEdit;
    public EditText sundayHourEdit;

    /**
     * Every WorkTimeWatcher writes the weekly sum into these two views after any change to a day
     * field.
     */
    public TextView weekHourView;
    public TextView weekMinuteView;

    public EditText vacationDaysEdit;
    public EditText emailSubjectEdit;
    public EditText companyEdit;
    public EditText streetEdit;
    public EditText houseNumberEdit;
    public EditText additionalEdit;
    public EditText zipCodeEdit;
    public EditText cityEdit;
    public EditText countryEdit;
    public EditText mobileEdit;
    public EditText phoneEdit;
    public EditText emailEdit;
    public EditText webEdit;
    public EditText taxEdit;
    public EditText bankNameEdit;
    public EditText ibanEdit;
    public EditText bicEdit;

    public EditText uuidEdit;

    public EditText sundayMinuteEdit;
    /**
     * This is true only when onActivityCreated found a saved bundle, and onCreate clears it.
     */
    public boolean restored;
    public CheckBox activeCheckBox;

    // round
    public RadioButton roundRadio;
    public RadioButton roundUpRadio;
    public RadioButton roundDownRadio;

    /**
     * checkModulRadio maps 5, 10, 15, 30 and 60 onto these buttons. onOptionsItemSelected works
     * from the child position inside modulRadioGroup instead, so the button order in the layout
     * must match that list.
     */
    public RadioButton modul5Radio;
    public RadioButton modul10Radio;
    public RadioButton modul15Radio;
    public RadioButton modul30Radio;
    public RadioButton modul60Radio;

    /**
     * onOptionsItemSelected turns the checked child's index in each group into the stored code, so
     * reordering the group's children in the layout changes what gets saved.
     */
    public RadioGroup roundRadioGroup;
    public RadioGroup modulRadioGroup;

    public LinearLayout roundLayout;
    public Switch roundSwitch;

    public ImageButton randomUuidButton;

    // round
    public UserRecord settings;

    /**
     * The host activity cast to DataOperations in onAttach.
     */
    public DataOperations listener;

    /**
     * Reads the snapshot that saveState left in the arguments. The fragment must be created with
     * an arguments bundle, otherwise getArguments() returns null and this throws.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This key must stay identical to the one saveState writes.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null)
        {
            restored = true;
            // Keys missing from the bundle give false, 0 or null. The values go only into the
            // fields, and nothing in this class copies them back into the views.
            active = savedState.getBoolean("ACTIVEKEY");
            round = savedState.getBoolean("ROUNDKEY");
            title = savedState.getString("TITLEKEY");
            forename = savedState.getString("FORNAMEKEY");
            surname = savedState.getString("SURNAMEKEY");

            colorKey = savedState.getString("html_color_key");

            mondayMinutes = savedState.getInt("WORKTIMEMONDAYKEY");
            tuesdayMinutes = savedState.getInt("WORKTIMETUESDAYKEY");
            wednesdayMinutes = savedState.getInt("WORKTIMEWENDNESDAYKEY");
            thursdayMinutes = savedState.getInt("WORKTIMETHURSDAYKEY");
            fridayMinutes = savedState.getInt("WORKTIMEFRIDAYKEY");
            saturdayMinutes = savedState.getInt("WORKTIMESATURDAYKEY");
            sundayMinutes = savedState.getInt("WORKTIMESUNDAYKEY");

            vacationDays = savedState.getInt("VACATIONDAYSKEY");

            emailSubject = savedState.getString("EMAILSUBJECTKEY");
            company = savedState.getString("COMPANYKEY");

            street = savedState.getString("STREETKEY");
            houseNumber = savedState.getString("HOUSENUMBERKEY");
            additional = savedState.getString("ADDITIONALKEY");

            zipCode = savedState.getString("ZIPCODEKEY");
            city = savedState.getString("CITYKEY");
            country = savedState.getString("COUNTRYKEY");

            mobile = savedState.getString("MOBILEKEY");
            phone = savedState.getString("PHONEKEY");
            email = savedState.getString("EMAILKEY");
            webAddress = savedState.getString("WEBKEY");
            taxNumber = savedState.getString("TAXKEY");
            bankName = savedState.getString("BANKNAMEKEY");
            bankIban = savedState.getString("BANKIBANKEY");
            bankBic = savedState.getString("BANKBICKEY");
            uuid = savedState.getString("UUIDKEY");
        }
        // Without this call the fragment would not receive the tick, cancel and home items in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    /**
     * Casts the host to DataOperations and turns a failed cast into a ClassCastException that
     * carries the host's name. It then tells the host which section is open.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
        openSection(getActivity());
    }

    /**
     * onCreate runs after onAttach and before onActivityCreated. Clearing restored here means it
     * only reflects a bundle found during the current creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        restored = false;
        resources = getResources();
    }

    /**
     * Inflates the form, sets the toolbar as the host's action bar and binds every field. It also
     * wires the work-time watchers, the rounding switch, the random-id button and the color
     * spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.user_add_or_edit_fragment, container, false);

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The host is cast to RaldazaActivity, so any other host fails here with
        // ClassCastException.
        RaldazaActivity act = (RaldazaActivity) getActivity();
        act.setSupportActionBar(toolbar);
        ActionBar ab = act.getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar arrow behaves like the cancel item: it leaves through the host's back
        // handling without saving.
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                getActivity().onBackPressed();
            }
        });

        activeCheckBox = v.findViewById(R.id.checkBox);
        // The casts require these layout views to be MaterialEditText instances, otherwise
        // inflation succeeds but this line throws ClassCastException.
        titleEdit = (MaterialEditText) v.findViewById(R.id.academic_title_edittext);
        forenameEdit = (MaterialEditText) v.findViewById(R.id.forename_edittext);
        surnameEdit = (MaterialEditText) v.findViewById(R.id.surename_edittext);
        colorSpinner = v.findViewById(R.id.color_spinner);

        mondayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_monday_hour);
        mondayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_monday_minute);
        tuesdayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_tuesday_hour);
        tuesdayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_tuesday_minute);
        wednesdayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_wednesday_hour);
        wednesdayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_wednesday_minute);
        thursdayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_thursday_hour);
        thursdayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_thursday_minute);
        fridayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_friday_hour);
        fridayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_friday_minute);
        saturdayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_saturday_hour);
        saturdayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_saturday_minute);
        sundayHourEdit = (MaterialEditText) v.findViewById(R.id.worktime_sunday_hour);
        sundayMinuteEdit = (MaterialEditText) v.findViewById(R.id.worktime_sunday_minute);

        weekHourView = v.findViewById(R.id.worktime_week_hour);
        weekMinuteView = v.findViewById(R.id.worktime_week_minute);

        // Each day gets a mode 1 watcher on its hour field and a mode 2 watcher on its minute
        // field. Both are built with (hour, minute) in that order, so in every watcher source is
        // the hour field and partner is the minute field.
        mondayHourEdit.addTextChangedListener(new WorkTimeWatcher(mondayHourEdit, mondayMinuteEdit, 1));
        mondayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(mondayHourEdit, mondayMinuteEdit, 2));

        tuesdayHourEdit.addTextChangedListener(new WorkTimeWatcher(tuesdayHourEdit, tuesdayMinuteEdit, 1));
        tuesdayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(tuesdayHourEdit, tuesdayMinuteEdit, 2));

        wednesdayHourEdit.addTextChangedListener(new WorkTimeWatcher(wednesdayHourEdit, wednesdayMinuteEdit, 1));
        wednesdayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(wednesdayHourEdit, wednesdayMinuteEdit, 2));

        thursdayHourEdit.addTextChangedListener(new WorkTimeWatcher(thursdayHourEdit, thursdayMinuteEdit, 1));
        thursdayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(thursdayHourEdit, thursdayMinuteEdit, 2));

        fridayHourEdit.addTextChangedListener(new WorkTimeWatcher(fridayHourEdit, fridayMinuteEdit, 1));
        fridayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(fridayHourEdit, fridayMinuteEdit, 2));

        saturdayHourEdit.addTextChangedListener(new WorkTimeWatcher(saturdayHourEdit, saturdayMinuteEdit, 1));
        saturdayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(saturdayHourEdit, saturdayMinuteEdit, 2));

        sundayHourEdit.addTextChangedListener(new WorkTimeWatcher(sundayHourEdit, sundayMinuteEdit, 1));
        sundayMinuteEdit.addTextChangedListener(new WorkTimeWatcher(sundayHourEdit, sundayMinuteEdit, 2));

        roundRadio = v.findViewById(R.id.round);
        roundUpRadio = v.findViewById(R.id.round_up);
        roundDownRadio = v.findViewById(R.id.round_down);

        modul5Radio = v.findViewById(R.id.modul_5);
        modul10Radio = v.findViewById(R.id.modul_10);
        modul15Radio = v.findViewById(R.id.modul_15);
        modul30Radio = v.findViewById(R.id.modul_30);
        modul60Radio = v.findViewById(R.id.modul_60);

        roundRadioGroup = v.findViewById(R.id.round_radio_group);
        modulRadioGroup = v.findViewById(R.id.modul_radio_group);

        roundLayout = v.findViewById(R.id.round_layout);

        // The switch's checked state is also written to the snapshot under ROUNDKEY.
        roundSwitch = v.findViewById(R.id.round_switch);
        // The rounding options are shown only while the switch is on, and onOptionsItemSelected
        // reads them only then.
        roundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if (isChecked)
                {
                    roundLayout.setVisibility(View.VISIBLE);
                } else
                {
                    roundLayout.setVisibility(View.GONE);
                }
            }
        });

        vacationDaysEdit = (MaterialEditText) v.findViewById(R.id.vacation_days_edittext);
        emailSubjectEdit = (MaterialEditText) v.findViewById(R.id.default_email_subject_edittext);
        companyEdit = (MaterialEditText) v.findViewById(R.id.company_edittext);
        streetEdit = (MaterialEditText) v.findViewById(R.id.street_edittext);
        houseNumberEdit = (MaterialEditText) v.findViewById(R.id.house_number_edittext);
        additionalEdit = (MaterialEditText) v.findViewById(R.id.additional_edittext);
        zipCodeEdit = (MaterialEditText) v.findViewById(R.id.zip_code_edittext);
        cityEdit = (MaterialEditText) v.findViewById(R.id.city_edittext);
        countryEdit = (MaterialEditText) v.findViewById(R.id.country_edittext);
        mobileEdit = (MaterialEditText) v.findViewById(R.id.mobile_edittext);
        phoneEdit = (MaterialEditText) v.findViewById(R.id.phone_edittext);
        emailEdit = (MaterialEditText) v.findViewById(R.id.email_edittext);
        webEdit = (MaterialEditText) v.findViewById(R.id.web_edittext);
        taxEdit = (MaterialEditText) v.findViewById(R.id.tax_edittext);
        bankNameEdit = (MaterialEditText) v.findViewById(R.id.bank_name_edittext);
        ibanEdit = (MaterialEditText) v.findViewById(R.id.iban_edittext);
        bicEdit = (MaterialEditText) v.findViewById(R.id.bic_edittext);
        uuidEdit = (MaterialEditText) v.findViewById(R.id.uuid_edittext);

        randomUuidButton = v.findViewById(R.id.random_uuid);
        // Fills the id field with a random UUID string in the standard 36-character hyphenated
        // form, replacing whatever was typed.
        randomUuidButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                uuidEdit.setText(UUID.randomUUID().toString());
            }
        });

        // The spinner items are the palette's integers. onOptionsItemSelected, saveState and
        // selectColor all format them as hex to get "#RRGGBB".
        List<Integer> mColors = new ColorPalette().buildPalette();
        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity(),
                mColors);

        adapter.setDropDownViewResource(R.layout.color_spinner_item);
        colorSpinner.setAdapter(adapter);

        return v;
    }

    /**
     * Saving here keeps the typed input in the arguments when the view is torn down, for example
     * on the back stack, so a recreated view can start from it.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        saveState();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * The snapshot goes into the fragment arguments rather than into outState, and outState itself
     * is left unchanged.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        saveState();
    }

    /**
     * The tick item saves the form and then leaves. Home and cancel only leave. Any other item
     * returns false, so other handlers can still process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.tick:
                String sTitle = titleEdit.getText().toString().trim();
                String sForename = forenameEdit.getText().toString().trim();
                String sSurname = surnameEdit.getText().toString().trim();
                // The spinner item is formatted as hex and its first two digits are dropped. For
                // example, 0xFF3366CC formats as "FF3366CC", which becomes "3366CC" and gives
                // "#3366CC".
                String sColor = "#" + String.format("%X", colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())).substring(2);

                colorHex = sColor;

                // Hours are multiplied by 60 and the minutes are added. For example, "7" and "30"
                // give 450.
                int sMondayTime = ExportHelper.parseIntOrZero(mondayHourEdit.getText().toString()) * 60;
                sMondayTime = ExportHelper.parseIntOrZero(mondayMinuteEdit.getText().toString()) + sMondayTime;
                int sTuesdayTime = ExportHelper.parseIntOrZero(tuesdayHourEdit.getText().toString()) * 60;
                sTuesdayTime = ExportHelper.parseIntOrZero(tuesdayMinuteEdit.getText().toString()) + sTuesdayTime;
                int sWeknesdayTime = ExportHelper.parseIntOrZero(wednesdayHourEdit.getText().toString()) * 60;
                sWeknesdayTime = ExportHelper.parseIntOrZero(wednesdayMinuteEdit.getText().toString()) + sWeknesdayTime;
                int sThursdayTime = ExportHelper.parseIntOrZero(thursdayHourEdit.getText().toString()) * 60;
                sThursdayTime = ExportHelper.parseIntOrZero(thursdayMinuteEdit.getText().toString()) + sThursdayTime;
                int sFridayTime = ExportHelper.parseIntOrZero(fridayHourEdit.getText().toString()) * 60;
                sFridayTime = ExportHelper.parseIntOrZero(fridayMinuteEdit.getText().toString()) + sFridayTime;
                int sSaturdayTime = ExportHelper.parseIntOrZero(saturdayHourEdit.getText().toString()) * 60;
                sSaturdayTime = ExportHelper.parseIntOrZero(saturdayMinuteEdit.getText().toString()) + sSaturdayTime;
                int sSundayTime = ExportHelper.parseIntOrZero(sundayHourEdit.getText().toString()) * 60;
                sSundayTime = ExportHelper.parseIntOrZero(sundayMinuteEdit.getText().toString()) + sSundayTime;

                // round
                int sRound = 0;
                // The rounding code is 0 while the switch is off. Otherwise child index 0, 1 and 2
                // give 1, 2 and 3. If no button is checked, the id is -1, findViewById returns
                // null, indexOfChild returns -1 and the code stays 0.
                if (roundSwitch.isChecked())
                {
                    int selectedId = roundRadioGroup.getCheckedRadioButtonId();
                    View radioRoundButton = roundRadioGroup.findViewById(selectedId);
                    int index = roundRadioGroup.indexOfChild(radioRoundButton);

                    if (index == 0)
                    {
                        sRound = 1;
                    } else if (index == 1)
                    {
                        sRound = 2;
                    } else if (index == 2)
                    {
                        sRound = 3;
                    }
                }

                // modul
                int sModul = 5;
                // The module defaults to 5, which covers a switched-off rounding, child index 0
                // and no checked button. Indexes 1 to 4 give 10, 15, 30 and 60, the same list that
                // checkModulRadio maps back.
                if (roundSwitch.isChecked())
                {
                    int selectedId = modulRadioGroup.getCheckedRadioButtonId();
                    View radioModulButton = modulRadioGroup.findViewById(selectedId);
                    int index = modulRadioGroup.indexOfChild(radioModulButton);

                    if (index == 1)
                    {
                        sModul = 10;
                    } else if (index == 2)
                    {
                        sModul = 15;
                    } else if (index == 3)
                    {
                        sModul = 30;
                    } else if (index == 4)
                    {
                        sModul = 60;
                    }
                }
                // round

                String vacationDays = vacationDaysEdit.getText().toString();

                // These texts are trimmed before storage, whereas saveState keeps them as typed.
                // Vacation days are not trimmed before parsing.
                String emailSubject = emailSubjectEdit.getText().toString().trim();
                String company = companyEdit.getText().toString().trim();
                String street = streetEdit.getText().toString().trim();
                String houseNumber = houseNumberEdit.getText().toString().trim();
                String additional = additionalEdit.getText().toString().trim();
                String zipCode = zipCodeEdit.getText().toString().trim();
                String city = cityEdit.getText().toString().trim();
                String country = countryEdit.getText().toString().trim();
                String mobile = mobileEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String webAddress = webEdit.getText().toString().trim();
                String taxNumber = taxEdit.getText().toString().trim();
                String bankName = bankNameEdit.getText().toString().trim();
                String bankIban = ibanEdit.getText().toString().trim();
                String bankBic = bicEdit.getText().toString().trim();

                String uuid = uuidEdit.getText().toString().trim();

                // The keys are the column names that the subclass's insertValues receives. "activ"
                // is stored as a Boolean and the work times as minutes.
                ContentValues cv = new ContentValues();
                cv.put("activ", activeCheckBox.isChecked());
                cv.put("a_t", sTitle);
                cv.put("forename", sForename);
                cv.put("surname", sSurname);
                cv.put("color", sColor);

                cv.put("mon", sMondayTime);
                cv.put("tue", sTuesdayTime);
                cv.put("wed", sWeknesdayTime);
                cv.put("thur", sThursdayTime);
                cv.put("fri", sFridayTime);
                cv.put("sat", sSaturdayTime);
                cv.put("sun", sSundayTime);

                // A stored round of 0 with modul 5 means rounding was off when the form was saved.
                cv.put("round", sRound);
                cv.put("modul", sModul);

                cv.put("vacation", ExportHelper.parseIntOrZero(vacationDays));
                cv.put("subject", emailSubject);

                cv.put("name", company);
                cv.put("street", street);
                cv.put("h_num", houseNumber);
                cv.put("additional", additional);
                cv.put("z_code", zipCode);
                cv.put("city", city);
                cv.put("country", country);
                cv.put("mobile", mobile);
                cv.put("phone", phone);
                cv.put("email", email);
                cv.put("web", webAddress);
                cv.put("t_num", taxNumber);
                cv.put("b_name", bankName);
                cv.put("b_iban", bankIban);
                cv.put("b_bic", bankBic);
                cv.put("uuid", uuid);
                // Each save stamps the current date and time from ExportHelper.getNowDateTime.
                cv.put("modified", ExportHelper.getNowDateTime());

                // The subclass stores the values before the widget update and the broadcast run.
                // The returned Uri is not used here.
                insertValues(cv);
                VacationUtils.updateVacationWidget(getContext());
                // notify the user spinner over broadcast
                Intent intent = new Intent();
                // The broadcast goes through the application context, so it reaches receivers
                // registered for this action, with the extra set to true.
                intent.setAction("UPDATE_USER_SPINNER");
                intent.putExtra("IGNORE_SPINNER_SELECTION_ID", true);
                Raldaza.appContext.sendBroadcast(intent);
            // The tick branch has no break. After saving, control falls through here, so the
            // screen closes through onBackPressed and the method returns true.
            case android.R.id.home:
            case R.id.cancel:
                getActivity().onBackPressed();
                return true;
            // Returning false leaves unknown items to the activity or other fragments.
            default:
                return false;
        }
    }

    /**
     * Subclasses store the collected values. It is called only from the tick branch, once per
     * save, with the keys built there.
     */
    public abstract Uri insertValues(ContentValues cv);


    /**
     * The section is reported to the host again on every resume, as well as in onAttach, so
     * returning to this screen restores the host's section state.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        openSection(getActivity());
    }

    /**
     * The activity is cast to RaldazaActivity, so any host must be one. section_number is read
     * from the arguments and is 0 when absent.
     */
    public final void openSection(Activity act)
    {
        ((RaldazaActivity) act).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    /**
     * Both onDestroyView and onSaveInstanceState call this. It rebuilds the snapshot from the live
     * views and parks it in the arguments, where onActivityCreated looks for it.
     */
    public final void saveState()
    {
        // The bundle is rebuilt only while getView() is non-null. Otherwise the last built bundle,
        // if any, is stored again unchanged.
        if (null != getView())
        {
            savedState = new Bundle();
            savedState.putBoolean("ACTIVEKEY", activeCheckBox.isChecked());
            savedState.putBoolean("ROUNDKEY", roundSwitch.isChecked());
            savedState.putString("TITLEKEY", titleEdit.getText().toString());
            savedState.putString("FORNAMEKEY", forenameEdit.getText().toString());
            savedState.putString("SURNAMEKEY", surnameEdit.getText().toString());


            // The color string is built the same way as in onOptionsItemSelected, so both produce
            // identical "#RRGGBB" text for the same selection.
            StringBuilder stringBuilder = new StringBuilder();
            // color
            stringBuilder.append("#");
            stringBuilder.append(
                    String.format(
                            "%X",
                            new Object[]{colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())})
                            .substring(2));

            colorHex = stringBuilder.toString();

            // color
            savedState.putString("html_color_key", stringBuilder.toString());

            // This uses the same minutes formula as onOptionsItemSelected, so a restored value
            // equals what would be saved.
            int mondayWorkMinutes = ExportHelper.parseIntOrZero(mondayHourEdit.getText().toString()) * 60;
            mondayWorkMinutes = (mondayWorkMinutes + ExportHelper.parseIntOrZero(mondayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMEMONDAYKEY", mondayWorkMinutes);

            int tuesDayWorkMinutes = ExportHelper.parseIntOrZero(tuesdayHourEdit.getText().toString()) * 60;
            tuesDayWorkMinutes = (tuesDayWorkMinutes + ExportHelper.parseIntOrZero(tuesdayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMETUESDAYKEY", tuesDayWorkMinutes);

            int wednesDayWorkMinutes = ExportHelper.parseIntOrZero(wednesdayHourEdit.getText().toString()) * 60;
            wednesDayWorkMinutes = (wednesDayWorkMinutes + ExportHelper.parseIntOrZero(wednesdayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMEWENDNESDAYKEY", wednesDayWorkMinutes);

            int thursDayWorkMinutes = ExportHelper.parseIntOrZero(thursdayHourEdit.getText().toString()) * 60;
            thursDayWorkMinutes = (thursDayWorkMinutes + ExportHelper.parseIntOrZero(thursdayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMETHURSDAYKEY", thursDayWorkMinutes);

            int fridayWorkMinutes = ExportHelper.parseIntOrZero(fridayHourEdit.getText().toString()) * 60;
            fridayWorkMinutes = (fridayWorkMinutes + ExportHelper.parseIntOrZero(fridayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMEFRIDAYKEY", fridayWorkMinutes);

            int saturdayWorkMinutes = ExportHelper.parseIntOrZero(saturdayHourEdit.getText().toString()) * 60;
            saturdayWorkMinutes = (saturdayWorkMinutes + ExportHelper.parseIntOrZero(saturdayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMESATURDAYKEY", saturdayWorkMinutes);

            int sundayWorkMinutes = ExportHelper.parseIntOrZero(sundayHourEdit.getText().toString()) * 60;
            sundayWorkMinutes = (sundayWorkMinutes + ExportHelper.parseIntOrZero(sundayMinuteEdit.getText().toString()));
            savedState.putInt("WORKTIMESUNDAYKEY", sundayWorkMinutes);

            // Vacation days are saved as a parsed int, while the text fields are saved untrimmed
            // as typed.
            savedState.putInt("VACATIONDAYSKEY", ExportHelper.parseIntOrZero(vacationDaysEdit.getText().toString()));

            savedState.putString("EMAILSUBJECTKEY", emailSubjectEdit.getText().toString());
            savedState.putString("COMPANYKEY", companyEdit.getText().toString());

            savedState.putString("STREETKEY", streetEdit.getText().toString());
            savedState.putString("HOUSENUMBERKEY", houseNumberEdit.getText().toString());
            savedState.putString("ADDITIONALKEY", additionalEdit.getText().toString());

            savedState.putString("ZIPCODEKEY", zipCodeEdit.getText().toString());
            savedState.putString("CITYKEY", cityEdit.getText().toString());
            savedState.putString("COUNTRYKEY", countryEdit.getText().toString());
            savedState.putString("MOBILEKEY", mobileEdit.getText().toString());
            savedState.putString("PHONEKEY", phoneEdit.getText().toString());
            savedState.putString("EMAILKEY", emailEdit.getText().toString());
            savedState.putString("WEBKEY", webEdit.getText().toString());
            savedState.putString("TAXKEY", taxEdit.getText().toString());
            savedState.putString("BANKNAMEKEY", bankNameEdit.getText().toString());
            savedState.putString("BANKIBANKEY", ibanEdit.getText().toString());
            savedState.putString("BANKBICKEY", bicEdit.getText().toString());
            savedState.putString("UUIDKEY", uuidEdit.getText().toString());

        }
        // With no view and no earlier snapshot, savedState is null and the arguments are left
        // unchanged.
        if (null != savedState)
        {
            // This key must match the one read back in onActivityCreated.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    /**
     * Keeps hour and minute input of one day within 24:00 and updates the weekly sum.
     */
    public class WorkTimeWatcher implements TextWatcher
    {
        /**
         * As constructed in onCreateView, partner is always the day's minute field and source the
         * day's hour field, whichever of the two this watcher listens to.
         */
        public EditText partner;
        public EditText source;
        /**
         * A mode of 1 is used for the watcher on the hour field and 2 for the watcher on the
         * minute field. Any other value makes onTextChanged do nothing.
         */
        public int mode;

        public WorkTimeWatcher(EditText source, EditText partner, int mode)
        {
            this.source = source;
            this.partner = partner;
            this.mode = mode;
        }

        /**
         * Required by TextWatcher, and no work is needed before a change.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        /**
         * Blank text gives 0. Any other text goes to Integer.valueOf, which throws
         * NumberFormatException on non-digit input, so these fields are expected to hold digits
         * only.
         */
        public final int parseOrZero(String s)
        {
            if (ExportHelper.isBlank(s))
            {
                return 0;
            }
            return Integer.valueOf(s);
        }

        /**
         * Reads both fields of the day after each change and corrects whichever one breaks the
         * 24:00 limit. A setText here triggers the watchers again, but the new value already meets
         * the limit, so the nested call changes nothing more.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            switch (mode)
            {
                case 1:
                    // Mode 1 caps the hours at 23 when the minutes are above 0, and at 24
                    // otherwise. For example, typing 30 hours with 15 minutes gives "23", and with
                    // 0 minutes gives "24".
                    if (parseOrZero(partner.getText().toString()) > 0)
                    {
                        if (parseOrZero(source.getText().toString()) > 23)
                        {
                            source.setText("23");
                        }
                    } else if (parseOrZero(source.getText().toString()) > 24)
                    {
                        source.setText("24");
                    }
                    break;
                case 2:
                    // Mode 2 resets the minutes to "0" when the hours equal 24. Below 24 hours it
                    // caps the minutes at "59". For example, 24 h with 15 min becomes 24:00, and 8
                    // h with 75 min becomes 8:59.
                    if (parseOrZero(source.getText().toString()) == 24 && parseOrZero(partner.getText().toString()) != 0)
                    {
                        partner.setText("0");
                    } else if (parseOrZero(source.getText().toString()) < 24 && parseOrZero(partner.getText().toString()) > 59)
                    {
                        partner.setText("59");
                    }
                    break;
            }
        }

        /**
         * Every watcher recomputes the whole week from all fourteen fields, not only its own day,
         * so the total stays correct whichever field changed.
         */
        @Override
        public void afterTextChanged(Editable s)
        {
            // hours and minutes week
            int sMondayTime = ExportHelper.parseIntOrZero(mondayHourEdit.getText().toString()) * 60;
            sMondayTime = ExportHelper.parseIntOrZero(mondayMinuteEdit.getText().toString()) + sMondayTime;
            int sTuesdayTime = ExportHelper.parseIntOrZero(tuesdayHourEdit.getText().toString()) * 60;
            sTuesdayTime = ExportHelper.parseIntOrZero(tuesdayMinuteEdit.getText().toString()) + sTuesdayTime;
            int sWeknesdayTime = ExportHelper.parseIntOrZero(wednesdayHourEdit.getText().toString()) * 60;
            sWeknesdayTime = ExportHelper.parseIntOrZero(wednesdayMinuteEdit.getText().toString()) + sWeknesdayTime;
            int sThursdayTime = ExportHelper.parseIntOrZero(thursdayHourEdit.getText().toString()) * 60;
            sThursdayTime = ExportHelper.parseIntOrZero(thursdayMinuteEdit.getText().toString()) + sThursdayTime;
            int sFridayTime = ExportHelper.parseIntOrZero(fridayHourEdit.getText().toString()) * 60;
            sFridayTime = ExportHelper.parseIntOrZero(fridayMinuteEdit.getText().toString()) + sFridayTime;
            int sSaturdayTime = ExportHelper.parseIntOrZero(saturdayHourEdit.getText().toString()) * 60;
            sSaturdayTime = ExportHelper.parseIntOrZero(saturdayMinuteEdit.getText().toString()) + sSaturdayTime;
            int sSundayTime = ExportHelper.parseIntOrZero(sundayHourEdit.getText().toString()) * 60;
            sSundayTime = ExportHelper.parseIntOrZero(sundayMinuteEdit.getText().toString()) + sSundayTime;

            // For example, 8 h 30 min on each of five weekdays and nothing on the weekend gives 5
            // * 510 = 2550 minutes.
            int overallSum = (sMondayTime
                    + sTuesdayTime
                    + sWeknesdayTime
                    + sThursdayTime
                    + sFridayTime
                    + sSaturdayTime
                    + sSundayTime);
            // Element 0 of the returned array is shown as the hours and element 1 as the minutes.
            int[] sum = ExportHelper.toHoursAndMinutes(overallSum);
            weekHourView.setText(String.valueOf(sum[0]));
            weekMinuteView.setText(String.valueOf(sum[1]));
            //hours and minutes week
        }
    }

    /**
     * settings must be assigned before this is called, and nothing in this class assigns it. Codes
     * 2 and 3 select round up and round down. Code 1 and every other value, including the 0 saved
     * while rounding was off, check the plain round button. The switch itself is not changed here.
     */
    public void checkRoundRadio()
    {
        RadioButton btn;

        switch (settings.round)
        {
            case 1:
                btn = roundRadio;
                break;
            case 2:
                btn = roundUpRadio;
                break;
            case 3:
                btn = roundDownRadio;
                break;
            default:
                btn = roundRadio;
                break;
        }
        btn.setChecked(true);
    }

    /**
     * settings must be set before this is called. Any value other than 10, 15, 30 or 60 checks the
     * 5 button, matching the default that onOptionsItemSelected stores.
     */
    public void checkModulRadio()
    {
        RadioButton btn;
        switch (settings.modul)
        {
            case 5:
                btn = modul5Radio;
                break;
            case 10:
                btn = modul10Radio;
                break;
            case 15:
                btn = modul15Radio;
                break;
            case 30:
                btn = modul30Radio;
                break;
            case 60:
                btn = modul60Radio;
                break;
            default:
                btn = modul5Radio;
                break;
        }
        btn.setChecked(true);
    }

    /**
     * userColor must be in the "#RRGGBB" form built in onOptionsItemSelected, and a blank value
     * leaves the selection unchanged. The loop doesn't stop on a match, so if colors repeat the
     * last one is selected. setSelection(i, false) changes the selection without animation.
     */
    public void selectColor(String userColor)
    {
        if (!ExportHelper.isBlank(userColor))
        {
            // Each spinner position is formatted exactly as in onOptionsItemSelected and then
            // compared with the given string.
            for (int i = 0; i < colorSpinner.getCount(); i++)
            {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("#");
                // color
                stringBuilder
                        .append(String.format("%X", new Object[]{colorSpinner.getItemAtPosition(i)})
                                .substring(2));
                String color = stringBuilder.toString();

                // The comparison is case-sensitive and %X produces uppercase digits, so a
                // lowercase value such as "#aabbcc" matches no position and the selection stays as
                // it was.
                if (userColor.equals(color))
                {
                    colorSpinner.setSelection(i, false);
                }
            }
        }
    }

}
