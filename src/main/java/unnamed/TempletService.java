/*
 * Holds a service name and id with its list of ServiceItem entries, and is parceled on its own or
 * inside a TempletInfo's service list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TempletService implements Parcelable {
    public String serviceName;
    public String serviceId;
    public List<ServiceItem> bookServiceItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceId);
        // Each item is written through ServiceItem.writeToParcel, so the items' isAnimation and
        // isExpand flags are not kept. The constructor reads the fields in this same order.
        dest.writeTypedList(this.bookServiceItems);
    }

    public TempletService() {
    }

    protected TempletService(Parcel in) {
        this.serviceName = in.readString();
        this.serviceId = in.readString();
        this.bookServiceItems = in.createTypedArrayList(ServiceItem.CREATOR);
    }

    public static final Parcelable.Creator<TempletService> CREATOR = new Parcelable.Creator<TempletService>() {
        public TempletService createFromParcel(Parcel source) {
            return new TempletService(source);
        }

        public TempletService[] newArray(int size) {
            return new TempletService[size];
        }
    };
}
