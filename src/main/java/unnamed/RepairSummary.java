/*
 * Holds a short summary of one repair request and moves it through a Parcel. Fields go out in
 * declaration order, with repairid and repairtype as ints and the other eight as strings. The
 * private Parcel constructor reads them back in the same order with the same types; reading an int
 * where a string was written shifts every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 报修当前简述
 */
public final class RepairSummary  implements Parcelable{
	//报修ID
	public int repairid;
	//报修人名
	public String repairperson;
	//报修类型编号
	public int repairtype;
	//满意度
	public String satisfaction;
	//报修日期
	public String repairdate;
	//报修地址
	public String repairaddress;
	//维修状态
	public String repairstate;
	//报修类型名称
	public String repairtypename;
	
	//协助维修
	public String assistflag;
	//协助维修人员
	public String assisname;

	
	public RepairSummary(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(repairid);
		dest.writeString(repairperson);
		dest.writeInt(repairtype);
		dest.writeString(satisfaction);
		dest.writeString(repairdate);
		dest.writeString(repairaddress);
		dest.writeString(repairstate);
		dest.writeString(repairtypename);
		dest.writeString(assistflag);
		dest.writeString(assisname);
	}
	
	public static final  Parcelable.Creator<RepairSummary> CREATOR = new Parcelable.Creator<RepairSummary>(){
		
		@Override
		public RepairSummary createFromParcel(Parcel source) {
			return create(source);
		}
		
	
		public RepairSummary create(Parcel source){
			return new RepairSummary(source);
		}

		@Override
		public RepairSummary[] newArray(int size) {
			return new RepairSummary[size];
		}
	
	};
	
	/**
	 * Called only from CREATOR. This parcel places repairstate after repairaddress, while
	 * RepairDetail puts it right after satisfaction, so the two formats are not interchangeable.
	 */
	private RepairSummary(Parcel _parcel){
		repairid = _parcel.readInt();
		repairperson = _parcel.readString();
		repairtype = _parcel.readInt();
		satisfaction = _parcel.readString();
		repairdate = _parcel.readString();
		repairaddress = _parcel.readString();
		repairstate = _parcel.readString();
		repairtypename = _parcel.readString();
		assistflag = _parcel.readString();
		assisname = _parcel.readString();
	}

}
