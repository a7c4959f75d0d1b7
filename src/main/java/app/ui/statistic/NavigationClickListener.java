/*
 * Forwards a view click to the held fragment's onNavigationClick; BackNavigationFragment attaches
 * one to its toolbar icon.
 */
package app.ui.statistic;

import android.view.View;

public class NavigationClickListener implements View.OnClickListener {
    public final BackNavigationFragment fragment;

    public NavigationClickListener(BackNavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onNavigationClick();
    }
}
