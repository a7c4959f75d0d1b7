/*
 * Scales a floating action button down as a snackbar rises over it, instead of moving the button.
 * The CoordinatorLayout is told the button depends on snackbar views. On each change of one, the
 * behavior finds how far the overlapping visible snackbars rise and turns that distance into a
 * single scale factor for both axes.
 */
package com.telridor.raldaza.fab;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class ShrinkBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    public ShrinkBehavior() {
    }

    public ShrinkBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child,
                                 View dependency) {
        // Only snackbars count as dependencies, so onDependentViewChanged is called just for them.
        return isSnackbarView(dependency);
    }

    public boolean isSnackbarView(View view) {
        return view instanceof Snackbar.SnackbarLayout;
    }


    protected boolean areViewsOverlapping(CoordinatorLayout parent,
                                          FloatingActionButton fab, View snackbar) {
        // A button or snackbar that is not visible counts as not overlapping and so adds no
        // shrink.
        if (fab.getVisibility() != View.VISIBLE || snackbar.getVisibility() != View.VISIBLE) {
            return false;
        }
        return parent.doViewsOverlap(fab, snackbar);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child,
                                   View dependency) {
        float translationYBy = 0f;
        final List<View> dependencies = parent.getDependencies(child);
        for (int i = 0, z = dependencies.size(); i < z; i++) {
            final View dependency2 = dependencies.get(i);
            if (dependency2 instanceof Snackbar.SnackbarLayout && areViewsOverlapping(parent, child, dependency2)) {
                // While a snackbar is on screen, translationY minus height is negative, and the
                // smallest such value over all overlapping snackbars is kept; for example, height
                // 100 and translationY 40 give -60.
                translationYBy = Math.min(translationYBy,
                        dependency2.getTranslationY() - dependency2.getHeight());
            }
        }
        // The factor is 1 minus the risen distance divided by the changed snackbar's height: -60
        // over height 100 draws the button at 0.4 scale, and with no overlap the factor is 1.
        float childFactor = 1 - -translationYBy / dependency.getHeight();
        child.setScaleX(childFactor);
        child.setScaleY(childFactor);

        // Returning false tells the layout that the child's position was not changed; only its
        // scale was.
        return false;
    }

}
