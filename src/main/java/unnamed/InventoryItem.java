/*
 * Pairs an item code with an item name and can be passed either as a Parcelable or through Java
 * serialization.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Inventory item code and name.
 */
public final class InventoryItem implements Parcelable, Serializable {
    /**
     * Both fields start as empty strings, but the Parcel constructor overwrites them with whatever
     * was written, so a parcelled item can hold null.
     */
    public String invItemCode = "";
    public String invItemName = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(invItemCode);
        dest.writeString(invItemName);
    }

    public static final Parcelable.Creator<InventoryItem> CREATOR
            = new Parcelable.Creator<InventoryItem>() {
        @Override
        public InventoryItem createFromParcel(Parcel in) {
            return new InventoryItem(in);
        }

        @Override
        public InventoryItem[] newArray(int size) {
            return new InventoryItem[size];
        }
    };

    private InventoryItem(Parcel in) {
        invItemCode = in.readString();
        invItemName = in.readString();
    }

    public InventoryItem() {
    }
}
