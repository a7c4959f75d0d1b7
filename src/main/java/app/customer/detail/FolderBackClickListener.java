package app.customer.detail;

import android.view.View;

/**
 * Forwards toolbar back clicks to the host activity through dataOperations, which onAttach sets.
 */
public class FolderBackClickListener implements View.OnClickListener {

    public final CustomerFolderFragment folderFragment;

    public FolderBackClickListener(final CustomerFolderFragment folderFragment) {
        this.folderFragment = folderFragment;
    }

    @Override
    public void onClick(final View view) {
        this.folderFragment.dataOperations.refresh();
    }

}
