/*
 * Shows one customer's stored details on a detail screen and exports them to a JSON or text file.
 * onResume starts or restarts loader 0 on the customer id taken from the fragment arguments, and
 * onLoadFinished turns the resulting cursor into a Client. From that Client it fills the views,
 * copies address and contact strings into fields that the click handlers read later, and stores
 * the archived flag that picks which options menu is built. Menu items pass work to the host
 * activity through the two listener interfaces captured in onAttach. Broadcasts received between
 * onStart and onStop either reload the customer or run one of the exports, which both write into a
 * per-customer folder under the directory ActivityStore returns for the active id.
 */
package app.customer.detail;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.support.v4.app.FragmentActivity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.AppPreferences;
import app.cache.client.CustomerRepository;
import app.cache.client.Client;
import app.export.schema.CustomerExportColumns;
import app.callback.DataCallback;
import app.callback.DataOperations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

/**
 * Acts as its own loader callback for loader id 0, the id used by onResume and reloadCustomer
 * alike; the raw LoaderCallbacks type is why onLoadFinished receives an Object and casts it to
 * Cursor.
 */
public class CustomerDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public TextView nameView;


    public TextView numberView;
    public TextView projectOpenView;
    public TextView projectClosedView;
    public TextView hourlyRateView;
    public TextView streetView;
    public TextView houseNumberView;
    public TextView additionalView;
    public TextView zipCodeView;
    public TextView cityView;
    public TextView countryView;
    public TextView emailView;
    public TextView telephoneView;
    public TextView faxView;
    public TextView mobileView;
    public TextView websiteView;
    public CardView hourlyRateCard;
    public CardView addressCard;

    public CardView contactCard;
    public ImageView mobileImage;
    public ImageView phoneImage;
    public ImageView faxImage;
    public ImageView archiveImage;

    public LinearLayout emailLayout;
    public LinearLayout websiteLayout;
    public LinearLayout mobileLayout;
    public LinearLayout phoneLayout;
    public LinearLayout faxLayout;
    public LinearLayout annotationLayout;

    public TextView htmlColorCodeView;
    public FrameLayout colorBox;
    public FrameLayout colorBar;
    public TextView annotationView;
    public Resources resources;

    /**
     * Last Client built in onLoadFinished and read by both exports; it is null until the first
     * load finishes, which is why the JSON export checks it before writing.
     */
    public Client customer;

    /**
     * Filled in onCreate from the "customer_id" argument (0 when the key is absent) and used to
     * build the content URI in onCreateLoader and as the id passed to editItem.
     */
    public Long customerId;

    /**
     * Copied from the loaded customer and read by onCreateOptionsMenu and onPrepareOptionsMenu;
     * until the first load it is false, so the non-archived menu is shown first.
     */
    public boolean archived;

    /**
     * These strings and phone, mobile and fax below are copied from the customer in onLoadFinished
     * so the click listeners built in onCreateView read the current values at click time; before a
     * load they are null.
     */
    public String street;
    public String houseNumber;
    public String zipCode;
    public String city;
    public String country;
    public String email;
    public String website;

    public TextView uuidView;
    /**
     * Created in onStart and unregistered in onStop, so each start registers a new pair of
     * receivers and each stop removes them.
     */
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver exportReceiver;
    public String phone;
    public String mobile;
    public String fax;
    /**
     * Both listeners are the host activity cast in onAttach and cleared in onDetach.
     */
    public DataOperations fragmentListener;

    public DataCallback dialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and looks up every view once; the click listeners only read fields
        // at click time, so they work with whatever onLoadFinished stored last.
        View rootView = inflater.inflate(R.layout.customer_detail_fragment, container, false);
        // The toolbar belongs to the host activity layout, not to this fragment's view, so it is
        // found through getActivity() and installed as the support action bar with an up arrow.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity raldazaActivity = (RaldazaActivity) getActivity();
        raldazaActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = raldazaActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new FabRefreshListener(this));
        hourlyRateCard = rootView.findViewById(R.id.hourly_rate_card);
        addressCard = rootView.findViewById(R.id.adress_card);
        contactCard = rootView.findViewById(R.id.contact_card_view);

        emailLayout = rootView.findViewById(R.id.email_layout);
        websiteLayout = rootView.findViewById(R.id.web_layout);
        mobileLayout = rootView.findViewById(R.id.mobile_layout);
        phoneLayout = rootView.findViewById(R.id.phone_layout);
        faxLayout = rootView.findViewById(R.id.fax_layout);
        annotationLayout = rootView.findViewById(R.id.annotation_layout);

        nameView = rootView.findViewById(R.id.name);
        numberView = rootView.findViewById(R.id.number);
        uuidView = rootView.findViewById(R.id.uuid);
        projectOpenView = rootView.findViewById(R.id.project_open);
        projectClosedView = rootView.findViewById(R.id.project_closed);
        hourlyRateView = rootView.findViewById(R.id.hourly_rate);
        streetView = rootView.findViewById(R.id.street);
        houseNumberView = rootView.findViewById(R.id.house_number);
        additionalView = rootView.findViewById(R.id.additional);
        zipCodeView = rootView.findViewById(R.id.zip_code);
        cityView = rootView.findViewById(R.id.city);
        countryView = rootView.findViewById(R.id.country);
        emailView = rootView.findViewById(R.id.email);
        telephoneView = rootView.findViewById(R.id.telephone);
        faxView = rootView.findViewById(R.id.fax);
        mobileView = rootView.findViewById(R.id.mobile);
        websiteView = rootView.findViewById(R.id.web);

        ImageView mapImageView = rootView.findViewById(R.id.map_image);
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The geo URI with 0,0 coordinates and a q parameter asks a maps app to search the
                // address text; for example street "Main St", number "5", zip "12345", city "Town"
                // and country "DE" give the query "Main St 5,12345 Town,DE", encoded by
                // Uri.encode.
                Uri gmmIntentUri = Uri.parse("geo:0.0,0.0?q=" + Uri.encode(street + " " + houseNumber + "," + zipCode + " " + city + "," + country));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }
        });

        ImageView sendEmailImageView = rootView.findViewById(R.id.email_image);
        sendEmailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
                // one-element array; the subject comes from ActivityStore for the current
                // activity.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ email });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ActivityStore.getActiveSubject(activity));
                startActivity(Intent.createChooser(emailIntent, resources.getText(R.string.send_mail_title)));
            }
        });

        ImageView goToWebsiteImageView = rootView.findViewById(R.id.web_image);
        goToWebsiteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
                websiteIntent.setData(Uri.parse(website));
                startActivity(Intent.createChooser(websiteIntent, resources.getText(R.string.open_website_title)));
            }
        });

        mobileImage = rootView.findViewById(R.id.mobile_image);
        mobileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is used; the URI is "tel:" followed by the mobile string.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(BillingDbUtils.newBuilder("tel:").append(mobile).toString()));
                startActivity(callIntent);
            }
        });

        phoneImage = rootView.findViewById(R.id.phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(BillingDbUtils.newBuilder("tel:").append(phone).toString()));
                startActivity(callIntent);
            }
        });

        faxImage = rootView.findViewById(R.id.fax_image);
        faxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();

                // Fax numbers are not dialled; the number is put on the clipboard as plain text
                // labelled "FAX", and a toast confirms it.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("FAX", fax);
                clipboard.setPrimaryClip(clip);
                BillingDbUtils.showToastFromString(resources, R.string.fax_to_clipboard_toast, activity, Toast.LENGTH_SHORT);
            }
        });

        archiveImage = rootView.findViewById(R.id.archive_image);
        htmlColorCodeView = rootView.findViewById(R.id.html_color_code);
        annotationView = rootView.findViewById(R.id.annotation);
        colorBox = rootView.findViewById(R.id.colorbox);
        colorBar = rootView.findViewById(R.id.colorbar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Options are enabled here, after the host activity exists; the actual menu is chosen from
        // the archived flag each time the menu is built.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();

        if (args != null) {
            // The default of 0 is stored when the key is missing; when there are no arguments at
            // all, customerId stays null.
            long customerIdExtra = args.getLong("customer_id", 0);
            customerId = customerIdExtra;
        }
        resources = getResources();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The archived menu and the normal menu are different resources; onPrepareOptionsMenu
        // repeats this choice after each load.
        int menuId = archived ? R.menu.customer_archived_menu : R.menu.customer_menu;
        inflater.inflate(menuId, menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every handled item returns true even when dialogListener is null and no dialog is shown,
        // so the selection is still consumed.
        switch (item.getItemId()) {
            case R.id.edit:
                fragmentListener.editItem(customerId);
                return true;
            case R.id.delete: {
                String TAG = getTag();
                if (null != dialogListener) {
                    String title = resources.getString(R.string.customer_delete_title);
                    String message = resources.getString(R.string.customer_detail_delete_message);
                    String delete = resources.getString(R.string.default_dialog_delete_text);
                    // The numbers 21 and 4 and the fragment tag are passed unchanged to the host's
                    // confirm dialog, together with the three localized strings.
                    dialogListener.showConfirmDialog(21, 4, TAG, title, message, delete);
                }
                return true;
            }
            case R.id.activate: {
                String TAG = getTag();
                if (null != dialogListener) {
                    dialogListener.showCustomerActivationDialog(21, TAG);
                }
                return true;
            }
            case R.id.archive: {
                String TAG = getTag();
                if (null != dialogListener) {
                    dialogListener.showCustomerArchiveDialog(21, TAG);
                }
                return true;
            }
            case R.id.export: {
                String TAG = getTag();
                if (null != dialogListener) {
                    // Shows a choice dialog listing the entries of export_entry_list_6.
                    dialogListener.showChoiceDialog(21, 2, TAG, resources.getString(R.string.export_title), R.array.export_entry_list_6);
                }
                return true;
            }
            // The up arrow in the action bar asks the host to refresh.
            case android.R.id.home:
                fragmentListener.refresh();
                return true;
            default:
                return false;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Appends customerId to the customer view URI, so the loader queries a single row with all
        // columns and no selection, arguments or sort order.
        Uri customerUri = ContentUris.withAppendedId(CustomerExportColumns.customerViewUri, customerId);
        return new CursorLoader(getActivity(),
                customerUri,
                null,
                null,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        // Client.fromCursor builds the customer object; every view update below reads from it, and
        // the string fields keep copies for the click listeners.
        customer = Client.fromCursor(cursor);

        // The decimal separator comes from the default locale, and the currency sign from the app
        // preferences.
        char decChar = new DecimalFormatSymbols().getDecimalSeparator();
        String currencySign = AppPreferences.getCurrencySymbol(getActivity());
        String perSign = resources.getString(R.string.per_hour_sign);

        nameView.setText(customer.name);
        numberView.setText(customer.number);
        uuidView.setText(customer.uuid);
        archived = customer.archived;

        // The archive icon is visible only for archived customers.
        if (archived) {
            archiveImage.setVisibility(View.VISIBLE);
        } else {
            archiveImage.setVisibility(View.GONE);
        }

        projectOpenView.setText(String.valueOf(customer.projectOpenCount));
        projectClosedView.setText(String.valueOf(customer.projectClosedCount));

        float hourlyRate = customer.hourlyRate;
        // A rate of exactly 0 hides the whole hourly rate card instead of showing a zero amount.
        if (hourlyRate != 0) {
            StringBuilder oldSB = new StringBuilder();
            // String.format uses the default locale; for a rate of 45.5 and a locale with a '.'
            // separator it yields "45.50", which the replace turns into "45,50". That string, the
            // locale separator and "," go to appendReplaced, which fills oldSB.
            String reformatted = String.format("%.02f", hourlyRate).replace(".", ",");
            BillingDbUtils.appendReplaced("", decChar, reformatted, ",", oldSB);

            // Appends a space, the currency sign and the per-hour text after the formatted amount
            // to build the visible rate label.
            String hrText = BillingDbUtils.appendThreeStrings(oldSB, " ", currencySign, perSign);

            hourlyRateView.setText(hrText);
            hourlyRateCard.setVisibility(View.VISIBLE);
        } else {
            hourlyRateCard.setVisibility(View.GONE);
        }

        street = customer.street;
        // Each address part is shown only when ExportHelper.isBlank rejects it, otherwise its view
        // is set to GONE so no empty line is left.
        if (!ExportHelper.isBlank(street)) {
            streetView.setText(street);
            streetView.setVisibility(View.VISIBLE);
        } else {
            streetView.setVisibility(View.GONE);
        }

        houseNumber = customer.houseNumber;
        if (!ExportHelper.isBlank(houseNumber)) {
            houseNumberView.setText(houseNumber);
            houseNumberView.setVisibility(View.VISIBLE);
        } else {
            houseNumberView.setVisibility(View.GONE);
        }

        String additional = customer.additional;
        if (!ExportHelper.isBlank(additional)) {
            additionalView.setText(additional);
            additionalView.setVisibility(View.VISIBLE);
        } else {
            additionalView.setVisibility(View.GONE);
        }

        zipCode = customer.zipCode;
        if (!ExportHelper.isBlank(zipCode)) {
            zipCodeView.setText(zipCode);
            zipCodeView.setVisibility(View.VISIBLE);
        } else {
            zipCodeView.setVisibility(View.GONE);
        }

        city = customer.city;
        if (!ExportHelper.isBlank(city)) {
            cityView.setText(city);
            cityView.setVisibility(View.VISIBLE);
        } else {
            cityView.setVisibility(View.GONE);
        }

        country = customer.country;
        if (!ExportHelper.isBlank(country)) {
            countryView.setText(country);
            countryView.setVisibility(View.VISIBLE);
        } else {
            countryView.setVisibility(View.GONE);
        }

        // The address card is hidden only when all six parts are blank; if any one of them has
        // text, the card stays visible.
        if (ExportHelper.isBlank(street) && ExportHelper.isBlank(houseNumber)
                && ExportHelper.isBlank(additional) && ExportHelper.isBlank(zipCode)
                && ExportHelper.isBlank(city) && ExportHelper.isBlank(country)) {
            addressCard.setVisibility(View.GONE);
        } else {
            addressCard.setVisibility(View.VISIBLE);
        }

        // The dPhone flag decides which number gets the plain call icon: when it is true the
        // landline gets the plain icon and mobile the light one, and when it is false the other
        // way round.
        boolean phoneDefault = customer.dPhone;
        if (phoneDefault) {
            mobileImage.setImageResource(R.drawable.ic_action_phone_start_light);
            phoneImage.setImageResource(R.drawable.ic_action_phone_start);
        } else {
            mobileImage.setImageResource(R.drawable.ic_action_phone_start);
            phoneImage.setImageResource(R.drawable.ic_action_phone_start_light);
        }

        email = customer.email;
        if (!ExportHelper.isBlank(email)) {
            emailView.setText(email);
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        website = customer.web;
        if (!ExportHelper.isBlank(website)) {
            websiteView.setText(website);
            websiteLayout.setVisibility(View.VISIBLE);
        } else {
            websiteLayout.setVisibility(View.GONE);
        }

        mobile = customer.mobile;
        if (!ExportHelper.isBlank(mobile)) {
            mobileView.setText(mobile);
            mobileLayout.setVisibility(View.VISIBLE);
        } else {
            mobileLayout.setVisibility(View.GONE);
        }

        phone = customer.phone;
        if (!ExportHelper.isBlank(phone)) {
            telephoneView.setText(phone);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        fax = customer.fax;
        if (!ExportHelper.isBlank(fax)) {
            faxView.setText(fax);
            faxLayout.setVisibility(View.VISIBLE);
        } else {
            faxLayout.setVisibility(View.GONE);
        }

        // Like the address card, the contact card is hidden only when every contact field (email,
        // website, mobile, phone, fax) is blank.
        if (ExportHelper.isBlank(email) && ExportHelper.isBlank(website) && ExportHelper.isBlank(mobile)
                && ExportHelper.isBlank(phone) && ExportHelper.isBlank(fax)) {
            contactCard.setVisibility(View.GONE);
        } else {
            contactCard.setVisibility(View.VISIBLE);
        }

        htmlColorCodeView.setText(customer.colorHex);
        // The same colour fills both the box and the bar, and the hex text is shown beside them.
        colorBox.setBackgroundColor(customer.color);
        colorBar.setBackgroundColor(customer.color);

        if (ExportHelper.isBlank(customer.annotation)) {
            annotationLayout.setVisibility(View.GONE);
        } else {
            annotationView.setText(customer.annotation);
            annotationLayout.setVisibility(View.VISIBLE);
        }

        // Invalidating the menu makes onPrepareOptionsMenu run again with the archived flag just
        // loaded, so the archived and normal menus swap without reopening the screen.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to a Handler runs the loader start after the current message finishes; isAdded
        // then guards against the fragment having been removed in the meantime.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (isAdded()) {
                    LoaderManager manager = LoaderManager.getInstance(CustomerDetailFragment.this);
                    Loader loader = manager.getLoader(0);

                    // initLoader is used when no loader exists yet or the old one was reset;
                    // otherwise restartLoader runs a fresh query, so each resume reloads the
                    // customer from the database.
                    if (loader == null || loader.isReset()) {
                        manager.initLoader(0, null, CustomerDetailFragment.this);

                    } else {
                        manager.restartLoader(0, null, CustomerDetailFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // An "UPDATE_CUSTOMERDETAIL" broadcast reloads the customer through reloadCustomer.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadCustomer();
            }
        };
        IntentFilter updateIntentFilter = new IntentFilter("UPDATE_CUSTOMERDETAIL");
        getActivity().registerReceiver(updateReceiver, updateIntentFilter);


        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to 0, which matches neither case, so the broadcast then
                // does nothing.
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                // 1 = JSON, 2 = TXT
                switch (exportType) {
                    case 1: {
                        exportCustomerJson();
                        break;
                    }
                    case 2: {
                        exportCustomerTxt();
                        break;
                    }


                }

            }
        };
        // Both receivers are registered on the host activity and have to be unregistered in
        // onStop, the matching lifecycle call, or the activity keeps holding them.
        IntentFilter exportIntentFilter = new IntentFilter("EXPORT_CUSTOMER_DETAIL");
        getActivity().registerReceiver(exportReceiver, exportIntentFilter);
    }

    public final void exportCustomerJson() {
        // When requestWritePermission returns false the export stops at once; the request code 30
        // is passed unchanged to the permission helper.
        boolean permGranted = requestWritePermission(Raldaza.appContext, getActivity(), 30);
        if (!permGranted) {
            return;
        }
        Context context = getContext();
        JsonExporter jsonExporter = new JsonExporter();
        Client customer = this.customer;
        if (customer == null) {
            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        // Nested checks go from storage state to the active directory to the per-customer folder;
        // each failure shows its own toast and returns, so at most one outcome toast appears.
        boolean externalStorageWritable = FileUtils.isExternalStorageWritable();
        if (externalStorageWritable) {
            long activeId = ActivityStore.getActiveId(context);
            File activityDir = ActivityStore.getActivityFile(context, activeId);
            if (activityDir != null) {
                // The customers base directory is the active directory path plus a separator and
                // FileUtils.CUSTOMER_DIR.
                File customerDir = new File(BillingDbUtils.fileToBuilder(activityDir).append(File.separator).append(FileUtils.CUSTOMER_DIR).toString());
                String customerDirName = CustomerRepository.getCustomerFolderName(context, customer.id);
                // moveToMarkedDirectory receives the base directory, the folder name from
                // CustomerRepository and the customer id, and returns the folder to use or null;
                // ensureDirectory must also succeed before any file is written.
                File markedCustomerDir = FileUtils.moveToMarkedDirectory(customerDir, customerDirName, customer.id);
                if (markedCustomerDir != null) {
                    if (FileUtils.ensureDirectory(markedCustomerDir)) {
                        String suffix = ExportHelper.getBackupTimestamp();
                        // The name is number, underscore, name, "__@" and a timestamp, sanitized
                        // and then given ".json"; for number "12" and name "Shop" it starts
                        // "12_Shop__@".
                        String fileName = customer.number + "_" + customer.name + "__@" + suffix;
                        String sanitized = ExportHelper.sanitizeFileName(fileName);
                        File customerJson = new File(markedCustomerDir, BillingDbUtils.joinTwoStrings(sanitized, ".json"));
                        try {
                            FileOutputStream fos = new FileOutputStream(customerJson.getPath());
                            jsonExporter.writeCustomer(context, fos, customer);
                            Toast.makeText(context, context.getString(R.string.customer_export_json_toast), Toast.LENGTH_LONG).show();
                            // The file is exposed through a FileProvider content URI, which is
                            // required when another app receives the file; sharing runs only when
                            // the share-after-export preference is on.
                            Uri shareUri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", customerJson);
                            if (AppPreferences.isShareAfterExport(context)) {
                                FileUtils.shareFile(context, shareUri, context.getResources().getText(R.string.send_data_title));
                            }
                            return;
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                return;
            } else {
                BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                return;
            }
        }
        // Reached when storage is not writable
        BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
    }

    public final void exportCustomerTxt() {
        // Same permission gate as the JSON export, with request code 302.
        boolean permGranted = requestWritePermission(Raldaza.appContext, getActivity(), 302);
        if (!permGranted) {
            return;
        }
        Context context = getContext();
        Client customer = this.customer;
        // Follows the same directory steps as the JSON export, then assembles the whole text in
        // memory before a single write.
        boolean externalStorageWritable = FileUtils.isExternalStorageWritable();
        if (externalStorageWritable) {
            long activeId = ActivityStore.getActiveId(context);
            File activityDir = ActivityStore.getActivityFile(context, activeId);
            if (activityDir != null) {
                File customerDir = new File(BillingDbUtils.fileToBuilder(activityDir).append(File.separator).append(FileUtils.CUSTOMER_DIR).toString());
                String customerDirName = CustomerRepository.getCustomerFolderName(context, customer.id);
                File markedCustomerDir = FileUtils.moveToMarkedDirectory(customerDir, customerDirName, customer.id);
                if (markedCustomerDir != null && FileUtils.ensureDirectory(markedCustomerDir)) {
                    // A non-blank number gets a trailing underscore; a blank one is kept as it is,
                    // so the name then starts directly with the customer name. For number "12" and
                    // name "Shop" the result is "12_Shop_" plus the localized detail word, "__@"
                    // and the timestamp.
                    String fileName = !ExportHelper.isBlank(customer.number) ? BillingDbUtils.joinTwoStrings(customer.number, "_") : customer.number;
                    StringBuilder fileNameBuilder = BillingDbUtils.newBuilder(fileName);
                    fileNameBuilder.append(customer.name + "_" + context.getResources().getString(R.string.detail));
                    fileNameBuilder.append("__@").append(ExportHelper.getBackupTimestamp());
                    String sanitized = ExportHelper.sanitizeFileName(fileNameBuilder.toString());
                    File customerTxt = new File(markedCustomerDir, BillingDbUtils.joinTwoStrings(sanitized, ".txt"));
                    // The text starts with the localized customer title, followed by dataBuilder,
                    // whose first line holds the file timestamp and an archived marker when it
                    // applies.
                    StringBuilder textBuilder = BillingDbUtils.newBuilder(context.getResources().getString(R.string.txt_export_title_customer));
                    StringBuilder dataBuilder = new StringBuilder();
                    Resources res = context.getResources();
                    String currency = AppPreferences.getCurrencySymbol(context);
                    dataBuilder.append(" " + ExportHelper.getFileTimestamp());
                    if (customer.archived) {
                        dataBuilder.append(" | " + res.getString(R.string.txt_export_title_archived));
                    }
                    // Each section is a localized heading followed by its value, separated by
                    // newlines, in a fixed order: name, number, project counts, colour, UUID,
                    // hourly rate, address parts, phone numbers, email, web and annotation.
                    BillingDbUtils.appendTwoStringResource(dataBuilder, "\n", "\n", res, R.string.txt_export_title_name);
                    dataBuilder.append("\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.name, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_number, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.number, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_project_open_sum, dataBuilder, "\n");
                    dataBuilder.append(customer.projectOpenCount + "\n\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_project_close_sum, dataBuilder, "\n");
                    dataBuilder.append(customer.projectClosedCount + "\n\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_project_archiv_sum, dataBuilder, "\n");
                    // This value is the sum of the two archived project fields of the customer.
                    dataBuilder.append((customer.archivedProjectSum + customer.archivedProjectCount) + "\n\n");
                    dataBuilder.append(res.getString(R.string.txt_export_title_color)).append("\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.colorHex, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_uuid, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.uuid, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_hourly, dataBuilder, "\n");
                    // The rate here is the raw float followed by the currency and "/h", not the
                    // locale formatting used on screen.
                    dataBuilder.append(customer.hourlyRate + " " + currency + "/h");
                    BillingDbUtils.appendTwoStringResource(dataBuilder, "\n", "\n", res, R.string.txt_export_title_street);
                    dataBuilder.append("\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.street, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_house_number, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.houseNumber, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_additional, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.additional, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_zip, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.zipCode, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_city, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.city, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_country, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.country, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_phon, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.phone, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_mobile, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.mobile, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_fax, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.fax, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_email, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.email, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_web, dataBuilder, "\n");
                    BillingDbUtils.appendThreeStringsOnly(dataBuilder, customer.web, "\n", "\n");
                    BillingDbUtils.appendStringResource(res, R.string.txt_export_title_annotation, dataBuilder, "\n");
                    dataBuilder.append(customer.annotation);
                    textBuilder.append(dataBuilder.toString());
                    String text = textBuilder.toString();
                    // writeTextFile returns a URI; one whose string form equals "-1" is taken as a
                    // failed write and shows the export error toast.
                    Uri backupUri = FileUtils.writeTextFile(context, customerTxt, text);
                    if (!backupUri.toString().equals(String.valueOf(-1))) {
                        Toast.makeText(context, context.getString(R.string.customer_export_txt_toast), Toast.LENGTH_LONG).show();
                        if (AppPreferences.isShareAfterExport(context)) {
                            BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, backupUri);
                        }
                        return;
                    } else {
                        Toast.makeText(context, context.getString(R.string.export_error_toast), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
            }
        }
        // Reached whenever the export did not complete
        BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the same two receiver instances that onStart registered.
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so that items from an earlier build are not added
        // twice.
        menu.clear();
        FragmentActivity activity = getActivity();
        int menuId = archived ? R.menu.customer_archived_menu : R.menu.customer_menu;
        activity.getMenuInflater().inflate(menuId, menu);
    }

    /**
     * Builds the localized title and rationale message and hands them, the write-storage
     * permission and the request code to ExportHelper.requestPermissionWithRationale, returning
     * its result as is.
     */
    public static boolean requestWritePermission(Context context, Activity activity, int code) {

        String confirmPermTitle = context.getResources().getString(R.string.write_data_permission_title);
        String confirmPermInfoMess = context.getResources().getString(R.string.write_data_permission_info_message);
        String requestedPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return ExportHelper.requestPermissionWithRationale(activity
                , confirmPermTitle
                , confirmPermInfoMess
                , requestedPermission
                , code);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both DataOperations and DataCallback; if it does not,
        // attaching fails with a ClassCastException naming the activity.
        try {
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement mFragmentInteraction");
        }
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners on detach keeps the fragment from holding the activity after it
        // is gone.
        fragmentListener = null;
        dialogListener = null;
    }

    /**
     * Restarts loader 0 so onLoadFinished runs again with fresh data; it always returns true and
     * is called by the update receiver.
     */
    public boolean reloadCustomer() {

        LoaderManager manager = LoaderManager.getInstance(CustomerDetailFragment.this);
        manager.restartLoader(0, null, CustomerDetailFragment.this);
        return true;
    }
}
