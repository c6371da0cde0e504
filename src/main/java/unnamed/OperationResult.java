/*
 * Holds a result flag and a result message as strings and parcels them flag first. The private
 * Parcel constructor, used by CREATOR, reads them back in that order, so both methods must change
 * together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 操作结果：结果标志及结果信息
 */

public class OperationResult implements Parcelable {


    /**
     * No set of allowed flag values is enforced here; any string, or null, can be stored and
     * parcelled.
     */
    private String resultFlag;
    private String resultMess;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultFlag);
        dest.writeString(this.resultMess);
    }

    /**
     * Both fields stay null until set.
     */
    public OperationResult() {
    }


    private OperationResult(Parcel in) {
        this.resultFlag = in.readString();
        this.resultMess = in.readString();
    }

    public static final Creator<OperationResult> CREATOR = new Creator<OperationResult>() {
        @Override
        public OperationResult createFromParcel(Parcel in) {
            return new OperationResult(in);
        }

        @Override
        public OperationResult[] newArray(int size) {
            return new OperationResult[size];
        }
    };

    public String getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    public String getResultMess() {
        return resultMess;
    }

    public void setResultMess(String resultMess) {
        this.resultMess = resultMess;
    }
}
