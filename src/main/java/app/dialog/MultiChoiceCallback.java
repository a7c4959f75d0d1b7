/*
 * Material dialogs multi-choice callback for the edit activity. For each chosen item it passes
 * "#", the choice, " " and the annotation field to BillingDbUtils.appendToEditText. That helper's
 * return value becomes the next loop index, so it controls how the loop advances. Returning true
 * accepts the selection.
 */
package app.dialog;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.taskerplugin.EditActivity;

public class MultiChoiceCallback implements MaterialDialog.ListCallbackMultiChoice {
    public final EditActivity activity;

    public MultiChoiceCallback(EditActivity editActivity) {
        this.activity = editActivity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] choices) {
        EditActivity activity = this.activity;
        for (int i = 0; i < choices.length; ) {
            i = BillingDbUtils.appendToEditText("#", choices[i], " ", activity.annotationEditText, i, 1);
        }
        return true;
    }
}
