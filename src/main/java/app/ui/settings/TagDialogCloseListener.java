package app.ui.settings;

import c.a.a.b_2;
import c.a.a.g;

/**
 * Callback for the tag picker. The constructor keeps no reference to its argument.
 */
public class TagDialogCloseListener implements g.g_2 {

    public TagDialogCloseListener(StampBehaviorDialog stampBehaviorDialog) {

    }

    @Override
    public void a(g dialog, b_2 which) {
        dialog.c();
    }
}
