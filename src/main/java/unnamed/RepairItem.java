/*
 * Repair item with a code, a name, a description and a sort value, passed between components
 * through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** 报修项目实体 */
public class RepairItem implements Parcelable {

	public String repairCode;// 项目编码
	public String repairName; // 项目名
	public String repairDescription; // 项目描述
	public String repairSort; // 报修项目排序

	public RepairItem() {

	}

	/**
	 * Reads repairCode, repairName, repairDescription, repairSort in the order writeToParcel
	 * writes them; the two methods must change together.
	 */
	private RepairItem(Parcel in) {
		repairCode = in.readString();
		repairName = in.readString();
		repairDescription = in.readString();
		repairSort = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(repairCode);
		dest.writeString(repairName);
		dest.writeString(repairDescription);
		dest.writeString(repairSort);
	}

	/**
	 * The Creator's typed helpers build RepairItem objects and arrays, and the untyped newArray
	 * and createFromParcel forward to them.
	 */
	public static final Parcelable.Creator<RepairItem> CREATOR = new Creator() {

		public RepairItem fromParcel(Parcel source) {
			return new RepairItem(source);
		}

		public RepairItem[] newTypedArray(int size) {
			return new RepairItem[size];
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
