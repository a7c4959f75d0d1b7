/*
 * Reads its settings from the argument bundle into inherited fields, then uses summary and
 * placeholder as title and positiveText; onConfirm passes inputFlags, message, maxLength and the
 * typed name to listener.createDocumentOrFolder.
 */
package app.filebrowser.dialog;

import android.os.Bundle;

public class BaseBrowserFragment extends AddOrEditFileNameDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args =getArguments();
        if (args != null) {
            maxLength = args.getInt("actionid", 0);
            message = args.getString("fragment_interaction_tag", "0");
            inputFlags = args.getInt("fragment_interaction_id", 0);
            summary = args.getString("title", "");
            hint = args.getString("hint", "");
            placeholder = args.getString("positivetext", "");
        }

        // Runs even without arguments, in which case it copies whatever summary and placeholder
        // already held.
        title = summary;
        positiveText = placeholder;

    }

    @Override
    public void onConfirm() {
        if (listener != null) {
            String text = nameEditText.getText().toString();
            listener.createDocumentOrFolder(inputFlags, message, maxLength, text);
        }
    }
}
