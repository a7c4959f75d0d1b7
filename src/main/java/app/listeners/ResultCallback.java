/*
 * Single-method callback that receives the InputDialog it is invoked for.
 */
package app.listeners;

import app.dialogs.core.InputDialog;

public interface ResultCallback {

    void onResult(InputDialog dialog);
}
