/*
 * Payee details that can be parcelled or serialized: a service type, an account ID and name, and a
 * payment type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 收款实体
 */
public final class PayeeInfo implements Parcelable, Serializable {
	/**
	 * A fresh object starts with "8" here and empty strings in the others; the parcel constructor
	 * replaces all four with whatever was written.
	 */
	public String serviceType = "8";// 缴费类型
	public String payeeAcctId = "";// 收款方Id
	public String payeeAcctName = "";// 收款方名字
	public String paymentType = "";// 默认0

	public PayeeInfo() {

	}

	/**
	 * Reads in the same order writeToParcel writes: serviceType, payeeAcctId, payeeAcctName,
	 * paymentType.
	 */
	private PayeeInfo(Parcel in) {
		serviceType = in.readString();
		payeeAcctId = in.readString();
		payeeAcctName = in.readString();
		paymentType = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(serviceType);
		dest.writeString(payeeAcctId);
		dest.writeString(payeeAcctName);
		dest.writeString(paymentType);
	}

	public static final Parcelable.Creator<PayeeInfo> CREATOR = new Creator() {

		public PayeeInfo fromParcel(Parcel source) {
			return new PayeeInfo(source);
		}

		public PayeeInfo[] newTypedArray(int size) {
			return new PayeeInfo[size];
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
}
