/*
 * Opens the detail screen for one booking when its view is clicked. It casts the shared
 * ProjectTaskAdapter.appContext to DataOperations and calls openTaskDetail with the item's id and
 * 0; a null context makes the click do nothing.
 */
package app.ui.list2;

import android.view.View;

import app.booking.model.BookingBase;
import app.callback.DataOperations;

public class ItemClickListener implements View.OnClickListener {

    public final BookingBase item;

    public ItemClickListener(ProjectTaskAdapter owner, BookingBase item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        //context weiterbenutzen
        DataOperations dops = (DataOperations) ProjectTaskAdapter.appContext;
        if(dops != null) {
            dops.openTaskDetail(item.id, 0);
        }

    }
}
