/*
 * Parcelable record of one contact entry, six strings behind getters and setters. writeToParcel
 * and the Parcel constructor move the fields in one fixed order, contactNumber first and priority
 * last. CREATOR calls that constructor, and Organization uses CREATOR to rebuild its contact list.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo2 implements Parcelable {


	private String contactNumber; 
	private String buildingName; 
	private String buildingAdmin; 
	private String buildingHead; 
	private String groupName; 
	private String priority;
	
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getBuildingName() {
		return buildingName;
	}
	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
	public String getBuildingAdmin() {
		return buildingAdmin;
	}
	public void setBuildingAdmin(String buildingAdmin) {
		this.buildingAdmin = buildingAdmin;
	}
	public String getBuildingHead() {
		return buildingHead;
	}
	public void setBuildingHead(String buildingHead) {
		this.buildingHead = buildingHead;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.contactNumber);
		dest.writeString(this.buildingName);
		dest.writeString(this.buildingAdmin);
		dest.writeString(this.buildingHead);
		dest.writeString(this.groupName);
		dest.writeString(this.priority);
	}

	public ContactInfo2() {
	}

	/**
	 * Reads the six strings in exactly the order writeToParcel wrote them. A new field must be
	 * added at the same position in both methods, or every later field shifts into the wrong slot.
	 */
	protected ContactInfo2(Parcel in) {
		this.contactNumber = in.readString();
		this.buildingName = in.readString();
		this.buildingAdmin = in.readString();
		this.buildingHead = in.readString();
		this.groupName = in.readString();
		this.priority = in.readString();
	}

	public static final Parcelable.Creator<ContactInfo2> CREATOR = new Parcelable.Creator<ContactInfo2>() {
		@Override
		public ContactInfo2 createFromParcel(Parcel source) {
			return new ContactInfo2(source);
		}

		@Override
		public ContactInfo2[] newArray(int size) {
			return new ContactInfo2[size];
		}
	};
}
