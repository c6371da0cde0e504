/*
 * Pairs a complaint type code with its display name and passes the pair through a Parcel, written
 * and read in code-then-name order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投诉类型 
 * 
 */
public final class ComplainType implements Parcelable{
	public String complainTypeCode;
	public String complainTypeName;
	
	public ComplainType(){
		
	}
	private ComplainType(Parcel in){
		complainTypeCode=in.readString();
		complainTypeName=in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(complainTypeCode);
		dest.writeString(complainTypeName);
	}
	
	/**
	 * The Android framework looks up this static CREATOR to rebuild ComplainType objects and
	 * arrays of them from a Parcel.
	 */
	public static final Creator<ComplainType> CREATOR=new Creator<ComplainType>() {
		@Override
		public ComplainType createFromParcel(Parcel source) {
			return new ComplainType(source);
		}

		@Override
		public ComplainType[] newArray(int size) {
			return new ComplainType[size];
		}
	};

}
