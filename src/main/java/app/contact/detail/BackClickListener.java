/*
 * Forwards toolbar navigation-icon clicks to the fragment's listener, which is asked to refresh.
 */
package app.contact.detail;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final ContactDetailFragment fragment;

    public BackClickListener(ContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.refresh();
    }
}
