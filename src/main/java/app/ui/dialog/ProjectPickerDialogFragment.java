package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import app.adapter.ProjectCursorAdapter;
import app.callback.DataCallback;
import app.export.schema.ProjectExport;
import app.store.ActivityStore;
import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

/**
 * This class use a dialog to pick a project
 * The selected project is needed to add a task and put the task onto the selected project
 */

public class ProjectPickerDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    //Define Loader id
    private static final int PROJECT_LOADER = 1;
    /**
     * The loader returns exactly these columns, in this order.
     */
    public static final String[] PROJECTION = {"_id", "name", "ca", "num",
            "t_o_sum", "t_sum", "cu_id", "cu_name", "co_id",
            "co_forename", "co_surname", "color"};
    /**
     * The dialog is kept as a field so onLoadFinished can dismiss it when no project is available.
     */
    public MaterialDialog dialog;
    //Init listener
    public DataCallback listener;
    //Init spinner
    public Spinner projectSpinner;
    public Resources resources;
    //Init the properties
    public int fragmentId;
    public int actionId;
    public String fragmentTag;
    public String title;
    public String positiveText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        //receive the forwarded data
        if (getArguments() != null) {
            fragmentId = getArguments().getInt("fragmentId");
            actionId = getArguments().getInt("actionId");
            fragmentTag = getArguments().getString("fragmentTag");
            title = getArguments().getString("title");
            // The key is "positivetext", not the "positive" used by CheckboxDialogFragment, so
            // callers must use the key this class expects.
            positiveText = getArguments().getString("positivetext");
        }

        //init loader
        LoaderManager.getInstance(this).initLoader(PROJECT_LOADER, null, this);

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        Cursor cursor = (Cursor) data;
        int loaderId = loader.getId();

        switch (loaderId) {

            case PROJECT_LOADER:

                int projectCount = cursor.getCount();
                // With no projects, the dialog is dismissed and a toast is shown. Execution still
                // falls through to set an adapter on the empty cursor, so projectSpinner must
                // already be assigned by onCreateDialog.
                if (projectCount <= 0) {
                    dialog.dismiss();
                    FragmentActivity context = getActivity();
                    BillingDbUtils.showToastFromText(resources, R.string.no_project_available, context, Toast.LENGTH_SHORT);
                }

                ProjectCursorAdapter spinnerAdapter = new ProjectCursorAdapter(getActivity(), cursor, 0);
                projectSpinner.setAdapter(spinnerAdapter);
                break;

        }

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(title);
        builder.customView(R.layout.add_task_to_project_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            //What happen if positive button clicked
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //hand over the data
                if (listener != null) {
                    // If nothing is selected, the spinner reports AdapterView.INVALID_ROW_ID, and
                    // that value is passed on unchanged.
                    listener.onItemIdSelected(fragmentId, actionId, fragmentTag, projectSpinner.getSelectedItemId());
                }
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }

        });
        builder.autoDismiss(false);
        builder.positiveText(positiveText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        dialog = builder.build();
        //Disable cancel on touch
        dialog.setCanceledOnTouchOutside(false);

        View customView = dialog.getCustomView();
        if(customView!=null) {
            //Assign the widgets
            projectSpinner = (Spinner) customView.findViewById(R.id.project_spinner);
        }

        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The user id is turned into text because it is spliced into the selection string.
        String activeUserId = String.valueOf(ActivityStore.getActiveId(getActivity()));

        switch (id) {
            case PROJECT_LOADER:
                Uri projectUri = ProjectExport.uri;
                /* selects the open, not archived and not deleted projects of the active user,
                 * except the project with the id 1 */
                StringBuilder selectArgument = BillingDbUtils.buildFiveStrings("(open='1' AND archived='0' AND deleted='0' AND user_id= '",
                        activeUserId, "' AND NOT ", "_id", " = '");
                String selectPart = BillingDbUtils.appendIntString(selectArgument, 1, "')");

                // The values are already inside the selection text, so selectionArgs is null.
                // LOCALIZED collation sorts names by the device locale.
                return new CursorLoader(getActivity(), projectUri, PROJECTION, selectPart, null,
                        "name COLLATE LOCALIZED ASC");
        }
        return null;
    }

    /**
     * Ensure that the hosting activity has implemented
     * the callback interface. If not, it throws an exception
     */
    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        try {
            // The listener is always the hosting activity, and attaching to a host that is not a
            // DataCallback fails immediately.
            listener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

}
