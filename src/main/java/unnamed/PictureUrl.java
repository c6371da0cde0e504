/*
 * Holds a full-size and a thumbnail image path and supports both Parcel and Java serialization.
 * The parcel carries entireUrl then entireSmallUrl. RepairDetail writes and reads these same two
 * strings inline for each list entry, so the two classes share this order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Description: 上传图片封装类
 */
public class PictureUrl implements Parcelable, Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible class
     * changes. StaffTask serializes lists of this type.
     */
    private static final long serialVersionUID = 4574087419981355703L;
    /**
     * 原图片路径
     */
    public String entireUrl;
    /**
     * 缩略图路径
     */
    public String entireSmallUrl;

    public PictureUrl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.entireUrl);
        dest.writeString(this.entireSmallUrl);
    }

    public static final Parcelable.Creator<PictureUrl> CREATOR = new Parcelable.Creator<PictureUrl>() {
        @Override
        public PictureUrl createFromParcel(Parcel source) {
            return create(source);
        }

        public PictureUrl create(Parcel source) {
            return new PictureUrl(source);
        }

        @Override
        public PictureUrl[] newArray(int size) {
            return new PictureUrl[size];
        }
    };

    private PictureUrl(Parcel _parcel) {
        entireUrl = _parcel.readString();
        entireSmallUrl = _parcel.readString();
    }

}
