/*
 * Multi-choice callback for the tag list; it writes the chosen tag texts into the annotation field
 * of the StampBehaviorDialog passed to it and returns true.
 */
package app.ui.settings;

import app.ui.view.BillingDbUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class TagSelectionListener implements MaterialDialog.ListCallbackMultiChoice {

    public final StampBehaviorDialog stampDialog;

    public TagSelectionListener(StampBehaviorDialog stampDialog) {
        this.stampDialog = stampDialog;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

        StampBehaviorDialog stampDialog = this.stampDialog;

        // Append each selected tag as "#tag " to the annotation
        int length = text.length;
        // The loop has no body. Each pass calls appendToEditText with index i and step 1, and its
        // return value becomes the next i, so the loop ends once that value reaches length; an
        // empty selection appends nothing.
        for (int i = 0; i < length; i = BillingDbUtils.appendToEditText("#", text[i], " ", stampDialog.annotationEdit, i, 1)) {}

        return true;
    }
}
