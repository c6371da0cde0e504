/*
 * Parcelable record of one piece of content: its title, id, display address, picture, creation
 * time, type and two flag strings. writeToParcel writes the eight strings in declaration order,
 * the protected constructor reads them back in that order, and the CREATOR connects the
 * constructor to Android unparceling. The class is not final, so a subclass that adds fields must
 * write and read them after these eight.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentCollectData implements Parcelable{
    public String contentTitle;  //内容标题
    public String contentId;  //内容id
    public String contentUrl;  //内容展示地址
    public String contentPic;  //内容对应图片
    public String createTime;  //内容发布时间
    public String collectType;  //内容类型
    public String collectFlag;  //收藏标识
    public String complaintFlag;  //举报标识

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentId);
        dest.writeString(this.contentUrl);
        dest.writeString(this.contentPic);
        dest.writeString(this.createTime);
        dest.writeString(this.collectType);
        dest.writeString(this.collectFlag);
        dest.writeString(this.complaintFlag);

    }

    public ContentCollectData() {
    }

    /**
     * Protected, so a subclass can build its own parcel constructor by calling super(in) first,
     * before reading any fields of its own.
     */
    protected ContentCollectData(Parcel in) {
        this.contentTitle = in.readString();
        this.contentId = in.readString();
        this.contentUrl = in.readString();
        this.contentPic = in.readString();
        this.createTime = in.readString();
        this.collectType = in.readString();
        this.collectFlag = in.readString();
        this.complaintFlag = in.readString();
    }

    public static final Parcelable.Creator<ContentCollectData> CREATOR = new Parcelable.Creator<ContentCollectData>() {
        @Override
        public ContentCollectData createFromParcel(Parcel source) {
            return new ContentCollectData(source);
        }

        @Override
        public ContentCollectData[] newArray(int size) {
            return new ContentCollectData[size];
        }
    };
}
