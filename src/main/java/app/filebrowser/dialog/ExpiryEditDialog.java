/*
 * Selects the part of the initial text before its last dot, for example 0 to 6 for "report.pdf"; a
 * text whose only dot comes first gets no selection.
 */
package app.filebrowser.dialog;

public class ExpiryEditDialog extends ArgsInputDialog {


    @Override
    public void populateEditText() {
        super.populateEditText();

        // Select the file name without its extension
        if (initialText != null && !initialText.isEmpty() && initialText.lastIndexOf(".")>0)
            nameEditText.setSelection(0, nameEditText.getText().toString().lastIndexOf("."));
    }
}
