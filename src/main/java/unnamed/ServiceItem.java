/*
 * Holds one service item's id, name, picture, price, unit and description URL, and moves it
 * between components as a Parcelable or Serializable. The Parcel constructor must read the six
 * strings in the same order writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ServiceItem implements Parcelable, Serializable {
    public String serviceItemId;
    public String serviceItemName;
    public String serviceItemPicture;
    public String serviceItemPrice;
    public String serviceItemUnit;
    public String serviceDesUrl;
    /**
     * isAnimation and isExpand are not written to the parcel, so a copy rebuilt from a parcel has
     * both false.
     */
    public boolean isAnimation = false;
    public boolean isExpand = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceItemId);
        dest.writeString(this.serviceItemName);
        dest.writeString(this.serviceItemPicture);
        dest.writeString(this.serviceItemPrice);
        dest.writeString(this.serviceItemUnit);
        dest.writeString(this.serviceDesUrl);

    }

    public ServiceItem() {
    }

    protected ServiceItem(Parcel in) {
        this.serviceItemId = in.readString();
        this.serviceItemName = in.readString();
        this.serviceItemPicture = in.readString();
        this.serviceItemPrice = in.readString();
        this.serviceItemUnit = in.readString();
        this.serviceDesUrl = in.readString();
    }

    /**
     * TempletService uses this to rebuild its item list from a parcel.
     */
    public static final Parcelable.Creator<ServiceItem> CREATOR = new Parcelable.Creator<ServiceItem>() {
        public ServiceItem createFromParcel(Parcel source) {
            return new ServiceItem(source);
        }

        public ServiceItem[] newArray(int size) {
            return new ServiceItem[size];
        }
    };

}
