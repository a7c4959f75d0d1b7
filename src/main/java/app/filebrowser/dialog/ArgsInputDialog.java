/*
 * Turns the inherited file-name dialog into a general text-input dialog: onCreate copies the
 * caller's arguments into the inherited fields, and onConfirm hands the entered text back to the
 * listener together with the id and tag the dialog was opened with.
 */
package app.filebrowser.dialog;

import android.os.Bundle;

import app.ui.view.BillingDbUtils;

public class ArgsInputDialog extends AddOrEditFileNameDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSavedState = false;
        if (getArguments() != null) {
            message = getArguments().getString("fragment_interaction_tag", "0");
            inputFlags = getArguments().getInt("fragment_interaction_id", 0);
            summary =  getArguments().getString("title", "");
            hint =  getArguments().getString("hint", "");
            placeholder =  getArguments().getString("positivetext", "");
            initialText =  getArguments().getString("current_filename");
        }

        // Runs even when there are no arguments; in that case title and positiveText take whatever
        // summary and placeholder already held.
        title = summary;
        positiveText = placeholder;
    }

    @Override
    public void onConfirm() {
        if(listener != null) {
            String nText = BillingDbUtils.getTrimmedText(nameEditText);

            listener.onRenameFile(inputFlags, message, nText);
        }
    }
}
