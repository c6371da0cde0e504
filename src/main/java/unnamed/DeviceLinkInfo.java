/*
 * Carries seven string fields of a device link across Android Parcels: writeToParcel writes them
 * in declaration order and the protected Parcel constructor reads them back in that same order,
 * which CREATOR relies on. No no-argument constructor is declared, so instances come only through
 * CREATOR or through that constructor from this package or a subclass.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 设备链接信息
 */

public class DeviceLinkInfo implements Parcelable {

    public String ddns;
    public String deviceTypeId;
    public String factoryTypeId;
    public String linkInfo;
    public String linkTypeId;
    public String passwd;
    public String status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ddns);
        dest.writeString(deviceTypeId);
        dest.writeString(factoryTypeId);
        dest.writeString(linkInfo);
        dest.writeString(linkTypeId);
        dest.writeString(passwd);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<DeviceLinkInfo> CREATOR
            = new Parcelable.Creator<DeviceLinkInfo>() {
        @Override
        public DeviceLinkInfo createFromParcel(Parcel in) {
            return new DeviceLinkInfo(in);
        }

        @Override
        public DeviceLinkInfo[] newArray(int size) {
            return new DeviceLinkInfo[size];
        }
    };

    /**
     * Each readString takes the next value written, so reordering a line here without the same
     * change in writeToParcel shifts every later field.
     */
    protected DeviceLinkInfo(Parcel in) {
        ddns = in.readString();
        deviceTypeId = in.readString();
        factoryTypeId = in.readString();
        linkInfo = in.readString();
        linkTypeId = in.readString();
        passwd = in.readString();
        status = in.readString();
    }
}
