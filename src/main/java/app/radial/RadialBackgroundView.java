/*
 * Background view whose colours start from resources in the constructor and can be replaced from a
 * theme array. onDraw draws nothing.
 */
package app.radial;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telridor.raldaza.R;

public class RadialBackgroundView extends View {

  public final Paint paint = new Paint();

  /**
   * The background and text colors.
   */
  public int lightColor;
  public int textColor;

  public RadialBackgroundView(Context context) {
    super(context);
    Resources res = context.getResources();
    lightColor = res.getColor(R.color.bpWhite);
    textColor = res.getColor(R.color.numbers_text_color);
    paint.setAntiAlias(true);
  }

  @Override
  public void onDraw(Canvas canvas) {

    getWidth();

  }

  public void setTheme(TypedArray themeColors) {
    // Theme indices 13 and 16 override the constructor colours. When index 13 is missing, the
    // light colour falls back to radial_gray_light, not the bpWhite set at construction.
    lightColor = themeColors.getColor(13, ContextCompat.getColor(getContext(), R.color.radial_gray_light));
    textColor = themeColors.getColor(16, ContextCompat.getColor(getContext(), R.color.bpBlue));
  }
}
