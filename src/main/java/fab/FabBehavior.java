package fab;

import android.support.design.widget.FloatingActionButton;

import com.telridor.raldaza.fab.ScrollAwareFABBehavior;

// Listener handed out by ScrollAwareFABBehavior; it adds no behaviour of its own.
public class FabBehavior extends FloatingActionButton.OnVisibilityChangedListener {

    /**
     * The argument is not stored; only the no-argument superclass constructor runs.
     */
    public FabBehavior(ScrollAwareFABBehavior scrollAwareFABBehavior) {
        super();
    }

}
