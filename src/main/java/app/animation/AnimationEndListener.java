/*
 * Hides a number picker's error text once its animation finishes. INVISIBLE keeps the view's space
 * in the layout, and the repeat and start callbacks do nothing.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;

import com.codetroopers.betterpickers.numberpicker.NumberPickerErrorTextView;

public class AnimationEndListener implements Animation.AnimationListener {

  public final NumberPickerErrorTextView view;

  public AnimationEndListener(NumberPickerErrorTextView view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.view.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
