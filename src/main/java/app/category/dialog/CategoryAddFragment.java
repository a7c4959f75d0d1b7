/*
 * Inserts a new category row like CategoryAddDialog, but reports the new row id to the host
 * activity instead of broadcasting a list update. The host is cast to DataOperations in onAttach,
 * and onCreate reads from the arguments the tag and id that are passed back. The toast and the
 * callback both run after the insert.
 */
package app.category.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.callback.DataOperations;
import app.export.schema.CategoryTableUri;

import com.telridor.raldaza.R;

public class CategoryAddFragment extends CategoryAddDialog {

    public String fragmentInteractionTag;
    public int fragmentInteractionId;
    public DataOperations interactionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // When there are no arguments at all, the tag stays null and the id stays 0. When
            // arguments exist but a key is missing, the defaults "0" and 0 apply.
            fragmentInteractionTag = bundle.getString("fragment_interaction_tag", "0");
            fragmentInteractionId = this.getArguments().getInt("fragment_interaction_id", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement DataOperations fails here, at attach time, with the
            // message below rather than later in saveValues.
            interactionListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public Uri saveValues(ContentValues values) {
        Uri uri = getActivity()
                .getContentResolver()
                .insert(CategoryTableUri.categoryTableUri, values);

        // The second path segment of the returned Uri is parsed as the id. For a path such as
        // category/7, that gives 7. A null result from insert gives 0.
        long newCategoryId = uri != null ? Long.parseLong(uri.getPathSegments().get(1)) : 0;

        BillingDbUtils.showToastFromText(resources, R.string.category_add_toast, getActivity(), Toast.LENGTH_SHORT);

        // The listener is set in onAttach, so it is null only if the activity itself was null when
        // the cast ran.
        if (interactionListener != null) {
            interactionListener.updateFragmentId(fragmentInteractionId, fragmentInteractionTag, newCategoryId);
        }
        return uri;
    }
}
