/*
 * Text view for a radial picker that stores an animation radius multiplier and a themed paint
 * colour. onDraw draws nothing. Both animator getters log an error and return null, so callers
 * must expect null.
 */
package app.radial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

import com.telridor.raldaza.R;

public class RadialTextView extends View {

  private static final String TAG = "RadialTextsView";

  public final Paint paint = new Paint();
  public float animationRadiusMultiplier;
  public boolean multiplierSet;

  public RadialTextView(Context context) {
    super(context);

  }

  @Override
  public boolean hasOverlappingRendering() {
    // Returning false tells the framework it need not render into an offscreen layer when alpha is
    // applied.
    return false;
  }

  public ObjectAnimator getDisappearAnimator() {
    Log.e(TAG, "RadialTextView was not ready for animation.");
    return null;
  }

  public ObjectAnimator getReappearAnimator() {
    Log.e(TAG, "RadialTextView was not ready for animation.");
    return null;
  }

  @Override
  public void onDraw(Canvas canvas) {

    getWidth();


  }

  public void setAnimationRadiusMultiplier(float animationRadiusMultiplier) {
    this.animationRadiusMultiplier = animationRadiusMultiplier;
    // Records that a multiplier was supplied, so a set value of zero can be told apart from the
    // default.
    multiplierSet = true;
  }

  public void setTheme(TypedArray themeColors) {
    paint.setColor(themeColors.getColor(16, ContextCompat.getColor(getContext(), R.color.bpBlue)));
  }
}
