package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 设备信息
 */
public final class DeviceInfo3 implements Parcelable{
    public String typeName;
    public String imgurl;
    public String id;
    public String deviceType;
    public String deviceName;
    public String deviceUid;
    public String deviceDdns;
    public String shareType;
    public String shareTypeName;

    /**
     * deviceState is written and read by the parcel methods after the strings, so a copy made
     * through CREATOR keeps the source's value.
     */
    public int deviceState;


    /**
     * This constructor is public; it reads the nine strings and deviceState in the order
     * writeToParcel writes them.
     */
    public DeviceInfo3 (Parcel in) {
        typeName = in.readString();
        imgurl = in.readString();
        id = in.readString();
        deviceType = in.readString();
        deviceName = in.readString();
        deviceUid = in.readString();
        deviceDdns = in.readString();
        shareType = in.readString();
        shareTypeName = in.readString();
        deviceState = in.readInt();
    }

    public DeviceInfo3 () {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must exactly match the reads in the Parcel constructor.
        dest.writeString(typeName);
        dest.writeString(imgurl);
        dest.writeString(id);
        dest.writeString(deviceType);
        dest.writeString(deviceName);
        dest.writeString(deviceUid);
        dest.writeString(deviceDdns);
        dest.writeString(shareType);
        dest.writeString(shareTypeName);
        dest.writeInt(deviceState);
    }

    public static final Parcelable.Creator<DeviceInfo3> CREATOR
            = new Parcelable.Creator<DeviceInfo3>() {
        @Override
        public DeviceInfo3 createFromParcel(Parcel in) {
            return new DeviceInfo3(in);
        }

        @Override
        public DeviceInfo3[] newArray(int size) {
            return new DeviceInfo3[size];
        }
    };

}
