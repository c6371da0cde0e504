/*
 * Bundles a batch id with a list of content items and writes the whole batch into one Parcel as
 * batchId, the item count, then each item's fields in turn. The private constructor reads that
 * same sequence and builds fresh BatchInfo and ContentItem objects itself, instead of using their
 * own parcel code, so items here carry fewer fields than a ContentItem parcelled alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ContentBatch implements Parcelable {
    /**
     * subData and subList start null on a no-arg instance; writeToParcel dereferences both, so
     * both must be set before parcelling.
     */
    public BatchInfo subData;

    public ContentBatch() {
    }

    public List<ContentItem> subList;

    private ContentBatch(Parcel in) {
        subData = new BatchInfo();
        subData.batchId = in.readString();
        // size is the subList.size() that writeToParcel wrote; zero gives an empty but non-null
        // list.
        int size = in.readInt();
        subList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // collectFlag and complaintFlag stay null on items rebuilt here.
            subList.add(new ContentItem());
            subList.get(i).contentTitle = in.readString();
            subList.get(i).contentId = in.readString();
            subList.get(i).contentUrl = in.readString();
            subList.get(i).contentPic = in.readString();
            subList.get(i).contentSmallPic = in.readString();
            subList.get(i).createTime = in.readString();
            subList.get(i).readCount = in.readString();
            subList.get(i).praiseCount = in.readString();
        }
    }

    public static final Creator<ContentBatch> CREATOR = new Creator<ContentBatch>() {
        @Override
        public ContentBatch createFromParcel(Parcel in) {
            return new ContentBatch(in);
        }

        @Override
        public ContentBatch[] newArray(int size) {
            return new ContentBatch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes batchId, the item count, then eight strings per item from contentTitle to
     * praiseCount. collectFlag and complaintFlag are not part of this layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subData.batchId);
        dest.writeInt(subList.size());
        for (int i = 0; i < subList.size(); i++) {
            dest.writeString(subList.get(i).contentTitle);
            dest.writeString(subList.get(i).contentId);
            dest.writeString(subList.get(i).contentUrl);
            dest.writeString(subList.get(i).contentPic);
            dest.writeString(subList.get(i).contentSmallPic);
            dest.writeString(subList.get(i).createTime);
            dest.writeString(subList.get(i).readCount);
            dest.writeString(subList.get(i).praiseCount);
        }
    }
}
