/*
 * Shows an import confirmation dialog in which the user picks which record groups (projects,
 * categories, tasks, customers, contacts, software, operations) to import as new or to update.
 * onCreate copies flags and counts from the fragment arguments into fields. onAttach takes the
 * host activity as the DataCallback. onCreateDialog builds a MaterialDialog, looks up its
 * controls, links dependent controls, and hides, relabels or pre-checks each section from those
 * flags. On the positive button, each control's state goes into a PreferenceEditor under a fixed
 * key and is passed to the host's applyImportChanges.
 */
package app.importinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.callback.DataCallback;
import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import common.collection.PreferenceEditor;

public class ImportInfoDialog extends DialogFragment {
    /**
     * The flags come in three kinds. A "DataPresent" flag (or "ListDataPresent") decides whether a
     * section is shown at all. A "Default" flag hides the section even when data exists. A plain
     * "Present" flag switches a shown section to update wording or to its update-only layout.
     */
    public boolean projectPresent;
    public boolean projectDefault;
    public boolean projectDataPresent;
    public boolean categoryPresent;
    public boolean categoryDefault;
    public boolean categoryDataPresent;
    public boolean categoryListDataPresent;
    public boolean taskPresent;
    public boolean taskDataPresent;
    public boolean customerPresent;
    public boolean customerDefault;
    public boolean customerDataPresent;
    public boolean contactPresent;
    public boolean contactDefault;
    public boolean contactDataPresent;
    public boolean contactCustomerPresent;
    public boolean softwarePresent;
    public boolean softwareDefault;
    public boolean softwareDataPresent;
    public boolean softwareListDataPresent;
    public boolean operationPresent;
    public boolean operationDefault;
    public boolean operationDataPresent;
    public boolean operationListDataPresent;
    /**
     * The counts are only compared, never displayed. If a count is above 0 and differs from its
     * matching present count, both the new and the update options are offered. If the two are
     * equal and above 0, only the update option remains.
     */
    public int categoryCount;
    public int categoryPresentCount;
    public int softwareCount;
    public int softwarePresentCount;
    public int operationCount;
    public int operationPresentCount;

