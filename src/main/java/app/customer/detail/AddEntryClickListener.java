package app.customer.detail;

import android.view.View;

import com.telridor.raldaza.R;

/**
 * Opens the add dialog with the fragment's tag and the add_entry choices.
 */
public class AddEntryClickListener implements View.OnClickListener {

    public final CustomerFolderFragment folderFragment;

    public AddEntryClickListener(final CustomerFolderFragment folderFragment) {
        this.folderFragment = folderFragment;
    }

    @Override
    public void onClick(final View view) {

        this.folderFragment.showAddDialog(this.folderFragment.getTag(), R.array.add_entry);

    }
}
