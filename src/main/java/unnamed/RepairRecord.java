/*
 * Parcelable holder of five public repair strings. The Parcel order is id, person, type,
 * satisfaction, date, which differs from the field declaration order. writeToParcel and the
 * private constructor must keep this same order, or values land in the wrong fields.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class RepairRecord implements Parcelable{

	public String repairid;
	public String repairtype;
	public String repairperson;
	public String repairdate;
	public String satisfaction;
	
	public RepairRecord() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this sequence needs the same change in the Parcel constructor below.
		dest.writeString(this.repairid);
		dest.writeString(this.repairperson);
		dest.writeString(this.repairtype);
		dest.writeString(this.satisfaction);
		dest.writeString(this.repairdate);
	}
	
	public static final Parcelable.Creator<RepairRecord> CREATOR = new Parcelable.Creator<RepairRecord>() {
		@Override
		public RepairRecord[] newArray(int size) {
			return new RepairRecord[size];
		}

		@Override
		public RepairRecord createFromParcel(Parcel source) {
			return new RepairRecord(source);
		}
	};
	
	private RepairRecord(Parcel src) {
		this.repairid = src.readString();
		this.repairperson = src.readString();
		this.repairtype = src.readString();
		this.satisfaction = src.readString();
		this.repairdate = src.readString();
	}
	
}
