// Stand-in for the click listener that the design library's Snackbar.setAction puts on the action
// view, under the obfuscated name the code uses: runs the listener, then dismisses the snackbar with
// DISMISS_EVENT_ACTION (dispatchDismiss is protected in BaseTransientBottomBar, so it is reached by
// reflection).
package a.b.c.m;

import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.view.View;

import java.lang.reflect.Method;

public class w implements View.OnClickListener {

    final Snackbar a;
    final View.OnClickListener b;

    /** (snackbar, listener): UndoFragment sets it on the action view of its snackbar. */
    public w(Snackbar snackbar, View.OnClickListener listener) {
        a = snackbar;
        b = listener;
    }

    @Override
    public void onClick(View view) {
        b.onClick(view);
        try {
            Method dispatchDismiss = BaseTransientBottomBar.class.getDeclaredMethod("dispatchDismiss", int.class);
            dispatchDismiss.setAccessible(true);
            dispatchDismiss.invoke(a, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
        } catch (ReflectiveOperationException e) {
            a.dismiss();
        }
    }
}
