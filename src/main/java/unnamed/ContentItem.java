/*
 * Holds one content entry (title, id, url, two picture values, time, read and praise counts, and
 * two flags) and passes it through a Parcel as ten strings in declaration order. writeToParcel and
 * the private constructor must list the fields in the same order; an item parcelled through
 * ContentBatch carries only the first eight.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentItem implements Parcelable {

    public String contentTitle;
    public String contentId;
    public String contentUrl;
    public String contentPic;
    public String contentSmallPic;
    public String createTime;
    /**
     * readCount and praiseCount are strings, copied as-is with no numeric parsing.
     */
    public String readCount;
    public String praiseCount;
    public String collectFlag;
    public String complaintFlag;
    public ContentItem() {
    }

    private ContentItem(Parcel in) {
        contentTitle = in.readString();
        contentId = in.readString();
        contentUrl = in.readString();
        contentPic = in.readString();
        contentSmallPic = in.readString();
        createTime = in.readString();
        readCount = in.readString();
        praiseCount = in.readString();
        // The two flags are read last, so a parcel written with only eight strings per item cannot
        // be read by this constructor.
        collectFlag = in.readString();
        complaintFlag =in.readString();
    }

    public static final Creator<ContentItem> CREATOR = new Creator<ContentItem>() {
        @Override
        public ContentItem createFromParcel(Parcel in) {
            return new ContentItem(in);
        }

        @Override
        public ContentItem[] newArray(int size) {
            return new ContentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contentTitle);
        dest.writeString(contentId);
        dest.writeString(contentUrl);
        dest.writeString(contentPic);
        dest.writeString(contentSmallPic);
        dest.writeString(createTime);
        dest.writeString(readCount);
        dest.writeString(praiseCount);
        dest.writeString(collectFlag);
        dest.writeString(complaintFlag);
    }
}
