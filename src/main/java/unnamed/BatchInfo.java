/*
 * Carries one batch identifier through an Android Parcel; writeToParcel and the private Parcel
 * constructor both handle only batchId, so the two must change together if fields are added.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class BatchInfo implements Parcelable {
    public String batchId;

    /**
     * Leaves batchId null, which writeString accepts and readString hands back as null.
     */
    public BatchInfo() {
    }

    private BatchInfo(Parcel in) {
        batchId = in.readString();
    }

    public static final Creator<BatchInfo> CREATOR = new Creator<BatchInfo>() {
        @Override
        public BatchInfo createFromParcel(Parcel in) {
            return new BatchInfo(in);
        }

        @Override
        public BatchInfo[] newArray(int size) {
            return new BatchInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(batchId);
    }
}
