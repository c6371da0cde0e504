package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class MeterReadResult implements Parcelable {
	public String resultCode;
	public String currentRecordData;// 本次示数
	public String currentRecordDate;// 本次上传时间

	public String checkState; // 当前抄表状态

	public MeterReadResult() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order resultCode, currentRecordData, currentRecordDate, checkState must match the reads in
		// the Parcel constructor. A mismatch shifts every later value into the wrong field.
		dest.writeString(resultCode);
		dest.writeString(currentRecordData);
		dest.writeString(currentRecordDate);
		dest.writeString(checkState);
	}

	private MeterReadResult(Parcel in) {
		resultCode = in.readString();
		currentRecordData = in.readString();
		currentRecordDate = in.readString();
		checkState = in.readString();
	}

	public static final Parcelable.Creator<MeterReadResult> CREATOR = new Parcelable.Creator<MeterReadResult>() {
		@Override
		public MeterReadResult createFromParcel(Parcel source) {
			return new MeterReadResult(source);
		}

		@Override
		public MeterReadResult[] newArray(int size) {
			return new MeterReadResult[size];
		}
	};
}
