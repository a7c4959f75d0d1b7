/*
 * Shows one project's stored details and lets the user change its manual progress, open or close
 * it, archive or reactivate it, copy it and export it. The project id comes from the fragment
 * arguments. onResume posts a load of loader 1, and onLoadFinished turns the cursor into a
 * TaskDetail. That method fills the views and copies flags and contact data into fields that click
 * handlers, menu code and exports read later. State changes are written through the
 * ContentResolver, followed by a loader restart and broadcasts so other screens refresh.
 * Navigation goes to the host through DataOperations and dialogs through DataCallback, both taken
 * in onAttach and cleared in onDetach.
 */
package app.project.list;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.booking.model.TaskRepository;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import app.cache.task.ProjectHelper;
import app.cache.task.TaskDetail;
import undo.UndoFragment;
import app.export.schema.ProjectExport;
import app.export.schema.ProjectTable;
import app.raldaza.export.ExportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

/**
 * Detail screen for a single project, loaded through loader id 1. The options menu depends on the
 * archived and open state. Receivers for reload, export and the minute tick are registered in
 * onStart() and removed in onStop().
 */
public class ProjectDetailFragment extends UndoFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Host activity cast to DataOperations in onAttach and set to null in onDetach. Navigation
     * calls such as openProjectEdit, openCustomerDetail and onPageChanged go through it. The fab
     * handler and the stamp menu item check it for null before use.
     */
    public DataOperations listener;
    /**
     * Host activity cast to DataCallback. Each menu action that shows a warning, choice, confirm,
     * free-version or QR code dialog is skipped when this is null.
     */
    public DataCallback dialogListener;

    /**
     * Each of these is created and registered anew in onStart and unregistered in onStop, so it
     * only receives broadcasts while the fragment is started.
     */
    public BroadcastReceiver projectDetailReceiver;
    public BroadcastReceiver exportReceiver;
    public BroadcastReceiver timeTickReceiver;

    /**
     * Read from the "projekt_id" argument in onCreate, with 0 when the key is missing. It stays
     * null when the fragment has no arguments at all. The loader URI, the progress write, the
     * exports and the menu actions all use it.
     */
    public Long projectId;
    public Long customerId;
    public Long contactId;
    public String customerPhone;
    public String customerMobile;
    public String customerEmail;
    public String contactPhone;
    public String contactMobile;
    public String contactEmail;
    /**
     * The number that is actually dialled for the customer and for the contact: the mobile number
     * when the matching preferMobile flag is set, otherwise the landline. Both are chosen in
     * onLoadFinished, and only inside the branch where the customer is shown.
     */
    public String customerPhoneNumber;
    public String contactPhoneNumber;
    public boolean preferMobileCustomer;
    public boolean preferMobileContact;

    /**
     * Address parts kept from the last load so the map click can build its query. The additional
     * line is not kept here and is left out of that query.
     */
    public String street;
    public String house_number;
    public String zipCode;
    public String city;
    public String country;

    public Resources resources;
    public FloatingActionButton fab;
    /**
     * Set in onCreateLoader and reused by setProjectOpen, so the loader must have been created
     * before the open or close actions write to it.
     */
    public Uri detailUri;
    /**
     * Both are filled in onLoadFinished and used to format every amount shown on the screen.
     */
    public char decimalSeparator;
    public String currency;

    public TextView nameView;
    public TextView numberView;
    public TextView uuidView;
    public CardView addressCard;
    public CardView contactCard;
    public TextView customerView;
    public LinearLayout customerLayout;
    public TextView contactView;
    public LinearLayout contactLayout;
    public TextView categoryView;
    public CardView categoryCard;
    public CardView roundCard;
    public TextView roundView;
    public CardView fixedPriceCard;
    public TextView hourView;
    public TextView minutesView;
    public TextView billingFactorView;
    public TextView costView;
    public TextView hourlyRateView;
    public TextView projectHourlyRateView;
    public CardView projectHourlyRateCard;
    public TextView priceView;
    public TextView hourlyRateCalculatedView;
    public TextView hourPriceView;
    public TextView hourPriceSignView;
    public TextView minutesPriceView;
    public TextView minutesPriceSignView;
    public TextView startDateView;
    public LinearLayout expiryDateLayout;
    public TextView expiryDateView;
    public TextView daysUntilExpiryView;
    public TextView htmlColorCodeView;
    public TextView annotationView;
    public LinearLayout annotationLayout;
    public TextView progressNumberView;
    public SeekBar progressSeekBar;
    public CardView progressCard;
    public TextView streetView;
    public TextView houseNumberView;
    public TextView additionalView;
    public TextView zipCodeView;
    public TextView cityView;
    public TextView countryView;

    /**
     * Latest seek bar value. onProgressChanged updates it and onStopTrackingTouch writes it.
     * onLoadFinished also sets it from the stored manual progress.
     */
    public int progress;
    public FrameLayout colorBox;
    public FrameLayout colorBar;

    public ImageView lockImage;
    public ImageView priorityOrArchiveImage;
    /**
     * Result of the last load, null until onLoadFinished first runs. The name-layout click
     * handlers, the QR code and both exports read from it, so they depend on a completed load.
     */
    public TaskDetail project;
    /**
     * Copied from project in onLoadFinished. They select which options menu is inflated and which
     * tab getTabIndex returns.
     */
    public boolean open;
    public boolean archived;
    public boolean internal;
    public int priority;
    /**
     * Read by the close action, which shows a warning instead of closing while tasks are open or a
     * booking is running.
     */
    public int openTaskCount;
    public boolean hasActiveBooking;
    public boolean hasPausedBooking;

    public ImageView customerMailImage;
    public ImageView contactMailImage;
    public ImageView customerPhoneImage;
    public ImageView contactPhoneImage;


    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public ProjectDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ID des Projekts
        Bundle args = getArguments();
        // A bundle without the key gives 0. No bundle leaves projectId null.
        if (args != null)
            projectId = args.getLong("projekt_id", 0L);

        Handler handler = new Handler();
        // Cached here because the click handlers, the menu code and onLoadFinished all read
        // strings through this field.
        resources = getResources();

    }


    @SuppressWarnings("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.project_detail_fragment, container, false);

        // The toolbar is looked up in the host activity's layout, not in this fragment's view. The
        // host must be a RaldazaActivity for the cast that follows.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();

        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Navigating up switches to the list tab that matches the project's internal or
                // open state, as computed by getTabIndex.
                listener.onPageChanged(getTabIndex());
            }
        });

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Only the project id is passed to openStampFragment and the other four
                    // arguments are null. The stamp menu item makes the same call.
                    listener.openStampFragment(projectId, null, null, null, null);
                }
            }
        });

        // Runs before the loader has delivered and needs only projectId, so the fab state is set
        // even before the details appear.
        updateFabVisibility();


        nameView = (TextView) rootView.findViewById(R.id.name);

        numberView = (TextView) rootView.findViewById(R.id.number);
        uuidView = (TextView) rootView.findViewById(R.id.uuid);

        addressCard = (CardView) rootView.findViewById(R.id.adress_card);
        contactCard = (CardView) rootView.findViewById(R.id.contact_cardview);

        customerView = (TextView) rootView.findViewById(R.id.customer);
        customerLayout = (LinearLayout) rootView.findViewById(R.id.customer_layout);

        LinearLayout customerNameLayout = (LinearLayout) rootView.findViewById(R.id.customer_name_layout);
        customerNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id from project, which onLoadFinished sets, so this handler and the
                // two like it below rely on a completed load.
                listener.openCustomerDetail(project.customerId);
            }
        });

        contactView = (TextView) rootView.findViewById(R.id.contact);
        contactLayout = (LinearLayout) rootView.findViewById(R.id.contact_layout);

        LinearLayout contactNameLayout = (LinearLayout) rootView.findViewById(R.id.contact_name_layout);
        contactNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showContactDetail(project.contactId);
            }
        });

        categoryCard = (CardView) rootView.findViewById(R.id.category_card_view);
        categoryView = (TextView) rootView.findViewById(R.id.category);
        LinearLayout categoryNameLayout = (LinearLayout) rootView.findViewById(R.id.category_name_layout);
        categoryNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // caId2 is the category id that onLoadFinished compares with 1 to decide whether
                // the category card is hidden.
                listener.openCategoryDetail(project.caId2);
            }
        });

        roundCard = (CardView) rootView.findViewById(R.id.round_cardview);
        roundView = (TextView) rootView.findViewById(R.id.round);
        fixedPriceCard = (CardView) rootView.findViewById(R.id.fixed_price_cardview);
        progressCard = (CardView) rootView.findViewById(R.id.progress_cardview);
        progressNumberView = (TextView) rootView.findViewById(R.id.progress_number);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.progress_seekbar);
        hourView = (TextView) rootView.findViewById(R.id.hour);
        minutesView = (TextView) rootView.findViewById(R.id.minutes);
        billingFactorView = (TextView) rootView.findViewById(R.id.billing_factor);
        costView = (TextView) rootView.findViewById(R.id.cost);
        hourlyRateView = (TextView) rootView.findViewById(R.id.hourly_rate);
        projectHourlyRateView = (TextView) rootView.findViewById(R.id.project_hourly_rate);
        projectHourlyRateCard = (CardView) rootView.findViewById(R.id.project_hourly_rate_card_view);
        priceView = (TextView) rootView.findViewById(R.id.price);
        hourlyRateCalculatedView = (TextView) rootView.findViewById(R.id.hourly_rate_calculated);
        hourPriceView = (TextView) rootView.findViewById(R.id.hour_price);
        hourPriceSignView = (TextView) rootView.findViewById(R.id.hour_price_sign);
        minutesPriceView = (TextView) rootView.findViewById(R.id.minutes_price);
        minutesPriceSignView = (TextView) rootView.findViewById(R.id.minutes_price_sign);
        startDateView = (TextView) rootView.findViewById(R.id.start_date);
        expiryDateLayout = (LinearLayout) rootView.findViewById(R.id.expiry_date_layout);
        expiryDateView = (TextView) rootView.findViewById(R.id.expiry_date);
        daysUntilExpiryView = (TextView) rootView.findViewById(R.id.days_until_expiry);
        htmlColorCodeView = (TextView) rootView.findViewById(R.id.html_color_code);
        annotationView = (TextView) rootView.findViewById(R.id.annotation);
        annotationLayout = (LinearLayout) rootView.findViewById(R.id.annotation_layout);

        streetView = (TextView) rootView.findViewById(R.id.street);
        houseNumberView = (TextView) rootView.findViewById(R.id.house_number);
        additionalView = (TextView) rootView.findViewById(R.id.additional);
        zipCodeView = (TextView) rootView.findViewById(R.id.zip_code);
        cityView = (TextView) rootView.findViewById(R.id.city);
        countryView = (TextView) rootView.findViewById(R.id.country);

        colorBox = (FrameLayout) rootView.findViewById(R.id.colorbox);
        colorBar = (FrameLayout) rootView.findViewById(R.id.colorbar);
        lockImage = (ImageView) rootView.findViewById(R.id.lock_image);
        priorityOrArchiveImage = (ImageView) rootView.findViewById(R.id.priority_or_archive_image);

        customerMailImage = (ImageView) rootView.findViewById(R.id.customer_mail_image);
        customerMailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a chooser for apps handling ACTION_SEND. The customer address is the
                // single recipient, and the active subject from ActivityStore is the subject. The
                // contact handler below differs only in the address.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{customerEmail});
                String subject = ActivityStore.getActiveSubject(getActivity());
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(i, resources.getText(R.string.send_mail_title)));
            }
        });

        contactMailImage = (ImageView) rootView.findViewById(R.id.contact_mail_image);
        contactMailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("plain/text");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                String subject = ActivityStore.getActiveSubject(getActivity());
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(i, resources.getText(R.string.send_mail_title)));
            }
        });

        customerPhoneImage = (ImageView) rootView.findViewById(R.id.customer_phone_image);
        customerPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and nothing is
                // called until the user confirms, so no call permission is needed. onLoadFinished
                // picked the number from the mobile or landline value.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + customerPhoneNumber));
                startActivity(intent);
            }
        });

        contactPhoneImage = (ImageView) rootView.findViewById(R.id.contact_phone_image);
        contactPhoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contactPhoneNumber));
                startActivity(intent);
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires when onLoadFinished calls setProgress, so the field and label
                // follow both user drags and loaded values. fromUser is not checked.
                ProjectDetailFragment.this.progress = progress;
                showProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the end of a drag writes to the database. A drag across many values produces a
            // single update that stores the final percentage in manual_progress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Context context = getActivity();
                // Unboxes the Long field. The write goes through ProjectTable.uri, while the
                // loader reads through ProjectExport.uri.
                long projectId = ProjectDetailFragment.this.projectId;
                int progress = ProjectDetailFragment.this.progress;

                //Fortschritt eintragen
                Uri updateUri = ContentUris.withAppendedId(ProjectTable.uri, projectId);

                ContentResolver contentResolver = context.getContentResolver();
                ContentValues list = new ContentValues();
                list.put("manual_progress", progress);

                // No loader restart follows, because showProgress has already put the new value on
                // screen.
                contentResolver.update(updateUri, list, null, null);
            }
        });


        final ImageView mapImageView = (ImageView) rootView.findViewById(R.id.map_image);
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: street "Main St", house_number "5", zipCode "12345", city "Town" and
                // country "Land" give the query text "Main St 5,12345 Town,Land". That text is
                // URI-encoded after geo:0.0,0.0?q=, which asks a map app to search by address
                // instead of by coordinates.
                String geoUri = "geo:0.0,0.0?q=" + Uri.encode(street + " " + house_number + "," + zipCode + " " + city + "," + country);

                Uri location = Uri.parse(geoUri);

                Intent mapCall = new Intent(Intent.ACTION_VIEW, location);
                startActivity(mapCall);

            }
        });

        return rootView;
    }

    @SuppressWarnings("RestrictedApi")
    public final void updateFabVisibility() {

        // fab.show() runs only when the first flag is false and the second true; fab.hide() runs in
        // every other case. The broadcast is sent on every call.
        boolean[] projectFlags = ProjectHelper.getProjectFlags(getActivity(), projectId);

        if (!projectFlags[0] && projectFlags[1])
            this.fab.show();
        else
            this.fab.hide();

        //Broadcast senden um die Activity zu informieren
        Intent intent = new Intent();
        // Receivers of this action learn that the fab state may have changed. The broadcast is
        // sent whatever the flags were.
        intent.setAction("UPDATE_FAB_VISIBILITY");

        getActivity().sendBroadcast(intent);
    }

    public final void showProgress(int progress) {

        //Wert für Seekbar
        String progBarNumber = progress + "%";
        // Example: 42 becomes "42%".
        progressNumberView.setText(progBarNumber);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The project id is appended to the export URI, so id 7 gives the URI ending in /7. The
        // same URI is kept in detailUri for later updates. The id argument is not read, so any
        // loader id builds this loader.
        detailUri = ContentUris.withAppendedId(ProjectExport.uri, this.projectId);

        CursorLoader cursorLoader = new CursorLoader(getActivity(), detailUri, null, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor detailCursor = (Cursor) o;

        // The views and cached fields below are refreshed from this TaskDetail, so each load
        // overwrites what the previous one set.
        project = TaskDetail.loadDetail(detailCursor, getActivity());

        DecimalFormatSymbols dfSymbols = new DecimalFormatSymbols();
        decimalSeparator = dfSymbols.getDecimalSeparator();
        currency = AppPreferences.getCurrencySymbol(getActivity());
        String perHourSign = resources.getString(R.string.per_hour_sign);

        nameView.setText(project.name);
        numberView.setText(project.num);
        uuidView.setText(project.uuid);

        openTaskCount = project.totalOpenSum;
        hasActiveBooking = project.activBooking;
        hasPausedBooking = project.pausedBooking;

        //Stundensatz
        float projectHourlyRate = project.hourlyRate;
        if (projectHourlyRate != 0) {
            // String.format uses the default locale, so its output may already contain a comma.
            // Every dot is turned into a comma, then every comma into the system decimal
            // separator. Example: 12.5 formats as "12.50", becomes "12,50", and with a '.'
            // separator turns back into "12.50". A rate of exactly 0 hides the card.
            String decimalFormat = String.format("%.02f", projectHourlyRate).replace(".", ",").replace(",", decimalSeparator + "");
            projectHourlyRateView.setText(decimalFormat + " " + currency + perHourSign);
            projectHourlyRateCard.setVisibility(View.VISIBLE);
        } else {
            projectHourlyRateCard.setVisibility(View.GONE);
        }

        //Adresse
        street = project.street;
        // Each address line is shown only when ExportHelper.isBlank reports content. The fields
        // street, house_number, zipCode, city and country keep the raw values, blank or not, for
        // the map query.
        if (!ExportHelper.isBlank(street)) {
            streetView.setText(street);
            streetView.setVisibility(View.VISIBLE);
        } else streetView.setVisibility(View.GONE);

        house_number = project.houseNumber;
        if (!ExportHelper.isBlank(house_number)) {
            houseNumberView.setText(house_number);
            houseNumberView.setVisibility(View.VISIBLE);
        } else houseNumberView.setVisibility(View.GONE);

        String additional = project.additional;
        if (!ExportHelper.isBlank(additional)) {
            additionalView.setText(additional);
            additionalView.setVisibility(View.VISIBLE);
        } else additionalView.setVisibility(View.GONE);

        zipCode = project.zipCode;
        if (!ExportHelper.isBlank(zipCode)) {
            zipCodeView.setText(zipCode);
            zipCodeView.setVisibility(View.VISIBLE);
        } else zipCodeView.setVisibility(View.GONE);

        city = project.city;
        if (!ExportHelper.isBlank(city)) {
            cityView.setText(city);
            cityView.setVisibility(View.VISIBLE);
        } else cityView.setVisibility(View.GONE);

        country = project.country;
        if (!ExportHelper.isBlank(country)) {
            countryView.setText(country);
            countryView.setVisibility(View.VISIBLE);
        } else countryView.setVisibility(View.GONE);

        // The whole card is hidden only when all six parts are blank. A single non-blank part
        // keeps it visible.
        if (ExportHelper.isBlank(street) &&
                ExportHelper.isBlank(house_number) &&
                ExportHelper.isBlank(additional) &&
                ExportHelper.isBlank(zipCode) &&
                ExportHelper.isBlank(city) &&
                ExportHelper.isBlank(country)
                ) {
            addressCard.setVisibility(View.GONE);
        } else addressCard.setVisibility(View.VISIBLE);

        customerView.setText(project.styledCustomerName);

        customerEmail = project.customerEmail;
        customerPhone = project.customerPhone;
        customerMobile = project.customerMobile;
        preferMobileCustomer = project.customerDPhone;
        customerId = project.customerId;

        contactView.setText(project.styledContactName);

        contactEmail = project.contactEmail;
        contactPhone = project.contactPhone;
        contactMobile = project.contactMobile;
        preferMobileContact = project.contactDPhone;
        contactId = project.contactId;

        // The contact card shows only for a customer whose id is not 1 and who is not archived. A
        // contact appears inside it only if its own id is also not 1 and it is not archived. Phone
        // and mail icons are hidden when the chosen number or address is blank, so the click
        // handlers above run only when a value is present.
        if (project.customerId != 1L && !project.customerArchived) {

            contactCard.setVisibility(View.VISIBLE);

            if (project.contactId != 1L && !project.contactArchived) {
                contactLayout.setVisibility(View.VISIBLE);

                contactPhoneNumber = preferMobileContact ? contactMobile : contactPhone;

                //Phone-Image ausblenden
                if (ExportHelper.isBlank(contactPhoneNumber))
                    contactPhoneImage.setVisibility(View.GONE);
                else contactPhoneImage.setVisibility(View.VISIBLE);

                //Mail-Image ausblenden
                if (ExportHelper.isBlank(contactEmail))
                    contactMailImage.setVisibility(View.GONE);
                else contactMailImage.setVisibility(View.VISIBLE);

            } else {
                contactLayout.setVisibility(View.GONE);
            }

            // Example: with preferMobileCustomer true, customerMobile is dialled even if
            // customerPhone is also set. When that mobile number is blank, the icon is hidden
            // rather than falling back to the landline.
            customerPhoneNumber = preferMobileCustomer ? customerMobile : customerPhone;

            if (ExportHelper.isBlank(customerPhoneNumber))
                customerPhoneImage.setVisibility(View.GONE);
            else customerPhoneImage.setVisibility(View.VISIBLE);

            //Mail-Image ausblenden
            if (ExportHelper.isBlank(customerEmail))
                customerMailImage.setVisibility(View.GONE);
            else customerMailImage.setVisibility(View.VISIBLE);

            if (project.customerId == 1L)
                customerLayout.setVisibility(View.GONE);

        } else {
            contactCard.setVisibility(View.GONE);
        }

        // An id of 1 hides the category card, matching the id-1 checks for customer and contact.
        long projectCategoryId = project.caId2;
        if (projectCategoryId != 1L) {
            categoryCard.setVisibility(View.VISIBLE);
            categoryView.setText(project.styledCategory);

        } else {
            categoryCard.setVisibility(View.GONE);
        }

        // Hours, minutes and factor are shown as plain numbers through String.valueOf, because
        // setText(int) would treat the number as a resource id.
        hourView.setText(String.valueOf(project.hours));
        minutesView.setText(String.valueOf(project.minutes));
        billingFactorView.setText(String.valueOf(project.factor));
        // Uses the same separator handling as the hourly rate plus the currency symbol. rate goes
        // to the cost view, and effectiveRate to the hourly rate view with the per-hour sign.
        String rate = String.format("%.02f", project.rate).replace(".", ",").replace(",", decimalSeparator + "") + " " + currency;
        costView.setText(rate);
        String effectiveRate = String.format("%.02f", project.effectiveRate).replace(".", ",").replace(",", decimalSeparator + "");
        hourlyRateView.setText(effectiveRate + " " + currency + perHourSign);

        //Fixpreis mit Anzeige des berechneten StundenSatzes
        if (project.hasFixPrice) {
            fixedPriceCard.setVisibility(View.VISIBLE);
            String fixPrice = String.format("%.02f", project.fixPrice).replace(".", ",").replace(",", decimalSeparator + "") + " " + currency;
            priceView.setText(fixPrice);
            String fixRate = "";

            Float fixedPriceHourRate = project.fixPriceRate;

            // An infinite computed rate is shown as the infinity string instead of formatted
            // digits.
            if (fixedPriceHourRate.isInfinite()) {
                fixRate = resources.getString(R.string.infinity);
            } else {
                fixRate = String.format("%.02f", fixedPriceHourRate).replace(".", ",").replace(",", decimalSeparator + "") + " " + currency;
            }
            hourlyRateCalculatedView.setText(fixRate);

            //Reichweite des Fixpreises
            int visibility = View.VISIBLE;
            // With no positive cost, the remaining range is shown as infinity. Both minute views
            // are made INVISIBLE, which keeps their space in the layout.
            if (project.rate <= 0) {
                hourPriceView.setText(resources.getString(R.string.infinity));
                hourPriceSignView.setVisibility(View.INVISIBLE);
                visibility = View.INVISIBLE;

            } else {
                float pricePerMinute = project.effectiveRate / 60.00f;
                // The remaining fixed price is converted into minutes at the effective rate.
                // Example: an effectiveRate of 60 gives 1.0 per minute, so fixPrice 500 and rate
                // 200 leave 300 minutes, shown as 5 hours 0 minutes. If rate is above fixPrice the
                // result is negative, and integer division shows -90 as -1 hours and -30 minutes.
                int minutesReserved = (int) ((project.fixPrice - project.rate) / pricePerMinute);
                //Stundenanteil berechnen
                int hours = minutesReserved / 60;
                //MinutenAnteil berechnen
                int minutes = minutesReserved % 60;

                //SetText Methode erwartet Integerwerte da sonst Ressourcen interpretiert werden
                hourPriceView.setText(String.valueOf(hours));
                hourPriceSignView.setVisibility(View.VISIBLE);
                minutesPriceView.setText(String.valueOf(minutes));
            }
            minutesPriceView.setVisibility(visibility);
            minutesPriceSignView.setVisibility(visibility);

        } else {
            fixedPriceCard.setVisibility(View.GONE);
        }

        //Rundung
        if (project.round != 0) {
            roundCard.setVisibility(View.VISIBLE);

            String round = "";
            switch (project.round) {
                case 0: {
                    break;
                }
                case 1: {
                    round = resources.getString(R.string.round);
                    break;
                }
                case 2: {
                    round = resources.getString(R.string.round_up);
                    break;
                }
                case 3: {
                    round = resources.getString(R.string.round_down);
                    break;
                }

            }
            String modul = "";
            switch (project.modul) {
                case 5: {
                    modul = resources.getString(R.string.round_5_min);
                    break;
                }
                case 10: {
                    modul = resources.getString(R.string.round_10_min);
                    break;
                }
                case 15: {
                    modul = resources.getString(R.string.round_15_min);
                    break;
                }
                case 30: {
                    modul = resources.getString(R.string.round_30_min);
                    break;
                }
                case 60: {
                    modul = resources.getString(R.string.round_60_min);
                    break;
                }
            }
            // Example: round 2 and modul 15 produce the round_up text, a space, then the 15-minute
            // text. An unknown modul leaves the direction followed by a trailing space.
            round = round + " " + modul;
            roundView.setText(round);


        } else {
            roundCard.setVisibility(View.GONE);
        }


        startDateView.setText(project.startDate);

        if (project.hasEndDate) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            expiryDateView.setText(project.endDateFormatted);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }
        long endTime = project.endTime;
        // endTime is written as its numeric value whether or not hasEndDate is set.
        daysUntilExpiryView.setText(String.valueOf(endTime));
        htmlColorCodeView.setText(project.colorHex);
        colorBox.setBackgroundColor(project.colorValue);
        colorBar.setBackgroundColor(project.colorValue);

        //ANMERKUNG
        if (ExportHelper.isBlank(project.annotation)) {
            annotationLayout.setVisibility(View.GONE);
        } else {
            annotationView.setText(project.annotation);
            annotationLayout.setVisibility(View.VISIBLE);
        }

        //Fortschritt
        if (project.hasManualBooking) {
            progressCard.setVisibility(View.VISIBLE);
            this.progress = project.manualProgress;
            showProgress(progress);
            progressSeekBar.setProgress(progress);
            progressSeekBar.setVisibility(View.VISIBLE);
            //Anpassbar bei nicht archiviertem Projekt
            if (!project.archived) {
                progressSeekBar.setEnabled(true);
            } else {
                progressSeekBar.setEnabled(false);
            }

        }
        //Fortschritt aus den Aufgaben
        else if (project.hasProgressFromTask) {
            progressCard.setVisibility(View.VISIBLE);
            // This local variable shadows the field. However, setProgress below fires
            // onProgressChanged, which still copies the value into this.progress.
            int progress = project.taskProgressCurrent;
            showProgress(progress);

            progressSeekBar.setProgress(progress);
            progressSeekBar.setVisibility(View.VISIBLE);
            progressSeekBar.setEnabled(false);
        }
        //kein Fortschritt
        else {
            progressCard.setVisibility(View.GONE);
        }

        open = project.open;
        archived = project.archived;
        internal = project.internal;
        this.priority = project.priority2;

        // An archived project shows the box icon regardless of priority. Otherwise priorities 1 to
        // 3 pick a star icon, and any other value keeps the image GONE.
        int imageVisibility = View.GONE;
        int lockImageResource = open ? R.drawable.ic_action_lock_open : R.drawable.ic_action_lock_closed;
        lockImage.setImageResource(lockImageResource);
        lockImage.setVisibility(View.VISIBLE);

        if (archived) {
            priorityOrArchiveImage.setImageResource(R.drawable.ic_action_box);
            imageVisibility = View.VISIBLE;
        } else {
            switch (priority) {
                case 1: {
                    priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_0);
                    imageVisibility = View.VISIBLE;
                    break;
                }
                case 2: {
                    priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_5);
                    imageVisibility = View.VISIBLE;
                    break;
                }
                case 3: {
                    priorityOrArchiveImage.setImageResource(R.drawable.ic_action_star_10);
                    imageVisibility = View.VISIBLE;
                    break;
                }
            }
        }

        priorityOrArchiveImage.setVisibility(imageVisibility);

        //Menü muss neu erzeugt werden
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's menu callbacks are not invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Archived takes precedence over open, so an archived project gets the archive menu even
        // when open is true.
        MenuInflater menuL = inflater;
        if (archived)
            menuL.inflate(R.menu.project_archive_menu, menu);
        else if (open)
            menuL.inflate(R.menu.project_open_menu, menu);
        else menuL.inflate(R.menu.project_close_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DataOperations bc = ProjectDetailFragment.this.listener;
        String dialogTag = getTag();

        // Each handled item returns true. Unknown ids fall through to return false so other menu
        // handlers can process them.
        switch (item.getItemId()) {
            case R.id.edit: {
                listener.openProjectEdit(projectId);
                return true;
            }
            case R.id.close: {
                // The checks run in order: open tasks first, then a running booking, and only when
                // both are clear is the project closed directly. Example: 2 open tasks show the
                // plural warning with the count 2, even if a booking is also active.
                if (openTaskCount != 0) {

                    if (dialogListener != null) {
                        String dialogTitle = resources.getQuantityString(R.plurals.open_task_title_plurals, openTaskCount);
                        String dialogMessage = resources.getString(R.string.project_has_open_task_message_1) + " " + openTaskCount + " " + resources.getQuantityString(R.plurals.open_task_message_plurals, openTaskCount);
                        dialogListener.showWarningDialog(2, 12, dialogTag, dialogTitle, dialogMessage);
                    }

                } else if (hasActiveBooking) {

                    if (dialogListener != null) {
                        String dialogTitle = "";
                        String dialogMessage = "";

                        // hasActiveBooking is already true here. The else branch therefore means a
                        // booking that is both active and paused, which gets the paused wording.
                        if (hasActiveBooking && !hasPausedBooking) {
                            dialogTitle = resources.getString(R.string.project_has_active_booking_title);
                            dialogMessage = resources.getString(R.string.project_has_active_booking_message);
                        } else {
                            dialogTitle = resources.getString(R.string.project_has_paused_booking_title);
                            dialogMessage = resources.getString(R.string.project_has_paused_booking_message);
                        }
                        dialogListener.showWarningDialog(2, 12, dialogTag, dialogTitle, dialogMessage);
                    }
                } else {
                    Context context = null;
                    // After a successful write, the loader reloads the new state and the fab is
                    // recomputed. The task list and project spinner are then told to refresh, and
                    // only after that is the toast shown.
                    if (setProjectOpen(false)) {
                        restartProjectLoader(1);
                        updateFabVisibility();
                        Intent intentTaskListFragment = new Intent();
                        intentTaskListFragment.setAction("UPDATE_TASKLISTPROJECT");
                        getActivity().sendBroadcast(intentTaskListFragment);

                        //Projekt-Spinner updaten
                        Intent projectSpinnerIntent = new Intent();
                        projectSpinnerIntent.setAction("UPDATE_PROJEKTSPINNER");
                        getActivity().sendBroadcast(projectSpinnerIntent);

                        context = getActivity();
                        Toast.makeText(context, resources.getString(R.string.project_close_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        context = getActivity();
                        Toast.makeText(context, resources.getString(R.string.project_close_error_toast), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
            case R.id.open: {
                Context context;

                if (setProjectOpen(true)) {
                    restartProjectLoader(1);
                    updateFabVisibility();

                    Intent intentTaskListFragment = new Intent();
                    intentTaskListFragment.setAction("UPDATE_TASKLISTPROJECT");
                    getActivity().sendBroadcast(intentTaskListFragment);

                    //Projekt-Spinner updaten
                    Intent projectSpinnerIntent = new Intent();
                    projectSpinnerIntent.setAction("UPDATE_PROJEKTSPINNER");
                    getActivity().sendBroadcast(projectSpinnerIntent);

                    context = getActivity();
                    Toast.makeText(context, resources.getString(R.string.project_open_toast), Toast.LENGTH_SHORT).show();

                } else {
                    context = getActivity();
                    Toast.makeText(context, resources.getString(R.string.project_open_error_toast), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            case R.id.export: {
                if (dialogListener != null) {
                    String title = resources.getString(R.string.export_title);
                    dialogListener.showChoiceDialog(2, 2, dialogTag, title, R.array.export_entry_list_3);
                }
                return true;
            }
            case R.id.copy: {
                //Free-Version schränkt die Projektanzahl ein
                if (RaldazaActivity.isPremium || ProjectHelper.getProjectCount(Raldaza.appContext) <= 3L) {

                    if (dialogListener != null) {
                        String title = resources.getString(R.string.project_copy_title);
                        String message = resources.getString(R.string.project_copy_message);
                        String positiveButton = resources.getString(R.string.default_dialog_copy_text);
                        dialogListener.showConfirmDialog(2, 14, dialogTag, title, message, positiveButton);

                    }
                } else if (dialogListener != null) {
                    dialogListener.showFreeVersionDialog(resources.getString(R.string.free_app_project_copy_amount));
                }


                return true;
            }
            case R.id.archive: {
                if (dialogListener != null) {
                    String title = resources.getString(R.string.project_archive_title);
                    String message = resources.getString(R.string.project_archive_message);
                    String archivePositiv = resources.getString(R.string.default_dialog_archive_text);
                    dialogListener.showConfirmDialog(2, 9, dialogTag, title, message, archivePositiv);
                }
                return true;
            }
            case R.id.activate: {
                if (dialogListener != null) {
                    String title = resources.getString(R.string.project_activate_title);
                    String message = resources.getString(R.string.project_activate_message_1);
                    String activate = resources.getString(R.string.default_dialog_activate_text);

                    boolean customerIsClosed = false;
                    boolean contactIsClosed = false;

                    // Ids that are still null skip the lookup and count as not archived. The
                    // message then names which side is archived: both, the customer only, the
                    // contact only, or neither, which keeps the default text.
                    if (customerId != null)
                        customerIsClosed = CustomerRepository.isCustomerArchived(getContext(), customerId);

                    if (contactId != null)
                        contactIsClosed = ExportHelper.isArchived(getContext(), contactId);


                    if (customerIsClosed && contactIsClosed)
                        message = resources.getString(R.string.project_activate_message_4);
                    else if (customerIsClosed)
                        message = resources.getString(R.string.project_activate_message_2);
                    else if (contactIsClosed)
                        message = resources.getString(R.string.project_activate_message_3);

                    dialogListener.showConfirmDialog(2, 11, dialogTag, title, message, activate);
                }
                return true;
            }
            case R.id.stamp: {

                if (bc != null) {
                    bc.openStampFragment(projectId, null, null, null, null);
                }
                return true;
            }
            case R.id.qrcode: {

                // Each caller passes its own purpose value: 200 for the text export, 201 for the
                // QR code and 202 for the JSON export. The action runs immediately only when
                // checkStoragePermission returns true.
                if (checkStoragePermission(Raldaza.appContext, getActivity(), 201)) {
                    showQrCode();
                }
                return true;
            }
            case android.R.id.home: {
                listener.onPageChanged(getTabIndex());
                return true;
            }
        }
        return false;
    }

    public final void showQrCode() {

        if (dialogListener != null) {
            // The title is the number, a space, then the name. project.id is passed along with
            // five null arguments.
            String number = project.num;
            String name = project.name;
            String title = number + " " + name;

            dialogListener.showQrCodeDialog(title, project.id, null, null, null, null, null);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing and re-inflating here makes the menu follow the latest archived and open state
        // after onLoadFinished calls invalidateOptionsMenu. The precedence is the same as in
        // onCreateOptionsMenu.
        menu.clear();

        if (archived)
            getActivity().getMenuInflater().inflate(R.menu.project_archive_menu, menu);
        else if (open)
            getActivity().getMenuInflater().inflate(R.menu.project_open_menu, menu);
        else getActivity().getMenuInflater().inflate(R.menu.project_close_menu, menu);
    }

    //setzt das Projekt offen bzw. geschlossen
    public final boolean setProjectOpen(boolean open) {

        ContentValues contentValues = new ContentValues();
        // Writes through detailUri, which requires onCreateLoader to have run. The modified
        // timestamp is stored along with the flag.
        contentValues.put("open", open);
        contentValues.put("modified", ExportHelper.getNowDateTime());

        int updateProjects = getActivity().getContentResolver().update(detailUri, contentValues, null, null);
        // Any count other than -1 counts as success, so an update that matched zero rows still
        // returns true.
        if (updateProjects != -1) {
            return true;
        }
        return false;
    }

    public void loadProject(int loaderId) {
        // Does nothing when the fragment is not attached, which covers the delayed post from
        // onResume.
        if (isAdded()) {
            //Vorhandenen Loader neu starten, sonst initialisieren
            Loader loader = LoaderManager.getInstance(this).getLoader(loaderId);
            // An existing loader that is not reset is restarted so it queries again. Otherwise
            // initLoader sets it up with these callbacks.
            if (loader != null && !loader.isReset()) {
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);

            } else {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            }
        }
    }

    public boolean restartProjectLoader(int loaderId) {
        // Unlike loadProject, this neither checks isAdded nor reuses a loader, and it returns true
        // in every case.
        LoaderManager.getInstance(this).restartLoader(loaderId, null, this);

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        final Context context = Raldaza.appContext;

        //Projekt nachgelagert neu laden
        Handler handler = new Handler();
        // Posting defers the booking update and the load until after onResume returns. The project
        // is loaded whatever updateActiveBooking reports.
        handler.post(new Runnable() {
            @Override
            public void run() {

                boolean bookingEndedAcrossDays = ExportHelper.updateActiveBooking(context);
                if (bookingEndedAcrossDays)
                    loadProject(1);
                else {
                    loadProject(1);
                }
            }
        });


    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // The host obtained from getActivity() must implement both DataOperations and
            // DataCallback. Otherwise a ClassCastException with a clearer message is thrown.
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        dialogListener = null;
    }

    @Override
    public void onStart() {

        super.onStart();
        //Empfang von Updatebefehlen
        projectDetailReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restartProjectLoader(1);
            }
        };

        // Any UPDATE_PROJEKTDETAIL broadcast restarts the project loader.
        getActivity().registerReceiver(projectDetailReceiver, new IntentFilter("UPDATE_PROJEKTDETAIL"));

        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXPORT_TYPE 1 writes JSON, 2 writes text and 4 shows the QR code. A missing
                // extra reads as 0 and, like any other value, does nothing.
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                switch (exportType) {
                    case 1:
                        exportJson();
                        break;
                    case 2:
                        exportTxt();
                        break;
                    case 4:
                        showQrCode();
                        break;
                }
            }
        };

        getActivity().registerReceiver(exportReceiver, new IntentFilter("EXPORT_PROJECT_DETAIL"));

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // ACTION_TIME_TICK arrives every minute. The project is reloaded only when
                // updateActiveBooking returns true.
                boolean bookingEndedAcrossDays = ExportHelper.updateActiveBooking(Raldaza.appContext);
                if (bookingEndedAcrossDays)
                    loadProject(1);
            }
        };

        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {
        super.onStop();
        // These three must match the receivers registered in onStart(). Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(projectDetailReceiver);
        getActivity().unregisterReceiver(exportReceiver);
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    /**
     * Static, so it needs no fragment state. The title and explanation strings come from the given
     * context, and the result of requestPermissionWithRationale is returned unchanged.
     */
    public static boolean checkStoragePermission(Context context, Activity activity, int purpose) {
        boolean externalStorageEnabled = ExportHelper.requestPermissionWithRationale(activity, context.getResources().getString(R.string.write_data_permission_title), context.getResources().getString(R.string.write_data_permission_info_message), Manifest.permission.WRITE_EXTERNAL_STORAGE, purpose);
        return externalStorageEnabled;
    }

    public final void exportTxt() {

        if (checkStoragePermission(Raldaza.appContext, getActivity(), 200)) {

            Context context = getContext();
            long projectId = this.projectId;
            String projectName = project.name;
            String projectNumber = project.num;

            // Each failure ends in its own toast and writes no file: unwritable storage, no active
            // activity file, no project directory, or a directory that cannot be created.
            if (FileUtils.isExternalStorageWritable()) {

                String exportString = "";
                String fileNamePrefix = "";
                //Activity zum exportieren
                File activityFile = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));

                if (activityFile != null) {
                    File activityProjectDir = new File(activityFile + File.separator + FileUtils.PROJECT_DIR);
                    // Looks up the project's folder under the active store's project directory by
                    // folder name and id. A null result means no folder could be used.
                    File projectDir = FileUtils.moveToMarkedDirectory(activityProjectDir, ProjectHelper.getProjectFolderName(context, projectId), projectId);

                    if (projectDir != null) {

                        if (FileUtils.ensureDirectory(projectDir)) {
                            // A blank number is kept as it is, while a non-blank one gets an
                            // underscore. Example: number "P7" and name "Site" give "P7_Site_"
                            // plus the detail string. Then "__@" and the backup timestamp are
                            // added, the whole name is sanitized, and ".txt" is appended.
                            String projectNumberWithPrefix = ExportHelper.isBlank(projectNumber) ? projectNumber : projectNumber + "_";
                            fileNamePrefix = projectNumberWithPrefix + projectName + "_" + context.getResources().getString(R.string.detail);

                            //Zeitstempel an den Dateinamen anhängen
                            fileNamePrefix = ExportHelper.sanitizeFileName(fileNamePrefix + "__@" + ExportHelper.getBackupTimestamp());
                            String fileName = fileNamePrefix + ".txt";
                            File exportFile = new File(projectDir, fileName);

                            //Einstieg in die Export-Variable
                            String summary = context.getResources().getString(R.string.txt_export_title_project);
                            // The text is concatenated in this order: title, project export text,
                            // task export with argument 5, then booking export with argument 6.
                            summary = summary + ProjectHelper.getExportText(context, projectId);

                            //Projekt direkt
                            summary = summary + TaskRepository.buildTextExport(context, projectId, 5);

                            //Projekt Buchungen
                            exportString = ExportHelper.buildBookingExportText(context, 6, projectId);
                            summary = summary + exportString;

                            //Datei schreiben und URI zurückgeben
                            Uri shareUri = FileUtils.writeTextFile(context, exportFile, summary);

                            //URI nicht gefunden
                            if (shareUri.toString().equals("-1"))
                                Toast.makeText(context, context.getString(R.string.export_error_toast), Toast.LENGTH_LONG).show();
                            else {
                                Toast.makeText(context, context.getString(R.string.project_export_txt_toast), Toast.LENGTH_LONG).show();
                                if (AppPreferences.isShareAfterExport(context))
                                    FileUtils.shareFile(context, shareUri, context.getResources().getText(R.string.send_data_title));
                            }

                        } else
                            Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void exportJson() {


        if (checkStoragePermission(Raldaza.appContext, getActivity(), 202)) {

            JsonExporter exporter = new JsonExporter();

            Context context = getContext();
            // Local copy of the loaded project. num, name and id are read from it, so a load must
            // have finished first.
            TaskDetail project = this.project;


            if (FileUtils.isExternalStorageWritable()) {
                String fileNamePrefix = "";
                //Activity zum exportieren
                File activityFile = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));

                if (activityFile != null) {
                    //Aktivity Projekte-Speicherpfad
                    File activityProjectDir = new File(activityFile + File.separator + FileUtils.PROJECT_DIR);

                    //Speicherpfad innerhalb des Projektes
                    File exportDir = FileUtils.moveToMarkedDirectory(activityProjectDir, ProjectHelper.getProjectFolderName(context, project.id), project.id);

                    if (exportDir != null) {

                        if (FileUtils.ensureDirectory(exportDir)) {
                            // Unlike the text export, the number and underscore are always
                            // included, so an empty number makes the prefix start with "_".
                            fileNamePrefix = project.num + "_" + project.name;

                            //Zeitstempel an den Dateinamen anhängen
                            fileNamePrefix = ExportHelper.sanitizeFileName(fileNamePrefix + "__@" + ExportHelper.getBackupTimestamp());
                            String fileName = fileNamePrefix + ".json";

                            //Export Dateien anlegen
                            File exportFile = new File(exportDir, fileName);
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(exportFile.getPath());
                                exporter.writeProject(context, fileOutputStream, project);

                                Toast.makeText(context, context.getString(R.string.project_export_json_toast), Toast.LENGTH_LONG).show();
                                // The share URI is built by FileProvider with the provider
                                // authority. That authority must match the provider declared for
                                // the app, or no URI is returned for the file.
                                Uri shareUri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", exportFile);
                                if (AppPreferences.isShareAfterExport(context))
                                    FileUtils.shareFile(context, shareUri, context.getResources().getText(R.string.send_data_title));

                            } catch (IOException e) {
                                // An IOException is logged and reported with an error toast. No
                                // share happens.
                                e.printStackTrace();
                                Toast.makeText(context, context.getString(R.string.export_error_toast), Toast.LENGTH_LONG).show();
                            }
                        } else
                            Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onKeepClicked() {
        // Restores the project together with its customer and contact ids. It then reloads,
        // recomputes the fab and notifies the task list, the same refresh steps used after opening
        // or closing.
        ProjectHelper.restoreProject(getContext(), projectId, customerId, contactId);

        Toast.makeText(getActivity(), resources.getText(R.string.project_unarchived_toast), Toast.LENGTH_SHORT).show();

        restartProjectLoader(1);
        updateFabVisibility();
        Intent intent = new Intent();
        intent.setAction("UPDATE_TASKLISTPROJECT");
        getContext().sendBroadcast(intent);

    }

    //Index des Tabs, in dem das Projekt gelistet ist
    public final int getTabIndex() {
        Resources resources = getResources();
        // The tab for internal, else open, else closed is found by comparing display strings. The
        // last equal entry wins, and no match yields 0. Example: tab labels {open, closed,
        // internal} with internal set return 2.
        String[] tabName = resources.getStringArray(R.array.project_list_pager_tabs_entry);
        int tabNumber = 0;

        String tabSearchString;
        if (internal)
            tabSearchString = resources.getString(R.string.internal);
        else if (open)
            tabSearchString = resources.getString(R.string.open);
        else
            tabSearchString = resources.getString(R.string.closed);

        for (int i = 0; i < tabName.length; i++) {
            if (tabName[i].equals(tabSearchString))
                tabNumber = i;
        }
        return tabNumber;
    }
}
