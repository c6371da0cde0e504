/*
 * One payment history entry that works with a Parcel or Java serialization: payer, payment type,
 * item, fee, update time and house description.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class PaymentRecord implements Parcelable, Serializable {

	private static final long serialVersionUID = -40864861968030064L;
	/**
	 * The empty-string defaults apply to the public constructor only; values read from a parcel
	 * replace them, null included.
	 */
	public String payfrom = "";// 缴费方
	public String paytype = "";// 缴费类型
	public String itemname = "";// 缴费项目
	public String fee = ""; // 费用
	public String updatetime = "";// 时间
	public String houseinfo = "";// 房产详述

	public PaymentRecord() {

	}

	/**
	 * Reads the six strings in the order writeToParcel writes them; any reordering would shift
	 * every later value into the wrong field.
	 */
	protected PaymentRecord(Parcel in) {
		payfrom = in.readString();
		paytype = in.readString();
		itemname = in.readString();
		fee = in.readString();
		updatetime = in.readString();
		houseinfo = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(payfrom);
		dest.writeString(paytype);
		dest.writeString(itemname);
		dest.writeString(fee);
		dest.writeString(updatetime);
		dest.writeString(houseinfo);

	}

	public static final Parcelable.Creator<PaymentRecord> CREATOR = new Creator() {

		public PaymentRecord fromParcel(Parcel source) {
			return new PaymentRecord(source);
		}

		public PaymentRecord[] newTypedArray(int size) {
			return new PaymentRecord[size];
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
