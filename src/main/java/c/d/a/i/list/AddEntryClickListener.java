package c.d.a.i.list;

import android.view.View;

import com.telridor.raldaza.R;

public class AddEntryClickListener implements View.OnClickListener {
    public final BaseListFragment fragment;

    public AddEntryClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The answer goes back to this fragment by its tag; it adds to the folder shown then.
        fragment.showAddDialog(fragment.getTag(), R.array.add_entry);
    }
}
