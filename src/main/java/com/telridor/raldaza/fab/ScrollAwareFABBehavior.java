/*
 * Hides the floating action button while content scrolls down and shows it again when content
 * scrolls up. It does this by taking part only in vertical nested scrolls of its
 * CoordinatorLayout.
 */
package com.telridor.raldaza.fab;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import fab.FabBehavior;

public class ScrollAwareFABBehavior
        extends FloatingActionButton.Behavior {
    /**
     * The two-argument constructor lets the behavior be named in a layout attribute; the context
     * and attributes are not used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only a purely vertical scroll is accepted; a scroll reporting both axes does not equal
        // SCROLL_AXIS_VERTICAL, so onNestedScroll is not called for it.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // A positive dyConsumed means the content moved on toward later items, and a negative one
        // means it moved back; zero changes nothing.
        if (dyConsumed > 0) {
            if (child.getVisibility() == View.VISIBLE) {
                child.hide(new FabBehavior(this));
            }
        } else if (dyConsumed < 0) {
            // unhide
            if (child.getVisibility() != View.VISIBLE) {
                child.show();
            }
        }
    }
}
