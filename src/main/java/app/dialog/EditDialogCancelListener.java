package app.dialog;

import c.a.a.b_2;
import c.a.a.g;

import com.telridor.raldaza.taskerplugin.EditActivity;

/**
 * The activity argument is ignored, and so is which button was pressed. Every click calls
 * dialog.c().
 */
public class EditDialogCancelListener implements g.g_2 {
    public EditDialogCancelListener(EditActivity editActivity) {
    }

    @Override
    public void a(g dialog, b_2 which) {
        dialog.c();
    }
}
