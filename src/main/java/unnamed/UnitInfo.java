/*
 * Holds a unit's name and code and passes them between Android components as a Parcelable, written
 * and read back in name-then-code order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 某一单元信息
 *
 */
public class UnitInfo implements Parcelable {
	public String unitName;
	public String unitCode;

	public UnitInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(unitName);
		dest.writeString(unitCode);
	}

	/**
	 * Must read unitName before unitCode to match writeToParcel.
	 */
	private UnitInfo(Parcel in) {
		unitName = in.readString();
		unitCode = in.readString();
	}

	public static final Parcelable.Creator<UnitInfo> CREATOR = new Parcelable.Creator<UnitInfo>() {
		@Override
		public UnitInfo createFromParcel(Parcel source) {
			return new UnitInfo(source);
		}

		@Override
		public UnitInfo[] newArray(int size) {
			return new UnitInfo[size];
		}
	};
}
