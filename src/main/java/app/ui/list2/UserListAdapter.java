/*
 * Binds user rows from a cursor into items with a display name, a company and an active checkbox.
 * bindView builds the display name from forename, surname and an optional title, and stores the
 * active flag as a tag on the item view alongside the checkbox state.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class UserListAdapter extends CursorRecyclerAdapter {


    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView companyView;
        public CheckBox activeCheckBox;

        public UserViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            companyView = (TextView) itemView.findViewById(R.id.company);
            activeCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        }
    }


    public UserListAdapter(Context context, Cursor cursor) {

        super(null);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = BillingDbUtils.inflateView(parent, R.layout.user_list_item, parent, false);

        return new UserViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        UserViewHolder holder = (UserViewHolder) viewHolder;

        long userId = cursor.getLong(cursor.getColumnIndex("_id"));
        boolean isActive = cursor.getInt(cursor.getColumnIndex("activ")) == 1;
        String title = cursor.getString(cursor.getColumnIndex("a_t"));
        String forename = cursor.getString(cursor.getColumnIndex("forename"));
        String surname = cursor.getString(cursor.getColumnIndex("surname"));

        String row;

        // forename and surname must be non-null here, because isEmpty and trim are called on them.
        // An empty forename gives only the trimmed surname; otherwise "Ann " and " Lee" become
        // "Ann Lee".
        if (forename.isEmpty()) {

            row = surname.trim();

        } else {

            row = forename.trim() + " " + surname.trim();

        }

        // A non-empty title is joined in front with a space through joinThreeStrings. A null or
        // empty title leaves the name unchanged.
        if (title != null && !title.isEmpty()) {

            row = BillingDbUtils.joinThreeStrings(title, " ", row);

        }

        String name = row;
        // The "name" column holds the company shown under the user's name.
        String company = cursor.getString(cursor.getColumnIndex("name"));


        holder.nameView.setText(name);
        holder.companyView.setText(company);

        if (isActive) {

            holder.activeCheckBox.setChecked(true);

        } else {

            holder.activeCheckBox.setChecked(false);

        }

        // The tag under USER_ITEM_ACTIVE_TAG lets code that holds the item view read the active
        // state without the checkbox.
        holder.itemView.setTag(R.id.USER_ITEM_ACTIVE_TAG, isActive);

    }

}
