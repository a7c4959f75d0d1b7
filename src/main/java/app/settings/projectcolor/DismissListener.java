/*
 * Closes the confirmation dialog and writes nothing; the constructor ignores the dialog it is
 * given.
 */
package app.settings.projectcolor;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener(ProjectColorDialog colorDialog) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
