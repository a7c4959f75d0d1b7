/*
 * Shows one contact loaded through a CursorLoader, lets the user dial or copy its numbers, and
 * exports the contact to a JSON or text file. onCreate reads the contact id and onResume starts or
 * restarts loader 0. onLoadFinished turns the cursor into a Contact, fills the views, and stores
 * the numbers, customer id and archived flag that the click handlers and the options menu read
 * later. Menu actions go to the host activity, which must implement DataOperations and
 * DataCallback. Broadcasts received between onStart and onStop trigger reloads and exports.
 */
package app.contact.detail;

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
import app.cache.entity.Contact;
import app.cache.client.CustomerRepository;
import app.export.schema.ContactExportColumns;
import app.callback.DataCallback;
import app.callback.DataOperations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives Object and casts it to
 * Cursor itself.
 */
public class ContactDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Host activity seen as DataOperations; it is assigned in onAttach and set to null in
     * onDetach, so it can only be used while the fragment is attached.
     */
    public DataOperations listener;
    /**
     * Same host activity seen as DataCallback for dialogs; the menu cases check it for null before
     * each use.
     */
    public DataCallback dialogInteraction;

    /**
     * Boxed id read from the contact_id argument. It stays null when the fragment has no
     * arguments, and onCreateLoader unboxes it, so callers must supply arguments.
     */
    public Long contactId;
    /**
     * Archived state of the loaded contact; it decides which menu resource is inflated and is only
     * accurate after onLoadFinished.
     */
    public boolean isArchived;
    /**
     * Holds contact.customerId, copied in onLoadFinished; the activate menu case passes it to
     * CustomerRepository.isCustomerArchived.
     */
    public long hourlyRate;
    public boolean isCustomerArchived;
    /**
     * Numbers copied from the loaded contact; the dial and clipboard handlers read these fields at
     * click time, so they reflect the latest load.
     */
    public String mobileNumber;
    public String phoneNumber;
    public String faxNumber;
    /**
     * Fragment resources cached in onCreate, used for dialog strings and the per-hour sign.
     */
    public Resources resources;
    /**
     * Last loaded contact; null until the first onLoadFinished, which exportJson checks before
     * writing.
     */
    public Contact contact;

    public CardView contactCard;

    public LinearLayout emailLayout;
    public LinearLayout mobileLayout;
    public LinearLayout phoneLayout;
    public LinearLayout faxLayout;

    public TextView emailView;
    public TextView mobileView;
    public TextView telephoneView;
    public TextView faxView;

    public ImageView mobileImage;
    public ImageView phoneImage;
    public ImageView faxImage;


    public LinearLayout customerNameLayout;
    public LinearLayout annotationLayout;

    public TextView nameView;
    public TextView uuidView;
    public TextView customerNameView;
    public FrameLayout customerColorbar;
    public TextView customerNumberView;
    public TextView projectOpenView;
    public TextView projectClosedView;
    public CardView hourlyRateCard;
    public TextView hourlyRateView;

    public TextView annotationView;
    public ImageView archiveImage;
    public ImageView customerArchiveImage;
    public TextView htmlColorCodeView;

    public FrameLayout colorbarView;
    public FrameLayout colorboxView;

    /**
     * Both receivers are created and registered in onStart and unregistered in onStop, so they
     * only react while the fragment is started.
     */
    public BroadcastReceiver contactUpdateReceiver;
    public BroadcastReceiver exportReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Lets the fragment contribute to the activity's options menu; without it,
        // onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extra = getArguments();

        if (extra != null) {
            // A missing key yields 0, not null; contactId only stays null when there are no
            // arguments at all.
            contactId = extra.getLong("contact_id", 0);
        }

        resources = getResources();
    }

    /**
     * The first inflation uses isArchived, which is still false before any load;
     * onPrepareOptionsMenu rebuilds the menu once the contact is known.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isArchived) {
            inflater.inflate(R.menu.contact_archived_menu, menu);
        } else {
            inflater.inflate(R.menu.contact_open_menu, menu);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_detail_fragment, container, false);

        // The toolbar lives in the activity layout, not the fragment's, and the host must be a
        // RaldazaActivity for the cast below.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Navigation icon clicks go to BackClickListener, which calls listener.refresh(), the same
        // action as the android.R.id.home menu case.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        hourlyRateCard = view.findViewById(R.id.hourly_rate_card);
        contactCard = view.findViewById(R.id.contact_card_view);

        emailLayout = view.findViewById(R.id.email_layout);
        mobileLayout = view.findViewById(R.id.mobile_layout);
        phoneLayout = view.findViewById(R.id.phone_layout);
        faxLayout = view.findViewById(R.id.fax_layout);

        customerNameLayout = view.findViewById(R.id.customer_name_layout);
        annotationLayout = view.findViewById(R.id.annotation_layout);

        nameView = view.findViewById(R.id.name);
        uuidView = view.findViewById(R.id.uuid);
        customerColorbar = view.findViewById(R.id.customer_colorbar);
        customerNameView = view.findViewById(R.id.customer_name);
        customerNumberView = view.findViewById(R.id.customer_number);
        projectOpenView = view.findViewById(R.id.project_open);
        projectClosedView = view.findViewById(R.id.project_closed);

        hourlyRateView = view.findViewById(R.id.hourly_rate);
        emailView = view.findViewById(R.id.email);
        telephoneView = view.findViewById(R.id.telephone);
        faxView = view.findViewById(R.id.fax);
        mobileView = view.findViewById(R.id.mobile);


        mobileImage = view.findViewById(R.id.mobile_image);
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // The number is read from mobileNumber at click time.
        mobileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse(BillingDbUtils.newBuilder("tel:").append(mobileNumber).toString()));
                startActivity(phoneIntent);
            }
        });

        phoneImage = view.findViewById(R.id.phone_image);
        phoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse(BillingDbUtils.newBuilder("tel:").append(phoneNumber).toString()));
                startActivity(phoneIntent);

            }
        });

        faxImage = view.findViewById(R.id.fax_image);
        faxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies faxNumber as plain text labelled FAX and confirms with a short toast.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("FAX", faxNumber);
                clipboard.setPrimaryClip(clip);
                FragmentActivity activity = getActivity();
                BillingDbUtils.showToastFromString(resources, R.string.fax_to_clipboard_toast, activity, Toast.LENGTH_SHORT);
            }
        });


        archiveImage = view.findViewById(R.id.archive_image);
        customerArchiveImage = view.findViewById(R.id.customer_archive_image);
        hourlyRateView = view.findViewById(R.id.hourly_rate);
        htmlColorCodeView = view.findViewById(R.id.html_color_code);
        annotationView = view.findViewById(R.id.annotation);

        colorboxView = view.findViewById(R.id.colorbox);
        colorbarView = view.findViewById(R.id.colorbar);



        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the departed activity; code that uses
        // listener must run while the fragment is attached.
        listener = null;
        dialogInteraction = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loader start is posted to the main thread queue, so it runs after onResume returns.
        // isAdded guards against the fragment being removed before the Runnable runs.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    LoaderManager l = LoaderManager.getInstance(ContactDetailFragment.this);
                    Loader loader = l.getLoader(0);
                    // An existing loader that is not reset is restarted, so a resumed fragment
                    // always queries again rather than reusing the old cursor. Otherwise
                    // initLoader creates loader 0 with this fragment as its callbacks.
                    if (loader != null && !loader.isReset()) {
                        LoaderManager.getInstance(ContactDetailFragment.this).restartLoader(0, null, ContactDetailFragment.this);
                    } else {
                        LoaderManager.getInstance(ContactDetailFragment.this).initLoader(0, null, ContactDetailFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        /********* Broadcast receiver *****************/
        contactUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadContact();
            }
        };
        IntentFilter intentUpdateContactFilter = new IntentFilter("UPDATE_CONTACTDETAIL");
        getActivity().registerReceiver(contactUpdateReceiver, intentUpdateContactFilter);

        /********* Export Broadcast receiver *****************/
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing EXPORT_TYPE extra reads as 0 and falls to the default case, so nothing
                // is exported. A value of 1 writes JSON and 2 writes text.
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                switch (exportType) {
                    case 1: {
                        exportJson();
                        break;
                    }
                    case 2: {
                        exportTxt();
                        break;
                    }
                    default: {
                        break;
                    }
                }

            }
        };
        IntentFilter intentExportContactFilter = new IntentFilter("EXPORT_CONTACT_DETAIL");
        getActivity().registerReceiver(exportReceiver, intentExportContactFilter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // getTag() is passed to every dialog with the same first argument, 31. The edit and home
        // cases use listener without a null check, so they require the fragment to be attached.
        String logTag = getTag();
        switch (item.getItemId()) {
            case R.id.edit: {
                listener.onEditContact(contactId);
                return true;
            }
            case R.id.archive: {
                if (dialogInteraction != null) {
                    dialogInteraction.showContactArchiveDialog(31, logTag);
                }
                return true;
            }
            case R.id.activate: {
                if (dialogInteraction != null) {
                    // Re-queries the customer's archived state at click time, using the id stored
                    // in hourlyRate. This overwrites the value copied in onLoadFinished before the
                    // dialog receives it.
                    isCustomerArchived = CustomerRepository.isCustomerArchived(getContext(), hourlyRate);


                    dialogInteraction.showContactActivationDialog(31, logTag, isCustomerArchived);
                }
                return true;
            }
            case R.id.delete: {
                if (dialogInteraction != null) {
                    String title = resources.getString(R.string.contact_delete_title);
                    String message = resources.getString(R.string.contact_detail_delete_message);
                    String positive = resources.getString(R.string.default_dialog_delete_text);

                    dialogInteraction.showConfirmDialog(
                            31, 4,
                            logTag, title, message, positive);
                }
                return true;
            }
            case R.id.export: {
                if (dialogInteraction != null) {
                    String title = resources.getString(R.string.export_title);
                    // Offers the choices from R.array.export_entry_list_6; the export methods in
                    // this fragment are started only by exportReceiver.
                    dialogInteraction.showChoiceDialog(31, 2,
                            logTag, title, R.array.export_entry_list_6);
                }
                return true;
            }
            case android.R.id.home: {
                listener.refresh();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every prepare so it tracks isArchived after each
        // load; onLoadFinished calls invalidateOptionsMenu to get here.
        menu.clear();

        FragmentActivity activity = getActivity();
        MenuInflater inflater = activity.getMenuInflater();
        if (isArchived) {
            inflater.inflate(R.menu.contact_archived_menu, menu);
        } else {
            inflater.inflate(R.menu.contact_open_menu, menu);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must mirror the registrations in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(contactUpdateReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    /**
     * Writes the loaded contact as JSON into the active activity's contacts folder and can share
     * it afterwards. Nothing happens here when requestStoragePermission returns false, and each
     * later failure stage ends with its own toast.
     */
    public final void exportJson() {
        if (requestStoragePermission(Raldaza.appContext, getActivity(), 401)) {
            JsonExporter exporter = new JsonExporter();
            Context appContext = getContext();
            Contact contact = this.contact;
            if (contact == null) {
                Toast.makeText(appContext, appContext.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                return;
            }

            if (FileUtils.isExternalStorageWritable()) {
                // The base folder comes from ActivityStore for the active id; null means no folder
                // could be resolved, and the path error toast is shown.
                File raldazaActivityDir = ActivityStore.getActivityFile(appContext, ActivityStore.getActiveId(appContext));


                if (raldazaActivityDir != null) {
                    // The path is activityDir + separator + CONTACT_DIR. moveToMarkedDirectory
                    // then returns the folder for contact.id, or null.
                    File contactDir = new File(BillingDbUtils.fileToBuilder(raldazaActivityDir).append(File.separator).append(FileUtils.CONTACT_DIR).toString());
                    contactDir = FileUtils.moveToMarkedDirectory(contactDir, ExportHelper.getContactFolderName(appContext, contact.id), contact.id);
                    if (contactDir != null) {

                        //check creation of contacts folder
                        if (FileUtils.ensureDirectory(contactDir)) {
                            // For fullName Ann Lee the name is Ann Lee__@ followed by the backup
                            // timestamp; it is then sanitized and given a .json suffix.
                            String fileName = contact.fullName + "__@" + ExportHelper.getBackupTimestamp();
                            fileName = ExportHelper.sanitizeFileName(fileName);
                            File contactFile = new File(contactDir, BillingDbUtils.joinTwoStrings(fileName, ".json"));
                            try {
                                exporter.writeContact(new FileOutputStream(contactFile.getPath()), contact);
                                Toast.makeText(appContext, appContext.getString(R.string.contact_export_json_toast), Toast.LENGTH_LONG).show();

                                // The authority must match a FileProvider declared in the
                                // manifest, otherwise getUriForFile throws
                                // IllegalArgumentException, which is not caught here.
                                Uri uri = FileProvider.getUriForFile(appContext, "com.example.raldaza.provider", contactFile);
                                if (AppPreferences.isShareAfterExport(appContext)) {
                                    FileUtils.shareFile(appContext, uri, appContext.getResources().getText(R.string.send_data_title));
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(appContext, appContext.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                            }
                            // Returns after both success and IOException, so the path error toast
                            // below only fires when the folder could not be prepared.
                            return;
                        }
                    }
                    BillingDbUtils.showToastResource(appContext, R.string.export_path_create_error_toast, appContext, Toast.LENGTH_LONG);
                    return;
                } else {
                    BillingDbUtils.showToastResource(appContext, R.string.export_path_create_error_toast, appContext, Toast.LENGTH_LONG);
                    return;
                }
            }
            BillingDbUtils.showToastResource(appContext, R.string.externalstorage_not_available_toast, appContext, Toast.LENGTH_LONG);
        }
    }


    /**
     * Writes a readable text summary of the contact into the same contacts folder computation as
     * exportJson, using 402 for the permission request. It reads contact.id directly, so it needs
     * a completed load.
     */
    public final void exportTxt() {
        if (requestStoragePermission(Raldaza.appContext, getActivity(), 402)) {


            // Collects the failure message so the three folder-error branches and the write error
            // share one toast at the end.
            String toastMsg = null;

            Context appContext = getContext();
            Contact contact = this.contact;

            if (FileUtils.isExternalStorageWritable()) {

                File raldazaActivityDir = ActivityStore.getActivityFile(appContext, ActivityStore.getActiveId(appContext));

                if (raldazaActivityDir != null) {
                    File contactDirectory = new File(BillingDbUtils.fileToBuilder(raldazaActivityDir).append(File.separator).append(FileUtils.CONTACT_DIR).toString());
                    contactDirectory = FileUtils.moveToMarkedDirectory(contactDirectory, ExportHelper.getContactFolderName(appContext, contact.id), contact.id);
                    if (contactDirectory != null) {

                        if (FileUtils.ensureDirectory(contactDirectory)) {
                            String custNumber = contact.number;
                            String filenamePrefix = custNumber;

                            // The customer number gets a trailing underscore only when it is not
                            // blank. For example, number K7 and name Ann Lee give K7_Ann Lee_,
                            // then the detail string, __@ and the timestamp, before sanitizing.
                            if (!ExportHelper.isBlank(custNumber)) {
                                filenamePrefix = BillingDbUtils.joinTwoStrings(custNumber, "_");
                            }

                            String fileName = BillingDbUtils.newBuilder(filenamePrefix).append(contact.fullName)
                                    .append("_").append(appContext.getResources().getString(R.string.detail))
                                    .append("__@").append(ExportHelper.getBackupTimestamp()).toString();
                            fileName = ExportHelper.sanitizeFileName(fileName);

                            File customerFile = new File(contactDirectory, BillingDbUtils.joinTwoStrings(fileName, ".txt"));

                            // The text starts with the customer title resource; the body is built
                            // separately in stringBuilder and appended at the end.
                            StringBuilder textBuilder = BillingDbUtils.newBuilder(appContext.getResources()
                                    .getString(R.string.txt_export_title_customer));

                            StringBuilder stringBuilder = new StringBuilder();


                            Resources resources = appContext.getResources();
                            String currencySymbol = AppPreferences.getCurrencySymbol(appContext);


                            // Header line: the export timestamp, plus an archived marker when the
                            // contact is archived.
                            stringBuilder.append(" ").append(ExportHelper.getFileTimestamp());
                            if (contact.archived) {
                                stringBuilder.append(" | ").append(resources.getString(R.string.txt_export_title_archived));
                            }

                            BillingDbUtils.appendTwoStringResource(stringBuilder, "\n", "\n", resources,
                                    R.string.txt_export_title_name);
                            stringBuilder.append("\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.fullName, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_project_open_sum, stringBuilder,
                                    "\n");
                            stringBuilder.append(contact.orderSum).append("\n").append("\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_project_close_sum, stringBuilder,
                                    "\n");
                            stringBuilder.append(contact.closedSum).append("\n").append("\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_project_archiv_sum, stringBuilder,
                                    "\n");
                            // The archive section shows totalCount + pendingCount; for example, 3
                            // and 2 give 5.
                            stringBuilder.append(contact.totalCount + contact.pendingCount).append("\n").append("\n");

                            stringBuilder.append(resources.getString(R.string.txt_export_title_color)).append("\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.colorHex, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_uuid, stringBuilder,
                                    "\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.uuid, "\n", "\n");
                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_hourly, stringBuilder,
                                    "\n");
                            // Hourly rate line, for example 45.0 €/h for rate 45 and symbol €. The
                            // float is appended with Java's default toString, not the two-decimal
                            // money format used on screen.
                            stringBuilder.append(contact.hourlyRate).append(" ").append(currencySymbol).append("/h");

                            BillingDbUtils.appendTwoStringResource(stringBuilder, "\n", "\n", resources,
                                    R.string.txt_export_title_phon);
                            stringBuilder.append("\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.phone, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_mobile, stringBuilder,
                                    "\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.mobile, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_fax, stringBuilder,
                                    "\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.fax, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_email, stringBuilder,
                                    "\n");
                            BillingDbUtils.appendThreeStringsOnly(stringBuilder, contact.email, "\n", "\n");

                            BillingDbUtils.appendStringResource(resources, R.string.txt_export_title_annotation, stringBuilder,
                                    "\n");


                            // The annotation is appended last, with no trailing newline; a null
                            // annotation is written by StringBuilder as the text null.
                            stringBuilder.append(contact.annotation);

                            textBuilder.append(stringBuilder.toString());

                            // writeTextFile signals failure with a Uri whose string form is -1;
                            // any other Uri counts as written.
                            Uri uri = FileUtils.writeTextFile(appContext, customerFile, textBuilder.toString());


                            if (!uri.toString().equals("-1")) {
                                toastMsg = appContext.getString(R.string.customer_export_txt_toast);
                                Toast.makeText(appContext, toastMsg, Toast.LENGTH_LONG).show();

                                if (AppPreferences.isShareAfterExport(appContext)) {
                                    BillingDbUtils.shareTextResource(appContext, R.string.send_data_title, appContext, uri);
                                }

                                // Success returns early, so only failures reach the combined toast
                                // below.
                                return;
                            } else {
                                toastMsg = appContext.getString(R.string.export_error_toast);
                            }

                        } else {
                            toastMsg = appContext.getString(R.string.export_path_create_error_toast);
                        }
                    } else {
                        toastMsg = appContext.getString(R.string.export_path_create_error_toast);
                    }
                } else {
                    toastMsg = appContext.getString(R.string.export_path_create_error_toast);
                }

                Toast.makeText(appContext, toastMsg, Toast.LENGTH_LONG).show();
            }

            BillingDbUtils.showToastResource(appContext, R.string.externalstorage_not_available_toast, appContext, Toast.LENGTH_LONG);
        }


    }

    /**
     * Forces a new query for loader 0 whatever its state; the result arrives in onLoadFinished,
     * and the return value is always true.
     */
    public boolean reloadContact() {

        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement both DataOperations and DataCallback; each
        // ClassCastException is rethrown with a message naming the activity.
        try {
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Appends contactId to the contact view URI; the null projection, selection and sort order
        // load every column of that one row.
        Uri uri = ContentUris.withAppendedId(ContactExportColumns.contactViewUri, contactId);
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The rate is formatted with two decimals in the default locale, then any dot becomes a
        // comma. For example, 12.5 gives 12.50 and then 12,50, while a comma locale already yields
        // 12,50.
        String moneyFormat = "%.02f";
        String moneyReplace = ".";
        String moneySeparator = ",";

        // Replaces the cached contact on every load; the export methods and
        // OpenCustomerClickListener read this instance.
        contact = Contact.fromCursor((Cursor) data);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        char decimalSeparator = symbols.getDecimalSeparator();
        String currencySymbol = AppPreferences.getCurrencySymbol(getActivity());
        String perHour = resources.getString(R.string.per_hour_sign);

        nameView.setText(contact.fullName);
        uuidView.setText(contact.uuid);

        // Stored so the menu can switch between the archived and open variants after
        // invalidateOptionsMenu below.
        isArchived = contact.archived;
        if (isArchived) {
            archiveImage.setVisibility(View.VISIBLE);
        } else {
            archiveImage.setVisibility(View.GONE);
        }

        hourlyRate = contact.customerId;
        isCustomerArchived = contact.cuArchived;
        customerNameView.setText(contact.customerName);
        customerNumberView.setText(contact.number);
        customerColorbar.setBackgroundColor(contact.cuColor);
        if (contact.cuArchived) {
            customerArchiveImage.setVisibility(View.VISIBLE);
        } else {
            customerArchiveImage.setVisibility(View.GONE);
        }
        projectOpenView.setText(String.valueOf(contact.orderSum));
        projectClosedView.setText(String.valueOf(contact.closedSum));
        float hourlyRateFloat = contact.hourlyRate;
        // A rate of exactly 0 hides the whole hourly rate card instead of showing 0,00.
        if (hourlyRateFloat != 0) {
            String formattedRate = String.format(moneyFormat, hourlyRateFloat).replace(moneyReplace, moneySeparator);

            StringBuilder rateBuilder = new StringBuilder();
            // appendReplaced receives the device decimal separator, the comma-formatted rate and
            // the comma. Its builder is then passed to appendThreeStrings with a space, the
            // currency symbol and the per-hour sign.
            BillingDbUtils.appendReplaced("", decimalSeparator, formattedRate, moneySeparator, rateBuilder);

            String fmtRateResult = BillingDbUtils.appendThreeStrings(rateBuilder, " ", currencySymbol, perHour);
            hourlyRateView.setText(fmtRateResult);
            hourlyRateCard.setVisibility(View.VISIBLE);
        } else {
            hourlyRateCard.setVisibility(View.GONE);
        }

        String email = contact.email;
        if (!ExportHelper.isBlank(email)) {
            emailView.setText(email);
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }

        // Each number is stored in a field for the click handlers, and its row is hidden when the
        // number is blank.
        mobileNumber = contact.mobile;
        if (!ExportHelper.isBlank(mobileNumber)) {
            mobileView.setText(mobileNumber);
            mobileLayout.setVisibility(View.VISIBLE);
        } else {
            mobileLayout.setVisibility(View.GONE);
        }

        phoneNumber = contact.phone;
        if (!ExportHelper.isBlank(phoneNumber)) {
            telephoneView.setText(phoneNumber);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        faxNumber = contact.fax;
        if (!ExportHelper.isBlank(faxNumber)) {
            faxView.setText(faxNumber);
            faxLayout.setVisibility(View.VISIBLE);
        } else {
            faxLayout.setVisibility(View.GONE);
        }

        // The contact card is hidden only when email, mobile and phone are all blank.
        if (ExportHelper.isBlank(email) && ExportHelper.isBlank(mobileNumber) && ExportHelper.isBlank(phoneNumber)) {
            contactCard.setVisibility(View.GONE);
        } else {
            contactCard.setVisibility(View.VISIBLE);
        }

        // dPhone decides which of the two phone icons gets the light variant: true lightens the
        // mobile icon, false lightens the landline icon.
        if (contact.dPhone) {
            mobileImage.setImageResource(R.drawable.ic_action_phone_start_light);
            phoneImage.setImageResource(R.drawable.ic_action_phone_start);
        } else {
            mobileImage.setImageResource(R.drawable.ic_action_phone_start);
            phoneImage.setImageResource(R.drawable.ic_action_phone_start_light);
        }

        htmlColorCodeView.setText(contact.colorHex);
        colorboxView.setBackgroundColor(contact.color);
        colorbarView.setBackgroundColor(contact.color);

        if (ExportHelper.isBlank(contact.annotation)) {
            annotationLayout.setVisibility(View.GONE);
        } else {
            annotationView.setText(contact.annotation);
            annotationLayout.setVisibility(View.VISIBLE);
        }


        // The listener is reattached on every load; it reads fragment.contact at click time.
        customerNameLayout.setOnClickListener(new OpenCustomerClickListener(this));

        // Triggers onPrepareOptionsMenu so the menu reflects the isArchived value just set.
        getActivity().invalidateOptionsMenu();

    }

    /**
     * Strings come from context and the request goes through activity. typeId (401 for JSON, 402
     * for text) is handed to ExportHelper unchanged, and each export proceeds only when this
     * returns true.
     */
    public static boolean requestStoragePermission(Context context, Activity activity, int typeId) {
        return ExportHelper.requestPermissionWithRationale(
                activity,
                context.getResources().getString(R.string.write_data_permission_title),
                context.getResources().getString(R.string.write_data_permission_info_message), android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                typeId);
    }

    /**
     * Nothing is released; contact and the views keep the last loaded values.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
