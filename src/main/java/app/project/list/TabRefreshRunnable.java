/*
 * When run, pops the top entry of the hosting activity's support back stack, so the fragment must
 * still be attached and getActivity() non-null.
 */
package app.project.list;

/** Runnable zum Refresh des FragmentManager
 *
 */
public class TabRefreshRunnable implements Runnable {
  public final ProjectDetailFragment2 detailFragment;
  public TabRefreshRunnable (ProjectDetailFragment2 detailFragment){
    this.detailFragment = detailFragment;
  }

  @Override
  public void run() {
    detailFragment.getActivity().getSupportFragmentManager().popBackStack();
  }
}
