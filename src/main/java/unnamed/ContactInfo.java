/*
 * Holds a contact's account role code and phone number and moves them through a Parcel, with roles
 * always written and read before telnumber.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** 联系人实体 */
public final class ContactInfo implements Parcelable {

	public String roles;// 登陆账户类型（0：租客，1：房东，2：代理人）
	public String telnumber; // 联系人电话

	public ContactInfo() {

	}

	/**
	 * Rebuilds a contact from a Parcel made by writeToParcel; the reads follow its write order, so
	 * a parcel holding "1" then a phone number gives roles "1".
	 */
	private ContactInfo(Parcel in) {
		roles = in.readString();
		telnumber = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(roles);
		dest.writeString(telnumber);
	}

	public static final Parcelable.Creator<ContactInfo> CREATOR = new Creator() {

		public ContactInfo fromParcel(Parcel source) {
			return new ContactInfo(source);
		}

		public ContactInfo[] newTypedArray(int size) {
			return new ContactInfo[size];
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
