/*
 * Shows the summed count, time and cost of one category or project, taken from a string array in
 * the arguments. It also offers a button that copies the same figures to the clipboard as one
 * text. Index 0 of data is the count, 1 the hours, 2 the minutes, 3 the cost and 4 the currency
 * sign. onCreateDialog and the copy callback both read all five indexes, so the array needs at
 * least five entries.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.telridor.raldaza.R;

/**
 * This class show information about service-amounts which are summed for example because they belong to the same category
 */

public class TimeCostInfoDialogFragment extends DialogFragment {

    /**
     * Class variables
     */
    public String category;
    /**
     * The five strings are shown as they are, with no formatting or parsing.
     */
    public String[] data;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init res
        resources = getResources();

        //receive the forwarded data
        if (getArguments() != null) {
            //comes from the selected category or from the selected project
            category = getArguments().getString("category");
            //data comes as an String-Array
            data = getArguments().getStringArray("data");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(R.string.info_dialog_title);
        builder.customView(R.layout.time_cost_info_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //copy the text to clipboard
                android.content.ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // This serves only as the clip's label. The copied content is built separately
                // below.
                String title = resources.getString(R.string.info_dialog_title);

                StringBuilder clipbordText = new StringBuilder();
                BillingDbUtils.appendStringResource(resources, R.string.info_dialog_title, clipbordText, " ");
                clipbordText.append(category).append("\n");
                BillingDbUtils.appendStringResource(resources, R.string.count_title, clipbordText, " : ");
                // From here the figures are appended in index order. For data
                // {"3","2","15","40.00","€"}, the tail reads "3; ", then "2h 15m ; ", then
                // "40.00€;".
                clipbordText.append(data[0]).append("; ");
                BillingDbUtils.appendStringResource(resources, R.string.time_title, clipbordText, " : ");
                clipbordText.append(data[1]).append("h ").append(data[2]).append("m ; ");
                BillingDbUtils.appendStringResource(resources, R.string.cost_title, clipbordText, " : ");
                // No separator is placed between the cost and the sign, so the sign directly
                // follows the amount.
                clipbordText.append(data[3]).append(data[4]).append(";");

                ClipData clip = ClipData.newPlainText(title, clipbordText.toString());
                // Setting the primary clip replaces whatever the clipboard held before.
                clipboard.setPrimaryClip(clip);
                // The dialog closes only after the copy, because autoDismiss is off.
                dialog.dismiss();
            }

        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }

        });
        builder.autoDismiss(false);
        builder.positiveText(R.string.copy_to_clipboard_text);
        builder = builder.negativeText(R.string.default_dialog_close_text);
        // Stacked buttons are aligned to the end side of the dialog.
        builder.btnStackedGravity(GravityEnum.END);
        // With ALWAYS, the copy and close buttons are stacked vertically whatever their text
        // length.
        builder.stackingBehavior(StackingBehavior.ALWAYS);

        final MaterialDialog dialog = builder.build();
        //Disable cancel on touch
        dialog.setCanceledOnTouchOutside(false);

        View customView = dialog.getCustomView();
        if (customView != null) {
            //Assign the widgets
            TextView countView = (TextView) customView.findViewById(R.id.count);
            TextView hourView = (TextView) customView.findViewById(R.id.hour);
            TextView minutesView = (TextView) customView.findViewById(R.id.minutes);
            TextView costView = (TextView) customView.findViewById(R.id.cost);
            TextView currencySignView = (TextView) customView.findViewById(R.id.currency_sign);

            // The same index mapping as the clipboard text fills the five views.
            countView.setText(data[0]);
            hourView.setText(data[1]);
            minutesView.setText(data[2]);
            costView.setText(data[3]);
            currencySignView.setText(data[4]);

        }
        return dialog;
    }

}
