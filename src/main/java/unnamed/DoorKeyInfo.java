/*
 * Holds a door key record as eight strings and moves it across Android component boundaries
 * through the Parcelable contract. writeToParcel flattens the fields in declaration order, and the
 * Parcel constructor that CREATOR calls reads them back in that same order. Adding or reordering a
 * field means changing both together, or every later value lands in the wrong field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 门钥匙信息
 */

public class DoorKeyInfo implements Parcelable {
    /**
     * 钥匙码
     */
    public String keyCode;
    /**
     * 锁名字
     */
    public String lockName;
    /**
     * 社区名字
     */
    public String community;
    /**
     * 开锁用户 ID
     */
    public String userId;
    /**
     * 钥匙失效时间
     */
    public String endTime;
    /**
     * 门禁名字
     */
    public String doorTitle;
    /**
     * 门禁 ID
     */
    public String deviceId;
    /**
     * 门禁码
     */
    public String deviceCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyCode);
        dest.writeString(this.lockName);
        dest.writeString(this.community);
        dest.writeString(this.userId);
        dest.writeString(this.endTime);
        dest.writeString(this.doorTitle);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceCode);
    }

    public DoorKeyInfo() {
    }

    /**
     * Protected rather than private, so a subclass can reuse this read sequence. Strings written
     * as null by writeToParcel come back as null.
     */
    protected DoorKeyInfo(Parcel in) {
        this.keyCode = in.readString();
        this.lockName = in.readString();
        this.community = in.readString();
        this.userId = in.readString();
        this.endTime = in.readString();
        this.doorTitle = in.readString();
        this.deviceId = in.readString();
        this.deviceCode = in.readString();
    }

    public static final Creator<DoorKeyInfo> CREATOR = new Creator<DoorKeyInfo>() {
        @Override
        public DoorKeyInfo createFromParcel(Parcel source) {
            return new DoorKeyInfo(source);
        }

        @Override
        public DoorKeyInfo[] newArray(int size) {
            return new DoorKeyInfo[size];
        }
    };
}
