/*
 * Draws the theme's list divider after each visible child of a RecyclerView: below each child when
 * vertical, to its right when horizontal. getItemOffsets reserves a gap of the divider's intrinsic
 * size after every item, and onDraw paints into that gap. The constructor accepts only the two
 * LinearLayoutManager orientations.
 */
package app.ui.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A {@link RecyclerView.ItemDecoration} that can be used as a divider
 * Set orientation to {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL} and assign it
 * to any {@link RecyclerView}.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The single attribute is read at index 0 in the constructor.
     */
    public static final int[] ATTRS = new int[] {android.R.attr.listDivider};
    public Drawable divider;
    public int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // A TypedArray has to be recycled once its values have been read.
        a.recycle();

        switch (orientation) {
            case LinearLayoutManager.HORIZONTAL:
            case LinearLayoutManager.VERTICAL:
                this.orientation = orientation;
                break;
            default:
                // Any value other than HORIZONTAL or VERTICAL is rejected here, so onDraw only
                // ever handles these two cases.
                throw new IllegalArgumentException("invalid orientation");
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        //If the orientation is set to VERTICAL a Divider is drawn below every child,
        //otherwise a Divider is drawn on the right side of every child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            //space between the item and the Divider
            int itemMargin;
            // The divider spans the parent's width inside its left and right padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();

                itemMargin = params.bottomMargin;

                // For example, a child whose bottom is at 200 with a bottomMargin of 8 and a
                // divider 2 high gets bounds from 208 to 210.
                int topPadding = child.getBottom() + itemMargin;
                int bottomPadding = topPadding + divider.getIntrinsicHeight();

                divider.setBounds(left, topPadding, right, bottomPadding);
                divider.draw(canvas);
            }
        } else {
            int itemMargin;
            // In horizontal mode the divider spans the height inside the top and bottom padding.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();


                itemMargin = params.rightMargin;
                // For example, a child whose right edge is at 300 with a rightMargin of 4 and a
                // divider 1 wide gets bounds from 304 to 305.
                final int leftPadding = child.getRight() + itemMargin;
                final int rightPadding = leftPadding + divider.getIntrinsicWidth();

                divider.setBounds(leftPadding, top, rightPadding, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The position is not used, so every item, the last included, gets the same bottom gap
            // of the divider's height.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
