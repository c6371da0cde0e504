/*
 * Carries a list of ApplyItem records across an Android Parcel by flattening each item into its
 * string fields, because ApplyItem itself is only Serializable. The parcel constructor must mirror
 * writeToParcel exactly: one count, then the same fields per item in the same order. subData is
 * neither written nor read, so after a round trip it is null. Each rebuilt item has a null reason
 * and an empty pictureUrlList.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApplyListData implements Parcelable {
    public ApplyItem subData = null;
    /**
     * Starts empty, so an object whose list was never replaced writes a count of 0.
     */
    public List<ApplyItem> subList = new ArrayList<ApplyItem>();

    public ApplyListData() {
    }

    public List<ApplyItem> getSubList() {
        return subList;
    }

    /**
     * Stores the given reference as is; subList must not be null when writeToParcel runs, because
     * its size is read first.
     */
    public void setSubList(List<ApplyItem> subList) {
        this.subList = subList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the item count, then eight strings per item in list order. The reason
        // and pictureUrlList of each item are left out.
        dest.writeInt(this.subList.size());
        for (int i = 0; i < this.subList.size(); i++) {
            dest.writeString(subList.get(i).id);
            dest.writeString(subList.get(i).userName);
            dest.writeString(subList.get(i).addr);
            dest.writeString(subList.get(i).indbTime);
            dest.writeString(subList.get(i).checkState);
            dest.writeString(subList.get(i).checkName);
            dest.writeString(subList.get(i).url1);
            dest.writeString(subList.get(i).url2);
        }
    }

    public static final Parcelable.Creator<ApplyListData> CREATOR = new Creator<ApplyListData>() {

        @Override
        public ApplyListData createFromParcel(Parcel source) {
            return new ApplyListData(source);
        }

        @Override
        public ApplyListData[] newArray(int size) {
            return new ApplyListData[size];
        }
    };

    private ApplyListData(Parcel source) {
        // The count decides how many groups of strings are read; a count of 2 makes the loop
        // consume 16 strings.
        int count = source.readInt();
        for (int i = 0; i < count; i++) {
            // The item is appended before its fields are set. Because subList starts empty, index
            // i always points at the item just added.
            subList.add(new ApplyItem());
            subList.get(i).id = source.readString();
            subList.get(i).userName = source.readString();
            subList.get(i).addr = source.readString();
            subList.get(i).indbTime = source.readString();
            subList.get(i).checkState = source.readString();
            subList.get(i).checkName = source.readString();
            subList.get(i).url1 = source.readString();
            subList.get(i).url2 = source.readString();
        }
    }
}