    /**
     * Assigned in onCreate and read for every label in onCreateDialog.
     */
    public Resources resources;
    /**
     * Set in onAttach from the host activity. The positive callback checks it for null, so an
     * unset listener only means the choices are dropped.
     */
    public DataCallback listener;
    /**
     * The control fields stay null until onCreateDialog finds them in the custom view. The
     * positive callback reads them afterwards.
     */
    public CheckBox projectImport;
    public CheckBox categoryImport;
    public CheckBox customerImport;
    public CheckBox customerContactImport;
    public RadioButton customerContactOverride;
    public CheckBox contactImport;
    public CheckBox taskImport;
    public CheckBox projectTaskImport;
    public CheckBox softwareImport;
    public CheckBox operationImport;
    public RadioGroup projectTaskGroup;
    public RadioButton projectTaskOverride;
    public RadioGroup customerContactGroup;
    public CheckBox categoryImportPresent;
    public CheckBox categoryTaskImportPresent;
    public CheckBox softwareImportPresent;
    public CheckBox operationImportPresent;
    public CheckBox categoryTaskImport;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // onCreateDialog reads resources for every label, so it must be assigned before
        // onCreateDialog runs.
        resources = getResources();
        // If getArguments() is null, every flag stays false and every count 0. All sections are
        // then hidden, but the dialog can still be confirmed.
        if (this.getArguments() != null) {
            // Bundle getters return false or 0 for absent keys, so a caller can pass only the keys
            // it needs. Every key it omits acts as "not present".
            projectPresent = getArguments().getBoolean("projectIsPresent");
            categoryPresent = getArguments().getBoolean("categoryIsPresent");
            categoryPresentCount = getArguments().getInt("categoryIsPresentCount");
            categoryCount = getArguments().getInt("categoryCount");
            taskPresent = getArguments().getBoolean("taskIsPresent");
            customerPresent = getArguments().getBoolean("customerIsPresent");
            contactPresent = getArguments().getBoolean("contactIsPresent");
            contactCustomerPresent = getArguments().getBoolean("contactCustomerIsPresent");
            softwarePresent = getArguments().getBoolean("softwareIsPresent");
            softwarePresentCount = getArguments().getInt("softwareIsPresentCount");
            softwareCount = getArguments().getInt("softwareCount");
            operationPresent = getArguments().getBoolean("operationIsPresent");
            operationPresentCount = getArguments().getInt("operationIsPresentCount");
            operationCount = getArguments().getInt("operationCount");

            projectDataPresent = getArguments().getBoolean("projectDataIsPresent");
            categoryDataPresent = getArguments().getBoolean("categoryDataIsPresent");
            categoryListDataPresent = getArguments().getBoolean("categoryListDataIsPresent");
            taskDataPresent = getArguments().getBoolean("taskDataIsPresent");
            customerDataPresent = getArguments().getBoolean("customerDataIsPresent");
            contactDataPresent = getArguments().getBoolean("contactDataIsPresent");
            softwareDataPresent = getArguments().getBoolean("softwareDataIsPresent");
            softwareListDataPresent = getArguments().getBoolean("softwareListDataIsPresent");
            operationDataPresent = getArguments().getBoolean("operationDataIsPresent");
            operationListDataPresent = getArguments().getBoolean("operationListDataIsPresent");
        
            projectDefault = getArguments().getBoolean("projectIsDefault");
            categoryDefault = getArguments().getBoolean("categoryIsDefault");
            customerDefault = getArguments().getBoolean("customerIsDefault");
            contactDefault = getArguments().getBoolean("contactIsDefault");
            softwareDefault = getArguments().getBoolean("softwareIsDefault");
            operationDefault = getArguments().getBoolean("operationIsDefault");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is checked here so that a host which is not a DataCallback fails as soon as
            // it attaches, not later when the user confirms. The rethrown exception's message
            // names the activity.
            listener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(resources.getString(R.string.import_info_title));
        builder.customView(R.layout.import_info_dialog_content, true);

        // collect the selected import options and hand them to the host activity
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (listener != null) {
                    PreferenceEditor editor = new PreferenceEditor();
                    // Checkbox states are recorded through BillingDbUtils.putCheckedState. The two
                    // override radio buttons are stored directly from isChecked. Boxes in hidden
                    // sections were unchecked in onCreateDialog, so their keys are recorded from
                    // that unchecked state.
                    BillingDbUtils.putCheckedState(projectImport, editor, "IMPORT_PROJECT");
                    BillingDbUtils.putCheckedState(projectTaskImport, editor, "IMPORT_PROJECT_TASK");
                    // This is true only when the "override" radio button is the selected choice.
                    // onCreateDialog unchecks it when the project is not already present, which
                    // also hides its group.
                    editor.put("UPDATE_PROJECT_TASK", projectTaskOverride.isChecked());
                    BillingDbUtils.putCheckedState(categoryImport, editor, "IMPORT_CATEGORY");
                    BillingDbUtils.putCheckedState(categoryTaskImport, editor, "IMPORT_CATEGORY_TASK");
                    BillingDbUtils.putCheckedState(customerImport, editor, "IMPORT_CUSTOMER");
                    BillingDbUtils.putCheckedState(customerContactImport, editor, "IMPORT_CUSTOMER_CONTACT");
                    editor.put("UPDATE_CUSTOMER_CONTACT", customerContactOverride.isChecked());
                    BillingDbUtils.putCheckedState(contactImport, editor, "IMPORT_CONTACT");
                    BillingDbUtils.putCheckedState(taskImport, editor, "IMPORT_TASK");
                    BillingDbUtils.putCheckedState(softwareImport, editor, "IMPORT_SOFTWARE");
                    BillingDbUtils.putCheckedState(operationImport, editor, "IMPORT_OPERATION");
                    // The UPDATE_* keys come from the "present" checkboxes, which onCreateDialog
                    // pre-checks when some or all of the incoming records already exist.
                    BillingDbUtils.putCheckedState(categoryImportPresent, editor, "UPDATE_CATEGORY");
                    BillingDbUtils.putCheckedState(categoryTaskImportPresent, editor, "UPDATE_CATEGORY_TASK");
                    BillingDbUtils.putCheckedState(softwareImportPresent, editor, "UPDATE_SOFTWARE");
                    BillingDbUtils.putCheckedState(operationImportPresent, editor, "UPDATE_OPERATION");
                    // The editor is handed over unsaved. Applying or persisting it is left to the
                    // host.
                    listener.applyImportChanges(editor);
                }
                // The dialog has to close itself here because autoDismiss is turned off below.
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // With autoDismiss off, the buttons do not close the dialog on their own. This is why both
        // callbacks call dismiss.
        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_import_text);

