/*
 * Holds one classType string and can travel either as a Parcelable, which writes and reads just
 * that string, or as a Serializable.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Summary of an organization list of the telephone query: classType "1" service hotlines, "2"
 * emergency numbers.
 */
public class OrgSubData implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String classType;

    public String getClassType() {
        return classType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only classType is parcelled, so any state added to the class must be written here and
        // read in createFromParcel in the same order.
        dest.writeString(classType);
    }

    public static final Creator<OrgSubData> CREATOR = new Creator<OrgSubData>() {
        public OrgSubData createFromParcel(Parcel in) {
            OrgSubData data = new OrgSubData();
            data.classType = in.readString();
            return data;
        }

        public OrgSubData[] newArray(int size) {
            return new OrgSubData[size];
        }
    };
}
