package app.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog with one text input: ShowKeyboardTask focuses input and shows the keyboard for it,
 * ResultCallback receives the dialog. Builder keeps the context the dialog is made in.
 */
public class InputDialog extends Dialog {
    public EditText input;

    public InputDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public Context context;
    }
}
