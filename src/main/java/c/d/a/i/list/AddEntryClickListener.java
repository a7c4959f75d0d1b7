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
        // Reads currentPath at click time, so the dialog targets the folder shown now.
        fragment.showAddDialog(fragment.currentPath, R.array.add_entry);
    }
}
