/*
 * Fee item with a code, a name and an amount that can travel through a Parcel or through Java
 * serialization.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 项目缴费实体
 */
public final class PayItem implements Parcelable, Serializable {

	private static final long serialVersionUID = -40688648030064L;
	/**
	 * The empty-string defaults hold only for objects built with the public constructor; if a
	 * parcel carried null, the parcel constructor stores null here.
	 */
	public String itemcode = "";// 项目编码
	public String itemname = "";// 项目名称
	public String fee = ""; // 费用

	public PayItem() {

	}

	/**
	 * Reads in write order: itemcode, itemname, fee.
	 */
	private PayItem(Parcel in) {
		itemcode = in.readString();
		itemname = in.readString();
		fee = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(itemcode);
		dest.writeString(itemname);
		dest.writeString(fee);

	}

	public static final Parcelable.Creator<PayItem> CREATOR = new Creator() {

		public PayItem fromParcel(Parcel source) {
			return new PayItem(source);
		}

		public PayItem[] newTypedArray(int size) {
			return new PayItem[size];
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
