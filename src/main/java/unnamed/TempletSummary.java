/*
 * Holds a templet id and name, reachable as public fields or through getters and setters, and
 * parcels them id first. CREATOR hands the Parcel to the private constructor, which reads both
 * values back in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 模板相关信息
 */

public final class TempletSummary implements Parcelable {
    public String templetId;
    public String templetName;

    public String getTempletId() {
        return templetId;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getTempletName() {
        return templetName;
    }

    /**
     * The parameter is named templateName but is stored in templetName, the field that
     * writeToParcel sends.
     */
    public void setTempletName(String templateName) {
        this.templetName = templateName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templetId);
        dest.writeString(templetName);
    }

    public static final Parcelable.Creator<TempletSummary> CREATOR
            = new Parcelable.Creator<TempletSummary>() {
        @Override
        public TempletSummary createFromParcel(Parcel in) {
            return new TempletSummary(in);
        }

        @Override
        public TempletSummary[] newArray(int size) {
            return new TempletSummary[size];
        }
    };

    private TempletSummary(Parcel in) {
        templetId = in.readString();
        templetName = in.readString();
    }

    /**
     * Both fields start null until set.
     */
    public TempletSummary() {
    }
}
