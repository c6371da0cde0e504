/*
 * Carries an address entry (an int id plus two strings) between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order: id, address, addtime.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AddressRecord  implements Parcelable{
	//地址ID
	public int id;
	//地址
	public String address;
	//地址添加时间或者最近更新时间
	public String addtime;
	
	public AddressRecord(){}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(address);
		dest.writeString(addtime);
	}
	public static final Parcelable.Creator<AddressRecord> CREATOR = new Parcelable.Creator<AddressRecord>(){
		public AddressRecord createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public AddressRecord[] newArray(int size) {
			return new AddressRecord[size];
		}
		public AddressRecord create(Parcel source){
			return new AddressRecord(source);
		}
	};
	/**
	 * Reached only through CREATOR. It reads the int first and then the two strings, mirroring
	 * writeToParcel.
	 */
	private AddressRecord(Parcel _parcel){
		this.id = _parcel.readInt();
		this.address = _parcel.readString();
		this.addtime = _parcel.readString();
	}
}
