/*
 * Calls the fragment listener's onRefresh. It is posted when the loaded subtask is marked deleted.
 */
package app.ui.subtask;

public class RefreshRunnable implements Runnable {
    public final SubtaskDetailFragment fragment;

    public RefreshRunnable(SubtaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fragmentListener.onRefresh();
    }
}
