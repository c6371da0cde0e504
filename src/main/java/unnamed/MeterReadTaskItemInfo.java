/*
 * Carries a meter type with its display name, a building name and code, and a finish-progress
 * string for one entry of a meter-reading task. It can travel between Android components as a
 * Parcelable, rebuilt by CREATOR through the private Parcel constructor. It can also be duplicated
 * with deepCopy, which relies on its Serializable side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 抄表任务详情的扩展信息抄表进度
 *
 */
public class MeterReadTaskItemInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -2392035689312790616L;

    public String meterType;
    public String meterTypeName;

    public String buildingName;
    public String buildingCode;
    public String finishPercent;// 完成进度

    public MeterReadTaskItemInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order meterType, meterTypeName, buildingName, buildingCode, finishPercent must
        // equal the read order in the Parcel constructor; swapping any two would put values into
        // the wrong fields on the receiving side.
        dest.writeString(meterType);
        dest.writeString(meterTypeName);
        dest.writeString(buildingName);
        dest.writeString(buildingCode);
        dest.writeString(finishPercent);
    }

    private MeterReadTaskItemInfo(Parcel in) {
        meterType = in.readString();
        meterTypeName = in.readString();
        buildingName = in.readString();
        buildingCode = in.readString();
        finishPercent = in.readString();

    }

    public static final Parcelable.Creator<MeterReadTaskItemInfo> CREATOR = new Parcelable.Creator<MeterReadTaskItemInfo>() {
        @Override
        public MeterReadTaskItemInfo createFromParcel(Parcel source) {
            return new MeterReadTaskItemInfo(source);
        }

        @Override
        public MeterReadTaskItemInfo[] newArray(int size) {
            return new MeterReadTaskItemInfo[size];
        }
    };

    @Override
    public String toString() {
        return "MeterReadTaskItemInfo [meterType=" + meterType
                + ", meterTypeName=" + meterTypeName + ", buildingName="
                + buildingName + ", buildingCode=" + buildingCode
                + ", finishPercent=" + finishPercent + "]";
    }

    /**
     * Serializes this object to a byte array and deserializes it again, returning a separate
     * instance with equal field values; the caller must cast the result and handle both checked
     * exceptions.
     */
    public Object deepCopy() throws IOException, ClassNotFoundException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();

    }

}
