package app.ui.taskinfo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.view.BillingDbUtils;
import c.a.a.b_2;
import c.a.a.d_2;
import c.a.a.g;
import c.a.a.j;

/**
 * Dialog that shows the first count value and a state text, and can copy both to the clipboard as
 * plain text.
 */
public class TaskInfoDialog extends a.b.f.a.d_2 {

    public Resources mResources;

    public String[] mCountValues;
    public String mStateText;

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        mResources = p();

        Bundle args = this.h_2;
        // When h_2 has no "data" array, mCountValues stays null. Both the count view and the
        // copied text read index 0, so the array must hold at least one element.
        if (args != null) {
            mStateText = args.getString("state");
            mCountValues = args.getStringArray("data");

        }

    }

    @Override
    public Dialog p0(Bundle savedInstanceState) {
        g.a_2 infoDialogBuilder = new g.a_2(d());

        infoDialogBuilder.k(com.telridor.raldaza.R.string.info_dialog_title);
        infoDialogBuilder.b(com.telridor.raldaza.R.layout.task_list_info_dialog_content, true);

        infoDialogBuilder.v = new g.g_2() {
            @Override
            public void a(g dialog, b_2 which) {
                ClipboardManager clipboardManager =
                        (ClipboardManager) d()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                String clipLabel = mResources.getString(com.telridor.raldaza.R.string.info_dialog_title);
                String[] countValues = mCountValues;

                StringBuilder clipText = new StringBuilder();
                // The copied text is built in this order: the title, the state text, a newline,
                // the count title, then the first count value followed by ";".
                BillingDbUtils.appendStringResource(mResources, com.telridor.raldaza.R.string.info_dialog_title, clipText, " ");
                clipText.append(mStateText);
                clipText.append("\n");
                BillingDbUtils.appendStringResource(mResources, com.telridor.raldaza.R.string.count_title, clipText, " : ");
                clipboardManager.setPrimaryClip(ClipData.newPlainText(clipLabel, clipText.append(countValues[0]).append(";").toString()));
                dialog.dismiss();
            }
        };
        infoDialogBuilder.w = new g.g_2() {
            @Override
            public void a(g dialog, b_2 which) {
                dialog.dismiss();
            }
        };
        // The dialog can only be closed through its buttons, not by touching outside it.
        infoDialogBuilder.H = false;
        infoDialogBuilder.i(com.telridor.raldaza.R.string.copy_to_clipboard_text);

        g.a_2 builder = infoDialogBuilder
                .h(com.telridor.raldaza.R.string.default_dialog_close_text);
        builder.e = d_2.END;
        builder.P = j.ALWAYS;
        g infoDialog = new g(builder);
        infoDialog.setCanceledOnTouchOutside(false);

        // If the custom layout is absent, the count view is never filled and the dialog is still
        // returned.
        View layout = infoDialog.d.p;
        if (layout != null) {
            TextView countTextView = layout.findViewById(com.telridor.raldaza.R.id.count);
            countTextView.setText(mCountValues[0]);
        }

        return infoDialog;
    }


}
