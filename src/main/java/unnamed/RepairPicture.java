/*
 * Pairs a fault photo with its small version and passes both strings through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** 故障照片实体 */
public class RepairPicture implements Parcelable {

	public String repairPicture;// 故障照片
	public String repairPictureSmall;//故障照片（小）

	public RepairPicture() {

	}

	/**
	 * Reads repairPicture and then repairPictureSmall, matching the write order so the full and
	 * small values do not swap.
	 */
	private RepairPicture(Parcel in) {
		repairPicture = in.readString();
		repairPictureSmall = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(repairPicture);
		dest.writeString(repairPictureSmall);
	}

	/**
	 * The Creator forwards the untyped calls to fromParcel and newTypedArray.
	 */
	public static final Parcelable.Creator<RepairPicture> CREATOR = new Creator() {

		public RepairPicture fromParcel(Parcel source) {
			return new RepairPicture(source);
		}

		public RepairPicture[] newTypedArray(int size) {
			return new RepairPicture[size];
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
