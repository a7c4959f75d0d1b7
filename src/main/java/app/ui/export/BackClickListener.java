/*
 * Routes a toolbar navigation click to the back-press handling of the activity that hosts the
 * given export list fragment.
 */
package app.ui.export;

import android.view.View;

public class BackClickListener implements View.OnClickListener
{
    public final ExportListFragment fragment;

    public BackClickListener(ExportListFragment backClickFragment)
    {
        fragment = backClickFragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.getActivity().onBackPressed();
    }
}
