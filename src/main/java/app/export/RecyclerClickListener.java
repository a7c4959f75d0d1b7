/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks for subclasses.
 * onInterceptTouchEvent feeds every event to ClickGestureDetector. Its ClickGestureListener finds
 * the child under the finger on down, marks it pressed, and keeps it in pressedView until a tap, a
 * handled long press or a scroll clears it. The detector reads that same field on ACTION_UP to
 * turn an unhandled long press into a click.
 */
package app.export;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

  public final GestureDetector gestureDetector;

  public RecyclerClickListener(RecyclerView recyclerView) {
    gestureDetector = new ClickGestureDetector(
        recyclerView.getContext(),
        new ClickGestureListener(recyclerView)
    );
  }

  @Override
  public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {}



  @Override
  public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    // Events are watched only while attached and with an adapter, since taps look up item ids
    // through getAdapter(). Returning false never takes over the stream, so scrolling and the
    // children's own touch handling continue.
    if(recyclerView.isAttachedToWindow() && recyclerView.getAdapter() != null) {
      gestureDetector.onTouchEvent(event);
    }
    return false;
  }

  public abstract boolean onItemClick(RecyclerView recyclerView, View itemView, int position, long id);

  public abstract boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);

  public class ClickGestureDetector extends GestureDetector {

    public final ClickGestureListener listener;

    public ClickGestureDetector(Context context, ClickGestureListener listener) {
      super(context, listener);
      this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // After a normal tap, super has already run onSingleTapUp, which nulls pressedView. The
      // check below therefore fires only when a long press went unhandled and pressedView
      // survived.
      boolean result = super.onTouchEvent(event);
      // lifting the finger over a still pressed item counts as a tap
      int action = event.getAction() & MotionEvent.ACTION_MASK;
      if(action == MotionEvent.ACTION_UP && listener.pressedView != null) {
        listener.onSingleTapUp(event);
      }
      return result;
    }

  }

  public class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final RecyclerView recyclerView;
    public View pressedView;

    public ClickGestureListener(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public boolean onDown(MotionEvent event) {
      int x = (int) event.getX();
      int y = (int) event.getY();
      // Returning true only when a child is hit tells the detector to keep tracking this gesture.
      pressedView = findChildAt(x, y);
      return pressedView != null;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent e2, float distX, float distY) {
      // Any scroll cancels the press, so dragging the list never ends in a click.
      if(pressedView != null) {
        pressedView.setPressed(false);
        pressedView = null;
        return true;
      }
      return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
      if(pressedView != null) {
        pressedView.setPressed(true);
      }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
      if(pressedView != null) {
        pressedView.setPressed(false);
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(pressedView);
        // A child without a holder gives position -1, which is still passed to getItemId and to
        // the callback.
        int position = holder != null ? holder.getLayoutPosition() : -1;
        long id = recyclerView.getAdapter().getItemId(position);
        boolean handled = RecyclerClickListener.this.onItemClick(recyclerView,
            pressedView, position, id);
        pressedView = null;
        return handled;
      }
      return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
      if(pressedView == null) {
        return;
      }
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(pressedView);
      int position = holder != null ? holder.getLayoutPosition() : -1;
      long id = recyclerView.getAdapter().getItemId(position);
      boolean handled = RecyclerClickListener.this.onItemLongClick(recyclerView,
          pressedView, position, id);
      // Only a handled long press clears pressedView. Otherwise the press stays, and lifting the
      // finger then reports a click.
      if(handled) {
        pressedView.setPressed(false);
        pressedView = null;
      }
    }

    // topmost child under the given point, taking view translation into account
    private View findChildAt(int x, int y) {
      // Walking from the last child backward lets a later, overlapping child win. Edges are
      // inclusive, so a point on a shared border goes to the higher index.
      for(int i = recyclerView.getLayoutManager().getChildCount() - 1; i >= 0; i--) {
        View child = recyclerView.getLayoutManager().getChildAt(i);
        float translationX = child.getTranslationX();
        float translationY = child.getTranslationY();
        if(x >= child.getLeft() + translationX
            && x <= child.getRight() + translationX
            && y >= child.getTop() + translationY
            && y <= child.getBottom() + translationY) {
          return child;
        }
      }
      return null;
    }

  }

}
