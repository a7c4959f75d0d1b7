/*
 * Attaches one click-handling touch listener to a RecyclerView and forwards its item clicks and
 * long clicks to the listeners in the public fields. get keeps the instance in the view's tag, so
 * repeated calls for one RecyclerView return the same object and add the touch listener only once.
 * ItemClickTouchListener plays the click sound or long-press haptic before calling out.
 */
package app.export;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

import com.telridor.raldaza.R;

public class RecyclerItemClickSupport {

  public final RecyclerView recyclerView;
  public final ItemClickTouchListener touchListener;

  public OnItemClickListener onItemClickListener;
  public OnItemLongClickListener onItemLongClickListener;

  public RecyclerItemClickSupport(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    touchListener = new ItemClickTouchListener(recyclerView);
    recyclerView.addOnItemTouchListener(touchListener);
  }

  public static RecyclerItemClickSupport get(RecyclerView recyclerView) {
    RecyclerItemClickSupport support
        = recyclerView == null
        ? null : (RecyclerItemClickSupport) recyclerView.getTag(R.id.twowayview_item_click_support);
    if(support == null) {
      support = new RecyclerItemClickSupport(recyclerView);
      recyclerView.setTag(R.id.twowayview_item_click_support, support);
    }
    return support;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener longListener) {
    if(!recyclerView.isLongClickable()) {
      // Long-clickability is switched on for the RecyclerView itself before the listener is
      // stored.
      recyclerView.setLongClickable(true);
    }
    onItemLongClickListener = longListener;
  }

  public interface OnItemClickListener {
    void onItemClick(RecyclerView recyclerView, View itemView, int position, long id);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);
  }

  public class ItemClickTouchListener extends RecyclerClickListener {

    public ItemClickTouchListener(RecyclerView recyclerView) {
      super(recyclerView);
    }

    @Override
    public boolean onItemClick(RecyclerView recyclerView, View itemView, int position, long id) {
      if(onItemClickListener != null) {
        itemView.playSoundEffect(SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(recyclerView, itemView, position, id);
        // This result only becomes onSingleTapUp's return value. With no listener set, no sound
        // plays and the tap is ignored.
        return true;
      }
      return false;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id) {
      if(onItemLongClickListener != null) {
        itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The listener's answer decides the gesture: false keeps the item pressed, and lifting the
        // finger then also delivers onItemClick.
        return onItemLongClickListener.onItemLongClick(recyclerView, itemView, position, id);
      }
      return false;
    }

      /**
       * Required by the touch-listener interface; nothing is stored, so such requests don't change
       * how this listener behaves.
       */
      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean z) {}
  }

}
