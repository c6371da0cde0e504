/*
 * Bill line that passes through a Parcel: item name and code, bill ID, fee, date range and a
 * selected flag.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账单实体
 */
public final class SelectableBill implements Parcelable {

	/**
	 * isCheck is a separate in-memory flag. writeToParcel does not write it, and an object rebuilt
	 * from a parcel gets its initializer value, true.
	 */
	public boolean isCheck = true;
	public String itemname; // 项目名
	public String itemcode; // 项目编码
	public String billid; // 账单Id
	public String fee; // 费用
	public String startdate; // 开始时间
	public String enddate; // 结束时间
	public String isChecked;//0：未选中，1：选中


	public SelectableBill() {

	}

	/**
	 * Reads the seven strings in the order writeToParcel writes them, from itemname to isChecked;
	 * a change to either list must be made in both.
	 */
	private SelectableBill(Parcel in) {
		itemname = in.readString();
		itemcode = in.readString();
		billid = in.readString();
		fee = in.readString();
		startdate = in.readString();
		enddate = in.readString();
		isChecked = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(itemname);
		dest.writeString(itemcode);
		dest.writeString(billid);
		dest.writeString(fee);
		dest.writeString(startdate);
		dest.writeString(enddate);
		dest.writeString(isChecked);

	}

	public static final Parcelable.Creator<SelectableBill> CREATOR = new Creator() {

		public SelectableBill fromParcel(Parcel source) {
			return new SelectableBill(source);
		}

		public SelectableBill[] newTypedArray(int size) {
			return new SelectableBill[size];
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
