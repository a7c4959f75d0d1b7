/*
 * Prepares the shared user form for a new entry and saves it as a new row. onCreateView prefills a
 * random UUID and default radio choices. insertValues inserts the collected values into the user
 * table, calling ActivityStore.deactivateAll first when the active box is checked.
 */
package app.ui.user;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.export.schema.UserTable;
import app.store.ActivityStore;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

import java.util.UUID;

public class UserAddFragment extends UserAddOrEditFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A fresh random UUID is put in the field, so each new entry starts with its own
        // identifier.
        uuidEdit.setText(UUID.randomUUID().toString());
        roundRadio.setChecked(true);
        modul5Radio.setChecked(true);
        return view;
    }

    //determines the menu in this Fragment
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public Uri insertValues(ContentValues uservalues){
        if (activeCheckBox.isChecked()) {
            ActivityStore.deactivateAll(getActivity());
        }
        // The URI returned by the content resolver is passed back to the caller unchanged.
        Uri uri = getActivity().getContentResolver().insert(UserTable.uri, uservalues);
        BillingDbUtils.showToastFromText(resources, R.string.user_add_toast, getActivity(),
                Toast.LENGTH_SHORT);
        return uri;
    }
}
