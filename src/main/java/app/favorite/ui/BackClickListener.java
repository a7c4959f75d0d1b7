package app.favorite.ui;

import android.view.View;

/**
 * The toolbar arrow behaves like the system back press, the same as the Up item in
 * onOptionsItemSelected.
 */
public class BackClickListener implements View.OnClickListener {
  public final BaseFavoriteFragment fragment;

  public BackClickListener(BaseFavoriteFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // nav buttons are located in the action bar
    fragment.getActivity().onBackPressed();
  }
}
