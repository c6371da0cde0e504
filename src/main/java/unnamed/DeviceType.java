/*
 * Describes one device type offered for adding: a code, a name and an image URL. There are no
 * setters, so the fields are only filled by direct assignment such as in CREATOR; writeToParcel
 * and CREATOR carry the three strings in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One kind of intelligent device offered for adding (list of the intelligent device query).
 */
public class DeviceType implements Parcelable {
    private String typeCode;
    private String typeName;
    private String imgUrl;

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeCode);
        dest.writeString(typeName);
        dest.writeString(imgUrl);
    }

    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        public DeviceType createFromParcel(Parcel in) {
            // Builds through the default constructor and assigns the private fields directly,
            // reading them in the order writeToParcel wrote them.
            DeviceType type = new DeviceType();
            type.typeCode = in.readString();
            type.typeName = in.readString();
            type.imgUrl = in.readString();
            return type;
        }

        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };
}
