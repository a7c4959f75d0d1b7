/*
 * Button callback for the tag selection list; it clears every checked item by calling
 * clearSelectedIndices on the dialog it receives.
 */
package app.ui.settings;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class TagDialogCloseListener implements MaterialDialog.SingleButtonCallback {

    public TagDialogCloseListener(StampBehaviorDialog stampBehaviorDialog) {

    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.clearSelectedIndices();
    }
}
