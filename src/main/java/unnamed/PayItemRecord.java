/*
 * Record of one fee item with its name, paid flag, amount and time, passed through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 缴费项目记录
 */
public final class PayItemRecord implements Parcelable {
	public String itemname; // 名称
	public String paytag; // 是否已缴费

	public String fee; // 金额
	public String time; // 时间

	public PayItemRecord() {

	}

	/**
	 * Reads the four strings in the order writeToParcel writes them.
	 */
	private PayItemRecord(Parcel in) {
		itemname = in.readString();
		paytag = in.readString();
		fee = in.readString();
		time = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PayItemRecord> CREATOR = new Creator() {
		public PayItemRecord fromParcel(Parcel source) {
			return new PayItemRecord(source);
		}

		public PayItemRecord[] newTypedArray(int size) {
			return new PayItemRecord[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newTypedArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}
	};

	/**
	 * writeToParcel sits after CREATOR here, but it must still write itemname, paytag, fee, time
	 * in the order the private constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemname);
		dest.writeString(paytag);
		dest.writeString(fee);
		dest.writeString(time);
	}
}
