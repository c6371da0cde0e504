/*
 * Parcelable organization node holding a code, a name and a list of ContactInfo2 contacts. The
 * contact list goes first as a typed list, then the two strings. The Parcel constructor rebuilds
 * the list with ContactInfo2.CREATOR, so each contact's own parcel order must hold as well.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Organization implements Parcelable {


	private List<ContactInfo2> contactList;
	private String orgnazitionCode;
	private String orgnazitionName;

	public List<ContactInfo2> getContactList() {
		return contactList;
	}

	public void setContactList(List<ContactInfo2> contactList) {
		this.contactList = contactList;
	}

	public String getOrgnazitionCode() {
		return orgnazitionCode;
	}

	public void setOrgnazitionCode(String orgnazitionCode) {
		this.orgnazitionCode = orgnazitionCode;
	}

	public String getOrgnazitionName() {
		return orgnazitionName;
	}

	public void setOrgnazitionName(String orgnazitionName) {
		this.orgnazitionName = orgnazitionName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes the size and then each element without class names, so the reader
		// must know the element type, here ContactInfo2.CREATOR. A null list is written as -1 and
		// read back as null.
		dest.writeTypedList(this.contactList);
		dest.writeString(this.orgnazitionCode);
		dest.writeString(this.orgnazitionName);
	}

	public Organization() {
	}

	protected Organization(Parcel in) {
		this.contactList = in.createTypedArrayList(ContactInfo2.CREATOR);
		this.orgnazitionCode = in.readString();
		this.orgnazitionName = in.readString();
	}

	public static final Parcelable.Creator<Organization> CREATOR = new Parcelable.Creator<Organization>() {
		@Override
		public Organization createFromParcel(Parcel source) {
			return new Organization(source);
		}

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}
	};
}
