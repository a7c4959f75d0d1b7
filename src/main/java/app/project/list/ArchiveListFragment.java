/*
 * Lists archived projects one calendar year at a time. The calendar field, set to today in
 * onCreate, picks the year; the arrow buttons move it by one year and restart loader 1. Loader 1's
 * onCreateLoader builds a selection on archived, s_date within that year, deleted and user_id.
 * onLoadFinished then writes the year and the totals held by the base class into the header views.
 * Sort preferences are read in onCreate and saved in onDetach under the archive keys.
 */
package app.project.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.export.schema.ProjectExport;
import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ArchiveListFragment extends ProjectListFragment {

    public TextView dateText;
    public TextView countText2;
    public TextView hourText;
    public TextView minutesText2;
    /**
     * Year source for loader 1 and the header text; both arrows change it in place.
     */
    public Calendar calendar;

    public ArchiveListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_list_date_fragment, container, false);

        ImageView arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        ImageView arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        LinearLayout footer = (LinearLayout) view.findViewById(R.id.footer);

        dateText = (TextView) view.findViewById(R.id.date);
        countText2 = (TextView) view.findViewById(R.id.count);
        hourText = (TextView) view.findViewById(R.id.hour);
        minutesText2 = (TextView) view.findViewById(R.id.minutes);

        bindEmptyViews(view);
        setupRecyclerView(view);

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting loader 1 is required; onCreateLoader reads the calendar only when the loader is
                // created.
                calendar.add(Calendar.YEAR, -1);
                startLoader(1);
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.YEAR, +1);
                startLoader(1);
            }
        });

        // The tag is read once here; later changes to it do not reach the footer click.
        final String finalTag = getTag();
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogListener is inherited and may be null, in which case the footer click does
                // nothing.
                if (dialogListener != null)  dialogListener.openPickerDialog(8, finalTag);
            }
        });

        return view;
    }

    @Override
    public void exportCsv() {
        // Delegates CSV export to ProjectHelper, passing 5 and null for the two remaining
        // arguments.
        ProjectHelper.exportCsv(getContext(), 5, null, null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // When getUserVisibleHint() is false, every item is declined by returning false.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.activate:
                    // The confirm dialog is keyed by this fragment's tag.
                    final String tag = getTag();
                    if (dialogListener != null) {
                        String title = resources.getString(R.string.project_activate_title);
                        String message = resources.getString(R.string.project_activate_message_1);
                        String button = resources.getString(R.string.default_dialog_activate_text);

                        // A null id counts as not archived, and its lookup is skipped. The message
                        // is message 4 when both are archived, 2 when only the customer is, 3 when
                        // only the contact is, and stays message 1 when neither is.
                        boolean customerIsArchived = customerId != null && CustomerRepository.isCustomerArchived(getContext(), customerId);
                        boolean contactIsArchived = contactId != null && ExportHelper.isArchived(getContext(), contactId);
                        if (customerIsArchived && contactIsArchived) {
                            message = resources.getString(R.string.project_activate_message_4);
                        } else if (customerIsArchived) {
                            message = resources.getString(R.string.project_activate_message_2);
                        } else if (contactIsArchived) {
                            message = resources.getString(R.string.project_activate_message_3);
                        }
                        dialogListener.showConfirmDialog(1, 11, tag, title, message, button);
                    }
                    // The item counts as handled even when dialogListener is null.
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public int getContextMenuRes() {
        return R.menu.project_archiv_list_contextmenu;
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.project_archive_list_menu;
    }

    @Override
    public String getListTitle() {
        return resources.getString(R.string.project_list_state_archived);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts at today, so the first load shows the current year. It must exist before loader 1
        // runs, because onCreateLoader reads it.
        calendar = GregorianCalendar.getInstance();
        super.loadSortPrefs("PROJECTLIST_ARCHIVE_SORT_WHICH", "PROJECTLIST_ARCHIVE_SORT_ASC");
        super.applySortOrder();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only loader 1 is handled. super runs first, and the header then shows the calendar's
        // year and the inherited countText, hoursText and minutesText values.
        if (loader.getId() == 1) {
            super.onLoadFinished(loader, data);
            dateText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
            countText2.setText(countText);
            hourText.setText(hoursText);
            minutesText2.setText(minutesText);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the inherited projectListener reference once detached.
        projectListener = null;

        // Same keys as loadSortPrefs in onCreate, so the chosen order is restored next time.
        super.saveSortPrefs("PROJECTLIST_ARCHIVE_SORT_WHICH", "PROJECTLIST_ARCHIVE_SORT_ASC");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 1:

                // The user_id value is the number returned by getLayoutWidth, as text.
                String user_id = String.valueOf(getLayoutWidth());

                Uri uri = ProjectExport.uri;
                String[] expProjection = null;

                // The clause is built in pieces: the archived flag, then s_date (as
                // year-month-day) within the range ExportHelper builds from the calendar, then the
                // deleted check, and finally the user_id match closed by "')".
                StringBuilder builder = BillingDbUtils.newBuilder("( archived = '1' AND ( strftime('%Y-%m-%d',s_date) BETWEEN ");
                builder.append(ExportHelper.getYearRangeFilter(calendar.getTime()));
                builder.append(") AND ");
                builder.append("deleted");
                builder.append(" = '");
                BillingDbUtils.appendIntThreeStrings(builder, 0, "' AND ", "user_id", "= '");

                String expWhere = BillingDbUtils.appendTwoStrings(builder, user_id, "')");

                // There are no selection args, because every value is written into expWhere
                // itself.
                String[] expSelectionArgs = null;
                String expSortOrder = sortOrder;
                return new CursorLoader(
                        getActivity(), uri, expProjection, expWhere, expSelectionArgs, expSortOrder
                );
            default:
                // Any other loader id yields no loader.
                return null;
        }
    }

}
