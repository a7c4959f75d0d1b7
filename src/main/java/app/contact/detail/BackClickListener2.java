package app.contact.detail;

import android.view.View;

public class BackClickListener2 implements View.OnClickListener {
    public final ContactFolderFragment fragment;

    public BackClickListener2(ContactFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Needs fragment.listener, which is set in onAttach, before the first click.
        fragment.listener.refresh();
    }
}
