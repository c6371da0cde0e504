/*
 * Holds one OrgSubData and a list of Organization entries, and can travel either as a Parcelable
 * or through Java serialization. The parcel form writes the sub-data object first and then the
 * typed list. The Parcel constructor reads them back in that order, using OrgSubData's class
 * loader and Organization.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class OrgData implements Parcelable, Serializable {

	private OrgSubData subData;
	private List<Organization> subList;
	
	public OrgSubData getSubData() {
		return subData;
	}
	public void setSubData(OrgSubData subData) {
		this.subData = subData;
	}
	public List<Organization> getSubList() {
		return subList;
	}
	public void setSubList(List<Organization> subList) {
		this.subList = subList;
	}
		
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable also records the object's class name, which is why the reader needs a
		// class loader to find OrgSubData.
		dest.writeParcelable(this.subData, 0);
		dest.writeTypedList(this.subList);
		
	}

	public OrgData() {

	}

	protected OrgData(Parcel in) {
		this.subData = in.readParcelable(OrgSubData.class.getClassLoader());
		this.subList = in.createTypedArrayList(Organization.CREATOR);
		
	}

	public static final Parcelable.Creator<OrgData> CREATOR = new Parcelable.Creator<OrgData>() {
		@Override
		public OrgData createFromParcel(Parcel source) {
			return new OrgData(source);
		}

		@Override
		public OrgData[] newArray(int size) {
			return new OrgData[size];
		}
	};
}
