/*
 * Lets the user choose where project colors come from: a fixed palette color, or the color of the
 * linked customer, contact or category. It loads the saved color and source from shared
 * preferences, shows them in the radio group and spinner, and keeps the public projectColor and
 * colorSource fields in step as either control changes. Spinner picks are saved at once, while a
 * source change alone is saved only by the accept button. The apply button asks for confirmation
 * and hands this fragment to ApplyColorListener, which reads those same fields to recolor existing
 * projects.
 */
package app.settings.projectcolor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.export.ColorPalette;
import app.adapter.ColorSpinnerAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;

import java.util.List;

public class ProjectColorDialog extends DialogFragment {

    /**
     * Color as "#RRGGBB"; reset to "#FFFFFF" whenever a customer, contact or category source is
     * chosen.
     */
    public String projectColor;
    /**
     * 1 customer, 2 contact, 3 category, 4 fixed color; the same codes are saved to preferences
     * and switched on in ApplyColorListener.
     */
    public int colorSource;
    public Spinner colorSpinner;
    public RadioGroup colorSourceGroup;
    public RadioButton customerRadio, contactRadio, categoryRadio, defaultRadio;
    /**
     * Cached in onCreate, which runs before onCreateDialog, so the listeners below can read
     * strings.
     */
    public Resources resources;


    public ProjectColorDialog() {

    }

