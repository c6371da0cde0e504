/*
 * Records a user name, a callIntegral value and a call time as strings and parcels them in that
 * order. The private Parcel constructor, reached through CREATOR, reads the three values back in
 * the same order; otherwise a record is built with the no-argument constructor and the setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分调用记录
 */
public class IntegralCallRecord implements Parcelable {


    private String userName;
    private String callIntegral;
    private String callTime;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.callIntegral);
        dest.writeString(this.callTime);
    }

    public IntegralCallRecord() {
    }

    /**
     * Order must match writeToParcel, since the Parcel keeps values by position with no field
     * names.
     */
    private IntegralCallRecord(Parcel in) {
        this.userName = in.readString();
        this.callIntegral = in.readString();
        this.callTime = in.readString();
    }

    public static final Creator<IntegralCallRecord> CREATOR = new Creator<IntegralCallRecord>() {
        @Override
        public IntegralCallRecord createFromParcel(Parcel source) {
            return new IntegralCallRecord(source);
        }

        @Override
        public IntegralCallRecord[] newArray(int size) {
            return new IntegralCallRecord[size];
        }
    };

    /**
     * Accessors store and return values unchecked, null included.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCallIntegral() {
        return callIntegral;
    }

    public void setCallIntegral(String callIntegral) {
        this.callIntegral = callIntegral;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

}
