/*
 * Parcelable staff user holding an id, a name, a staff number and a boolean flag, moved through a
 * Parcel in declaration order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StaffUser implements Parcelable {

	public String  userid ;	   //用户标识
	public String  username ;   //用户姓名
	public String  staffnum ; 	 //用户工号
	public boolean e_State ;	   //是否商城员工

	public static final Parcelable.Creator<StaffUser> CREATOR = new Parcelable.Creator<StaffUser>() {
		public StaffUser createFromParcel(Parcel in) {
			return new StaffUser(in);
		}
		public StaffUser[] newArray(int size) {
			return new StaffUser[size];
		}
	};

	public StaffUser() {
	}

	private StaffUser(Parcel in) {
		userid = in.readString();
		username= in.readString();
		staffnum = in.readString();
		// Booleans travel as an int, 1 for true and 0 for false; any value other than 1 reads back
		// as false.
		e_State = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(userid);
		out.writeString(username);
		out.writeString(staffnum);
		out.writeInt(e_State?1:0);
	}

}
