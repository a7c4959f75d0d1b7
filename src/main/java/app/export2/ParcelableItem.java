/*
 * Name and description pair with a selection flag that Android can pass between components as a
 * Parcel. writeToParcel and the Parcel constructor must use the same order: name, description,
 * then selected as one byte. CREATOR is the static hook Android uses to rebuild instances from a
 * Parcel.
 */
package app.export2;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements Parcelable {

    /**
     * Required static field. createFromParcel delegates to the Parcel constructor, and newArray
     * just allocates.
     */
    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };
    public String name;
    public String description;
    public boolean selected;

    public ParcelableItem(String name, String description) {
        this.name = name;
        this.description = description;
        // New items start selected.
        this.selected = true;
    }

    public ParcelableItem(Parcel in) {
        name = in.readString();
        description = in.readString();
        // Any non-zero byte counts as selected, matching the 1 or 0 written in writeToParcel.
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
