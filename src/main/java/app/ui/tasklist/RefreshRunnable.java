/*
 * Runnable that asks the TaskDetailFragment's listener to refresh. fragmentListener must be set by
 * the time it runs, since it is dereferenced without a check.
 */
package app.ui.tasklist;

public class RefreshRunnable implements Runnable {

    public final TaskDetailFragment fragment;

    public RefreshRunnable(TaskDetailFragment taskDetailFragment) {
        fragment = taskDetailFragment;
    }

    @Override
    public void run() {
        fragment.fragmentListener.onRefresh();
    }
}
