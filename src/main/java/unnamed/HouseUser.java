/*
 * Holds a house ID, house description and account holder name as strings and passes them through a
 * Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** 房产户主实体 */
public final class HouseUser implements Parcelable {
	public String houseid; // 房产ID
	public String houseinfo; // 房产信息
	public String username; // 户名

	public HouseUser() {

	}

	/**
	 * Reads houseid, houseinfo, username in the order writeToParcel writes them; a mismatch would
	 * shift each value into the next field.
	 */
	private HouseUser(Parcel in) {
		houseid = in.readString();
		houseinfo = in.readString();
		username = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(houseid);
		dest.writeString(houseinfo);
		dest.writeString(username);
	}

	/**
	 * The typed helpers back the untyped Creator methods.
	 */
	public static final Parcelable.Creator<HouseUser> CREATOR = new Creator() {

		public HouseUser fromParcel(Parcel source) {
			return new HouseUser(source);
		}

		public HouseUser[] newTypedArray(int size) {
			return new HouseUser[size];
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
