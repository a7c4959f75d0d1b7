/*
 * Click handler for the floating add button that asks the host, through the fragment's
 * dataOperations, to open the software dialog for a new entry.
 */
package app.ui.software;

import android.view.View;

public class AddButtonClickListener implements View.OnClickListener {

    public final SoftwareListFragment fragment;

    @Override
    public void onClick(View v) {
        if(fragment.dataOperations != null)
            fragment.dataOperations.showSoftwareDialog(0, null);
    }

    public AddButtonClickListener(SoftwareListFragment parent) {
        fragment = parent;
    }
}
