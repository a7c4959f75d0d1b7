/*
 * Gives an input dialog's text field focus and then asks the system input method service, looked
 * up through the builder's context, to show the soft keyboard for that field.
 */
package app.fonts;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.dialogs.core.InputDialog;

public final class ShowKeyboardTask implements Runnable {
    
    public final InputDialog host;
    public final InputDialog.Builder holder;
    
    public ShowKeyboardTask(InputDialog host, InputDialog.Builder holder) {
        this.host = host;
        this.holder = holder;
    }
    
    @Override
    public void run() {
        final InputDialog dialog = this.host;
        dialog.input.requestFocus();
        final InputDialog.Builder holder = this.holder;
        final InputMethodManager imm = (InputMethodManager) holder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; in that case the field keeps focus but no keyboard is
        // requested.
        if (imm != null) {
            imm.showSoftInput(dialog.input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