        // The dialog is built before the controls are looked up, because the custom view only
        // exists after build.
        MaterialDialog result = builder.negativeText(R.string.default_dialog_cancel_text).build();

        // disable automatically dismiss on touch event outside the dialog views
        result.setCanceledOnTouchOutside(false);

        // All section setup happens inside this null check. A missing custom view leaves the
        // control fields unassigned.
        @SuppressWarnings("ConstantConditions") View view = result.getCustomView();
        if (view != null) {
            LinearLayout projectLayout = (LinearLayout) view.findViewById(R.id.project_layout);
            LinearLayout categoryLayout = (LinearLayout) view.findViewById(R.id.category_layout);
            LinearLayout taskLayout = (LinearLayout) view.findViewById(R.id.task_layout);
            LinearLayout customerLayout = (LinearLayout) view.findViewById(R.id.customer_layout);
            LinearLayout contactLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
            LinearLayout softwareLayout = (LinearLayout) view.findViewById(R.id.software_layout);
            LinearLayout operationLayout = (LinearLayout) view.findViewById(R.id.operation_layout);
            LinearLayout categoryNewLayout = (LinearLayout) view.findViewById(R.id.category_new_layout);
            LinearLayout softwareNewLayout = (LinearLayout) view.findViewById(R.id.software_new_layout);
            LinearLayout operationNewLayout = (LinearLayout) view.findViewById(R.id.operation_new_layout);
            LinearLayout categoryPresentLayout = (LinearLayout) view.findViewById(R.id.category_present_layout);
            LinearLayout softwarePresentLayout = (LinearLayout) view.findViewById(R.id.software_present_layout);
            LinearLayout operationPresentLayout = (LinearLayout) view.findViewById(R.id.operation_present_layout);
            TextView projectMessage = view.findViewById(R.id.project_message);
            TextView categoryMessage = view.findViewById(R.id.category_message);
            TextView categoryNewMessage = view.findViewById(R.id.category_new_message);
            TextView taskMessage = view.findViewById(R.id.task_message);
            TextView customerMessage = view.findViewById(R.id.customer_message);
            TextView contactMessage = view.findViewById(R.id.contact_message);
            TextView softwareMessage = view.findViewById(R.id.software_message);
            TextView softwareNewMessage = view.findViewById(R.id.software_new_message);
            TextView operationMessage = view.findViewById(R.id.operation_message);
            TextView operationNewMessage = view.findViewById(R.id.operation_new_message);
            projectImport = (CheckBox) view.findViewById(R.id.project_import);
            projectTaskImport = (CheckBox) view.findViewById(R.id.project_task_import);
            categoryImport = (CheckBox) view.findViewById(R.id.category_import);
            categoryTaskImport = (CheckBox) view.findViewById(R.id.category_task_import);
            taskImport = (CheckBox) view.findViewById(R.id.task_import);
            customerImport = (CheckBox) view.findViewById(R.id.customer_import);
            customerContactImport = (CheckBox) view.findViewById(R.id.customer_contact_import);
            contactImport = (CheckBox) view.findViewById(R.id.contact_import);
            softwareImport = (CheckBox) view.findViewById(R.id.software_import);
            operationImport = (CheckBox) view.findViewById(R.id.operation_import);
            categoryImportPresent = (CheckBox) view.findViewById(R.id.category_import_present);
            categoryTaskImportPresent = (CheckBox) view.findViewById(R.id.category_task_import_present);
            softwareImportPresent = (CheckBox) view.findViewById(R.id.software_import_present);
            operationImportPresent = (CheckBox) view.findViewById(R.id.operation_import_present);
            projectTaskOverride = (RadioButton) view.findViewById(R.id.project_task_override);
            projectTaskGroup = (RadioGroup) view.findViewById(R.id.project_task_group);
            customerContactGroup = (RadioGroup) view.findViewById(R.id.customer_contact_group);
            customerContactOverride = (RadioButton) view.findViewById(R.id.customer_contact_override);
            // Only a new project controls the project-task checkbox: unchecking the project also
            // disables the task option. For an existing project the task option stays enabled
            // regardless.
            projectImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (!projectPresent) {
                        projectTaskImport.setEnabled(isChecked);
                    }
                }
            });
            // The radio group's children are enabled one by one. Disabling the RadioGroup itself
            // would not disable its buttons.
            projectTaskImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    for (int i = 0; i < projectTaskGroup.getChildCount(); i++) {
                        projectTaskGroup.getChildAt(i).setEnabled(isChecked);
                    }
                }
            });
            categoryImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Linking applies only when neither categoryPresent nor "all categories
                    // already present" holds. For example, with categoryCount 5 and
                    // categoryPresentCount 5 the task checkbox is left alone.
                    if (!categoryPresent && categoryCount != categoryPresentCount) {
                        categoryTaskImport.setEnabled(isChecked);
                    }
                }
            });
            customerImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // For a new customer, both contact options depend on importing the customer.
                    // For an existing customer they stay enabled.
                    if (!customerPresent) {
                        contactImport.setEnabled(isChecked);
                        customerContactImport.setEnabled(isChecked);
                    }
                }
            });
            // This mirrors the project-task group: the override and alternate radio buttons are
            // usable only while customer contacts are being imported.
            customerContactImport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    for (int i = 0; i < customerContactGroup.getChildCount(); i++) {
                        customerContactGroup.getChildAt(i).setEnabled(isChecked);
                    }
                }
            });

            // A hidden section also has its checkboxes cleared, so that confirming records false
            // for that group.
            if (!projectDataPresent || projectDefault) {
                projectLayout.setVisibility(View.GONE);
                projectImport.setChecked(false);
                projectTaskImport.setChecked(false);
            } else {
                // An existing project gets update wording. A new one has nothing to override, so
                // the override group is hidden and the override choice cleared.
                if (projectPresent) {
                    projectMessage.setText(resources.getString(R.string.import_info_project_presnet_message));
                    projectImport.setText(resources.getString(R.string.import_info_update_message));
                } else {
                    projectTaskGroup.setVisibility(View.GONE);
                    projectTaskOverride.setChecked(false);
                }
            }

            // Either single-record or list data is enough to show the categories section.
            if ((!categoryListDataPresent && !categoryDataPresent) || categoryDefault) {
                categoryLayout.setVisibility(View.GONE);
                categoryImport.setChecked(false);
                categoryTaskImport.setChecked(false);
                categoryImportPresent.setChecked(false);
                categoryTaskImportPresent.setChecked(false);
            } else {
                // Example: with categoryCount 5 and categoryPresentCount 2, the update layout is
                // shown with both update boxes pre-checked, and the new-import boxes stay as the
                // layout sets them. With 3 and 3, the next branch runs instead. With count 0 and
                // categoryPresent false, neither branch runs and the layout defaults apply.
                if (categoryCount > 0 && categoryCount != categoryPresentCount) {
                    categoryImportPresent.setChecked(true);
                    categoryTaskImportPresent.setChecked(true);
                    categoryPresentLayout.setVisibility(View.VISIBLE);
                } else if (categoryPresent || (categoryCount == categoryPresentCount && categoryCount > 0)) {
                    // Everything already exists here, so the new-import boxes are cleared and
                    // hidden, and only the pre-checked update boxes remain.
                    categoryNewMessage.setText(resources.getString(R.string.import_info_category_presnet_message));
                    categoryNewLayout.setVisibility(View.GONE);
                    categoryImport.setChecked(false);
                    categoryTaskImport.setChecked(false);
                    categoryImportPresent.setChecked(true);
                    categoryTaskImportPresent.setChecked(true);
                    categoryPresentLayout.setVisibility(View.VISIBLE);
                }
            }

            // Tasks have no default flag, so this section is hidden only when there is no task
            // data.
            if (!taskDataPresent) {
                taskLayout.setVisibility(View.GONE);
                taskImport.setChecked(false);
            } else {
                if (taskPresent) {
                    taskImport.setText(resources.getString(R.string.import_info_update_message));
                    taskMessage.setText(resources.getString(R.string.import_info_task_presnet_message));
                }
            }

            // The customer section follows the project pattern: hidden and cleared for no data or
            // default, update wording when the customer exists, and no override group when it does
            // not.
            if (!customerDataPresent || customerDefault) {
                customerLayout.setVisibility(View.GONE);
                customerImport.setChecked(false);
                customerContactImport.setChecked(false);
            } else {
                if (customerPresent) {
                    customerImport.setText(resources.getString(R.string.import_info_update_message));
                    customerMessage.setText(resources.getString(R.string.import_info_customer_presnet_message));
                } else {
                    customerContactGroup.setVisibility(View.GONE);
                    customerContactOverride.setChecked(false);
                }
                // When the import carries separate contact data, the combined customer-contact
                // option is removed and cleared. Contacts are then handled only by the contact
                // section.
                if (contactDataPresent) {
                    customerContactImport.setVisibility(View.GONE);
                    customerContactImport.setChecked(false);
                    customerContactGroup.setVisibility(View.GONE);
                    customerContactOverride.setChecked(false);
                }
           }

            // This applies even when contactCustomerPresent is true. Without contact data or with
            // the default flag, there is nothing to import here.
            if (!contactDataPresent || contactDefault) {
                contactLayout.setVisibility(View.GONE);
                contactImport.setChecked(false);
            } else {
                // Contacts can be imported only if their customer already exists or customer data
                // is part of this import.
                if (contactCustomerPresent || customerDataPresent) {
                    if (contactPresent) {
                        contactImport.setText(resources.getString(R.string.import_info_update_message));
                        contactMessage.setText(resources.getString(R.string.import_info_contact_presnet_message));
                    }
                } else {
                    // Otherwise the checkbox is hidden and a message is shown in its place.
                    // Disabling the positive button blocks the whole import, not just the
                    // contacts, while the customer is missing.
                    contactImport.setVisibility(View.GONE);
                    contactMessage.setText(resources.getString(R.string.import_info_contact_customer_not_presnet_message));
                    result.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                }
            }

            // Software follows the category logic without the task checkboxes. Example:
            // softwareCount 4 with softwarePresentCount 1 shows both layouts with the update box
            // pre-checked.
            if ((!softwareListDataPresent && !softwareDataPresent) || softwareDefault) {
                softwareLayout.setVisibility(View.GONE);
                softwareImport.setChecked(false);
                softwareImportPresent.setChecked(false);
            } else {
                if (softwareCount > 0 && softwareCount != softwarePresentCount) {
                    softwareImportPresent.setChecked(true);
                    softwarePresentLayout.setVisibility(View.VISIBLE);
                } else if (softwarePresent || (softwareCount == softwarePresentCount && softwareCount > 0)) {
                    softwareNewMessage.setText(resources.getString(R.string.import_info_software_presnet_message));
                    softwareNewLayout.setVisibility(View.GONE);
                    softwareImport.setChecked(false);
                    softwareImportPresent.setChecked(true);
                    softwarePresentLayout.setVisibility(View.VISIBLE);
                }
            }

            // Operations use the same decisions as software, but show the update layout once,
            // after the branches, instead of inside each branch.
            if ((!operationListDataPresent  && !operationDataPresent) || operationDefault) {
                operationLayout.setVisibility(View.GONE);
                operationImport.setChecked(false);
                operationImportPresent.setChecked(false);
            } else {
                // When only some operations already exist, the update box is pre-checked and the
                // new-import box keeps its layout default.
                if (operationCount > 0 && operationCount != operationPresentCount) {
                    operationImportPresent.setChecked(true);
                } else if (operationPresent || (operationCount == operationPresentCount && operationCount > 0)) {
                    // The message depends on how the branch was reached. When operationCount is
                    // above 0 (all counted operations present), the "operations" string is used.
                    // When operationPresent is true with a count of 0, the "operation" string is
                    // used.
                    operationNewMessage.setText(resources.getString(operationCount > 0 ? R.string.import_info_operations_presnet_message : R.string.import_info_operation_presnet_message));
                    operationNewLayout.setVisibility(View.GONE);
                    operationImport.setChecked(false);
                    operationImportPresent.setChecked(true);
                } else {
                    // This returns early so that the shared visibility call below is skipped when
                    // no operations exist yet. The value returned is the same dialog as at the
                    // end.
                    return result;
                }
                // Reached from either branch above, so the update layout is visible whenever some
                // or all operations already exist.
                operationPresentLayout.setVisibility(View.VISIBLE);
            }
        }

        return result;
    }
}
