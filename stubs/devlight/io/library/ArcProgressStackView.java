// Stand-in for devlight.io.library.ArcProgressStackView (library not served): a small working view
// that draws each model as a background ring and a progress arc, under the member names the
// statistics code uses (model e_2 with title a; v laid out, h animator, i its listener, E animated
// index, l duration, k interpolator).
package devlight.io.library;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each model as a ring nested inside the previous one, with a stroke a tenth of the smaller
 * side (at least 4 px): a full background circle, then an arc from the top sweeping 3.6 degrees
 * per progress unit, so 100 closes it.
 */
public class ArcProgressStackView extends View {

    public static class e_2 {
        public String a;
        public float progress;
        public int bgColor;
        public int color;

        public e_2(String title, float progress, int bgColor, int color) {
            this.a = title;
            this.progress = progress;
            this.bgColor = bgColor;
            this.color = color;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }

    public boolean v;
    public ValueAnimator h = ValueAnimator.ofFloat(0.0f, 1.0f);
    public Animator.AnimatorListener i;
    public int E = -1;
    public long l = 350;
    public Interpolator k;
    private final List<e_2> models = new ArrayList<e_2>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcProgressStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        h.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    public List<e_2> getModels() {
        return models;
    }

    public void setModels(List<e_2> list) {
        models.clear();
        models.addAll(list);
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        k = interpolator;
    }

    @Override
    protected void onSizeChanged(int w, int hh, int oldw, int oldh) {
        super.onSizeChanged(w, hh, oldw, oldh);
        v = w > 0 && hh > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(4.0f, Math.min(getWidth(), getHeight()) / 10.0f);
        paint.setStrokeWidth(stroke);
        RectF box = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        for (e_2 model : models) {
            paint.setColor(model.bgColor);
            canvas.drawArc(box, 0, 360, false, paint);
            paint.setColor(model.color);
            canvas.drawArc(box, -90, 3.6f * model.progress, false, paint);
            box.inset(stroke * 1.5f, stroke * 1.5f);
        }
    }
}
