/*
 * Creates a project exactly as ProjectAddFragment does and then also reports the new row id to
 * fragmentListener. It reports the id together with an interaction id and tag, which are read from
 * the fragment arguments in onCreate. When the listener is set, the id goes out after the insert,
 * the optional task copy and the toast.
 */
package app.project.list;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;


import app.ui.view.BillingDbUtils;
import app.export.schema.ProjectTable;
import app.callback.DataOperations;

import com.telridor.raldaza.R;

public class InteractiveProjectAddFragment extends ProjectAddFragment {

  public int interactionId;
  public String interactionTag;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    Bundle args = this.getArguments();
    if (null != args) {
      // Missing keys leave the defaults 0 and "0", so the report still carries a usable id and
      // tag.
      interactionId = args.getInt("fragment_interaction_id", 0);
      interactionTag = args.getString("fragment_interaction_tag", "0");
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public Uri saveValues(ContentValues values) {
    // The parent's saveValues is not called, so the insert, task copy and toast are repeated here
    // before the id report is added.
    Uri data = getActivity().getContentResolver().insert(
            ProjectTable.uri,
            values);

    long category_id = values.getAsLong("ca_id_fk");
    String start_date = values.getAsString("s_date");
    if (defaultTaskSwitch.isChecked()) {
      copyCategoryTasks(data, category_id, start_date);
    }
    FragmentActivity activity = getActivity();
    BillingDbUtils.showToastFromText(resources, R.string.project_add_toast, activity, Toast
            .LENGTH_SHORT);
    // If insert returns null, id stays 0, and a set listener is still told 0.
    long id = 0;
    if (data != null) {
      // The row id is the second path segment of the returned Uri; for example, segments [project,
      // 42] yield 42. A non-numeric segment throws NumberFormatException.
      id = Long.parseLong(data.getPathSegments().get(1));
    }
    DataOperations listener = fragmentListener;
    if (listener != null) {
      listener.updateFragmentId(interactionId, interactionTag, id);
    }

    return data;
  }

}
