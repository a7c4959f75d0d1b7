/*
 * Forwards a click to the fragment's listener as openSubtaskAdd, and does nothing while that
 * listener is null.
 */
package c.d.a.i.listeners;

import android.view.View;

public class SubtaskActionClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public SubtaskActionClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.listener != null) {
            fragment.listener.openSubtaskAdd();
        }
    }
}