    /**
     * Writes both fields under the keys read back in onCreateDialog; apply() updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public static void saveDefaults(ProjectColorDialog fragment) {
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences(
                "com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pref_default_project_color_key", fragment.projectColor);
        editor.putInt("pref_default_project_color_from_key", fragment.colorSource);
        editor.apply();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
    }

    /**
     * False until the spinner reports its first selection; that first call comes from the initial
     * selection, not the user, and is skipped so it does not overwrite the loaded color.
     */
    public boolean spinnerPrimed = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.settings_project_color_title);
        builder.customView(R.layout.preference_project_color, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog inputDialog, DialogAction which) {
                saveDefaults(ProjectColorDialog.this);
                inputDialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog inputDialog, DialogAction which) {
                inputDialog.dismiss();
            }
        });
        // With auto-dismiss off, the buttons leave the dialog open unless their callbacks dismiss
        // it, which is why both call inputDialog.dismiss().
        builder.autoDismiss(false);

        builder.positiveText(R.string.default_dialog_accept_text);
        MaterialDialog.Builder finalBuilder = builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog inputDialog = finalBuilder.build();
        inputDialog.setCanceledOnTouchOutside(false);
        View view = inputDialog.getCustomView();
        // Without a custom view, the dialog is returned with none of its controls wired.
        if (view != null) {
            colorSpinner = view.findViewById(R.id.color_spinner);
            colorSourceGroup = view.findViewById(R.id.radiogroup);
            customerRadio = view.findViewById(R.id.customer_radiobutton);
            contactRadio = view.findViewById(R.id.contact_radiobutton);
            categoryRadio = view.findViewById(R.id.category_radiobutton);
            defaultRadio = view.findViewById(R.id.default_radiobutton);
            Button applytToProjectsButton = view.findViewById(R.id.change_color_button);

            // Hidden at first; only the fixed-color source shows it, through the radio listener or
            // the switch below.
            colorSpinner.setEnabled(false);
            colorSpinner.setVisibility(View.GONE);

            SharedPreferences prefs = getActivity().getSharedPreferences(
                    "com.example.raldaza.preferences", Context.MODE_PRIVATE);
            projectColor = prefs.getString("pref_default_project_color_key", "#FFFFFF");
            colorSource = prefs.getInt("pref_default_project_color_from_key", 4);

            colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // After the first call, every pick saves straight to preferences without
                    // waiting for accept.
                    if (spinnerPrimed) {
                        // drop the two alpha digits of the ARGB value
                        projectColor = "#" + String.format("%X", colorSpinner.getItemAtPosition(position)).substring(2);
                        ProjectColorDialog.saveDefaults(ProjectColorDialog.this);
                    } else {
                        spinnerPrimed = true;
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
            colorSourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Also fires for setChecked in code, so the switch at the end of this method
                    // runs this listener while loading.
                    RadioButton radioButton = colorSourceGroup.findViewById(checkedId);
                    if (radioButton.isChecked()) {
                        String checkedRadioButton = (String) radioButton.getText();
                        // Matches by label text, so each radio button's text must equal these
                        // string resources; a label that matches none leaves colorSource
                        // unchanged.
                        if (checkedRadioButton.equals(resources.getText(R.string.pref_caterory_projectcolor_spinner_kunde))) {
                            colorSource = 1;
                            // A linked source resets projectColor to white and hides the spinner;
                            // that white value is what accept then saves.
                            projectColor = "#FFFFFF";
                            colorSpinner.setEnabled(false);
                            colorSpinner.setVisibility(View.GONE);
                        }
                        if (checkedRadioButton.equals(resources.getText(R.string.pref_caterory_projectcolor_spinner_contact))) {
                            colorSource = 2;
                            projectColor = "#FFFFFF";
                            colorSpinner.setEnabled(false);
                            colorSpinner.setVisibility(View.GONE);
                        }
                        if (checkedRadioButton.equals(resources.getText(R.string.pref_caterory_projectcolor_spinner_category))) {
                            colorSource = 3;
                            projectColor = "#FFFFFF";
                            colorSpinner.setEnabled(false);
                            colorSpinner.setVisibility(View.GONE);
                        }
                        if (checkedRadioButton.equals(resources.getText(R.string.pref_caterory_projectcolor_spinner_default))) {
                            colorSource = 4;
                            colorSpinner.setEnabled(true);
                            colorSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // OK recolors existing projects from the current fields, which may differ from the
            // saved ones if accept was never pressed; Cancel only closes the prompt.
            applytToProjectsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(resources.getString(R.string.pref_caterory_projectcolor_apply_title))
                            .setMessage(resources.getString(R.string.pref_caterory_projectcolor_apply_message))
                            .setPositiveButton(android.R.string.ok, new ApplyColorListener(ProjectColorDialog.this))
                            .setNegativeButton(android.R.string.cancel, new DismissListener(ProjectColorDialog.this))
                            .show();
                }
            });

            ColorPalette c = new ColorPalette();
            List<Integer> colorPalette = c.buildPalette();
            ArrayAdapter<Integer> as = new ColorSpinnerAdapter(getActivity(), colorPalette);
            as.setDropDownViewResource(R.layout.color_spinner_item);
            colorSpinner.setAdapter(as);
            for (int i = 0; i < colorSpinner.getCount(); i++) {
                // Example: 0xFFFF8800 formats as "FFFF8800", substring(2) gives "FF8800", and the
                // result "#FF8800" is compared with the saved value.
                String color = "#" + String.format("%X", colorSpinner.getItemAtPosition(i)).substring(2);
                // If several entries match, the last one wins; if none does, no selection is made
                // here.
                if (projectColor.equals(color)) {
                    colorSpinner.setSelection(i);
                }
            }

            // Runs after the radio listener is attached, so checking customer, contact or category
            // here also resets projectColor to white in memory; an unknown saved source checks no
            // button and leaves the spinner hidden.
            switch (colorSource) {
                case 4: {
                    defaultRadio.setChecked(true);
                    colorSpinner.setEnabled(true);
                    colorSpinner.setVisibility(View.VISIBLE);
                }
                break;
                case 3: {
                    categoryRadio.setChecked(true);
                }
                break;
                case 2: {
                    contactRadio.setChecked(true);
                }
                break;
                case 1: {
                    customerRadio.setChecked(true);
                }
                break;
            }
        }
        return inputDialog;
    }
}
