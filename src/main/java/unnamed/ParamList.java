/*
 * Holds one code/value string pair that can travel in a Parcel or through Java serialization.
 * writeToParcel and the private constructor both handle paramCode first and paramValue second, and
 * toString renders both as text.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final  class ParamList  implements Parcelable,Serializable {
	
	public String paramCode;
	
	public String paramValue;
	
	
	public ParamList(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paramCode);
		dest.writeString(paramValue);
	}
	public static final Parcelable.Creator<ParamList> CREATOR = new Parcelable.Creator<ParamList>(){
		public ParamList createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public ParamList[] newArray(int size) {
			return new ParamList[size];
		}
		public ParamList create(Parcel source){
			return new ParamList(source);
		}
	};
	/**
	 * Called only from CREATOR. Swapping these two reads would silently exchange the code and the
	 * value.
	 */
	private ParamList(Parcel _parcel){
		this.paramCode = _parcel.readString();
		this.paramValue = _parcel.readString();
	}
	@Override
	public String toString() {
		return "ParamList{" +
				"paramCode='" + paramCode + '\'' +
				", paramValue='" + paramValue + '\'' +
				'}';
	}
}
