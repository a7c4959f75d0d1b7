/*
 * Holds the colours, alphas and AM/PM selection state of a circles view. The setters and setTheme
 * only store values, and onDraw reads the width without drawing anything.
 */
package app.radial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telridor.raldaza.R;

public class AmPmCirclesView extends View {

  public final Paint paint = new Paint();

  public int amOrPmPressed;
  public int amOrPm;

  /**
   * The color and alpha values
   */
  public int normalColor;
  public int pressedColor;
  public int normalAlpha;
  public int pressedAlpha;
  public int textColor;

  public AmPmCirclesView(Context context) {
    super(context);

  }

  @Override
  public void onDraw(Canvas canvas) {

    getWidth();


  }

  public void setAmOrPm(int amOrPm) {
    this.amOrPm = amOrPm;
  }

  public void setAmOrPmPressed(int amOrPmPressed) {
    this.amOrPmPressed = amOrPmPressed;
  }

  public void setTheme(TypedArray themeColors) {
    // Normal and pressed colours both come from theme index 0 with a blue fallback, and the text
    // colour from index 1 with a white fallback. The alphas are fixed rather than themed.
    normalColor = themeColors.getColor(0, ContextCompat.getColor(getContext(), R.color.bpBlue));
    pressedColor = themeColors.getColor(0, ContextCompat.getColor(getContext(), R.color.bpBlue));
    textColor = themeColors.getColor(1, ContextCompat.getColor(getContext(), R.color.bpWhite));

    normalAlpha = 200;
    pressedAlpha = 50;
  }
}
