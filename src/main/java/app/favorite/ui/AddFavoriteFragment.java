package app.favorite.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.export.schema.FavoriteTableUri;

import com.telridor.raldaza.R;

import app.raldaza.export.ExportHelper;

/**
 * Creates a new favorite. Any preselection comes from the arguments built in newInstance.
 */
public class AddFavoriteFragment extends BaseFavoriteFragment {

    public AddFavoriteFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param sectionNumber navigation section to select.
     * @param projectId     id of the preselected project.
     * @param taskId        id of the preselected task.
     * @param subtaskId     id of the preselected subtask.
     * @param softwareId    id of the preselected software.
     * @param operationId   id of the preselected operation.
     * @param annotation    initial annotation text.
     * @return A new instance of fragment AddFavoriteFragment.
     */
    public static AddFavoriteFragment newInstance(int sectionNumber, long projectId, long taskId,
                                                  long subtaskId, long softwareId, long operationId, String annotation) {
        AddFavoriteFragment fragment = new AddFavoriteFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        args.putLong("project_id", projectId);
        args.putLong("task_id", taskId);
        args.putLong("subtask_id", subtaskId);
        args.putLong("software_id", softwareId);
        args.putLong("operation_id", operationId);
        args.putString("annotation", annotation);
        // The keys written here are read back in onCreate, so the names in both places must match.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing ids read as 0. Task, software and operation ids go into the current-id
            // fields, so they apply only when nothing is pending and nothing is being restored.
            // The subtask id goes to pendingSubtaskId, which ranks just below subtaskId.
            projectId = getArguments().getLong("project_id", 0);
            taskId = getArguments().getLong("task_id", 0);
            pendingSubtaskId = getArguments().getLong("subtask_id", 0);
            softwareId = getArguments().getLong("software_id", 0);
            activityId = getArguments().getLong("operation_id", 0);
            // Defaults to empty, and onCreateView ignores a blank annotation, leaving the field as
            // inflated.
            annotationArg = getArguments().getString("annotation", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Must run after super.onCreateView, which is where the annotation field is assigned.
        if (!ExportHelper.isBlank(annotationArg)) {
            annotation.setText(annotationArg);
        }
        return v;
    }

    /**
     * Insert new Favorite.
     */
    @Override
    public Uri insertValues(ContentValues values) {
        Uri newUri = getActivity().getContentResolver().insert(FavoriteTableUri.favoriteTableUri, values);
        Toast.makeText(getActivity(), r.getString(R.string.favorite_add_toast), Toast.LENGTH_SHORT).show();
        return newUri;
    }

}
