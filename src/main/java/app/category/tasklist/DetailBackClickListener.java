/*
 * Sends a tap on the detail toolbar's navigation icon to the host activity's back handling.
 */
package app.category.tasklist;

import android.view.View;

public class DetailBackClickListener implements View.OnClickListener {
    public final CategoryTaskDetailFragment fragment;

    public DetailBackClickListener(CategoryTaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
