package app.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.taskerplugin.EditActivity;

/**
 * The activity argument is ignored, and so is which button was pressed. Every click calls
 * dialog.clearSelectedIndices().
 */
public class EditDialogCancelListener implements MaterialDialog.SingleButtonCallback {
    public EditDialogCancelListener(EditActivity editActivity) {
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.clearSelectedIndices();
    }
}
