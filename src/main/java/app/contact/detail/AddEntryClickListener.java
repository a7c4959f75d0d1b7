package app.contact.detail;

import android.view.View;

import com.telridor.raldaza.R;

public class AddEntryClickListener implements View.OnClickListener {
    public final ContactFolderFragment fragment;

    public AddEntryClickListener(ContactFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog offers the entries of R.array.add_entry, with fragment.getTag() passed through
        // as is.
        fragment.showAddDialog(fragment.getTag(), R.array.add_entry);
    }
}
