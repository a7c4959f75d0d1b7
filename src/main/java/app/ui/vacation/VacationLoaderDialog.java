package app.ui.vacation;

import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import app.data.vacation.Vacation;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import com.telridor.raldaza.application.Raldaza;

/**
 * Base for vacation dialogs that load an existing row, identified by the
 * {@code vacation_id} argument, through the LoaderManager.
 *
 * <p>Owns the row-loading lifecycle ({@link #onCreateLoader}, {@link #onVacationLoaded}, {@link #onLoaderReset})
 * and the cursor-to-{@link Vacation} mapping. The concrete subclasses implement
 * {@link #commitVacation()}.
 */
public abstract class VacationLoaderDialog extends VacationFormDialog implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String VACATION_ID_KEY = "vacation_id";

    private static final int VACATION_LOADER = 1;

    /**
     * Because this field is static, it holds the URI built by the most recent loader across all
     * instances. The edit dialogs update their own row instead.
     */
    public static Uri mContentUri;

    public long vacationId;
    public Vacation loadedVacation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // If the key is missing, getLong returns 0.
            vacationId = args.getLong(VacationLoaderDialog.VACATION_ID_KEY);
        }
        // The loader id must match the id checked in onCreateLoader.
        LoaderManager.getInstance(this).initLoader(VACATION_LOADER, null, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The return value is ignored. The form's defaults come from the loaded row, not from the
        // date-based defaults.
        restoreState();

        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        // Any other id gets a null loader.
        if (id == VACATION_LOADER) {
            mContentUri = ContentUris.withAppendedId(VacationExportColumns.vacationUri, vacationId);

            String[] projection = null;

            String selection = null;

            String[] selectionArgs = null;

            String sortOrder = null;

            // The null arguments query every column of the single row the URI addresses.
            loader = new CursorLoader(
                    Raldaza.appContext,   // Application context
                    mContentUri,        // Row to query
                    projection,     // All columns
                    selection,      // No selection clause
                    selectionArgs,      // No selection arguments
                    sortOrder       // Default sort order
            );
        }
        return loader;
    }

    public void onVacationLoaded(Loader<Cursor> loader, Cursor cursor) {
        Vacation vacation = new Vacation();
        // An empty cursor still yields a Vacation with default fields, so loadedVacation is set
        // after every load.
        if (cursor.moveToFirst()) {
            vacation.id = cursor.getLong(cursor.getColumnIndex("_id"));
            vacation.name = cursor.getString(cursor.getColumnIndex("name"));
            vacation.date = cursor.getString(cursor.getColumnIndex("date"));
            vacation.hours = cursor.getInt(cursor.getColumnIndex("h"));
            // Flags are stored as integers, and only 1 counts as true.
            vacation.official = cursor.getInt(cursor.getColumnIndex("o")) == 1;
            vacation.paid = cursor.getInt(cursor.getColumnIndex("f")) == 1;
            vacation.date = cursor.getString(cursor.getColumnIndex("date"));
            vacation.dateLabel = ExportHelper.formatDayLabel(cursor.getString(cursor.getColumnIndex("date")));
            vacation.annotation = cursor.getString(cursor.getColumnIndex("anno"));
        }
        loadedVacation = vacation;
    }

    /**
     * There is nothing to release here, because the row's values are already copied into
     * loadedVacation.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void restoreFields(Bundle savedInstanceState) {
        // onLoadFinished skips the stored values once restored, so the typed name and annotation come back here.
        mNameView.setText(mName);
        mAnnotationView.setText(mAnno);
        mFromDateCalendar.setTime(ExportHelper.parseDate(mDateFrom));
        mToDateCalendar.setTime(ExportHelper.parseDate(mDateTo));

        updateFromDateText();
        updateToDateText();
        // The limits must be loaded before the pickers are positioned, so the maximums fit the
        // restored minutes.
        loadDayLimits();
        updateMinutePicker();
        setPickersFromMinutes(mMinute);
    }
}
