/*
 * Parcelable wrapper around a single flag string. writeToParcel writes it and the private
 * constructor reads it back, so a null flag comes back as null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FlagData implements Parcelable {
    public String flag;

    /**
     * Leaves flag null until it is assigned.
     */
    public FlagData() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.flag);
    }

    public static final Creator<FlagData> CREATOR = new Creator<FlagData>() {
        public FlagData createFromParcel(Parcel in) {
            return new FlagData(in);
        }

        public FlagData[] newArray(int size) {
            return new FlagData[size];
        }
    };

    private FlagData(Parcel in) {
        this.flag = in.readString();
    }
}
