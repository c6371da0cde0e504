/*
 * Parcelable pair of area code and name. writeToParcel writes the code and then the name, and the
 * private constructor reads them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description    区域结果集SubData
 */


public final class AreaData implements Parcelable {
	
	public String areaCode; // 区域code
	public String areaName; // 区域名称
	 
	
	 
	public AreaData(){}
	
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.areaCode);
		dest.writeString(this.areaName);
	}
	
	/**
	 * Rebuilds an AreaData through the private constructor, which only code in this class can
	 * reach.
	 */
	public static final Parcelable.Creator<AreaData> CREATOR=new Parcelable.Creator<AreaData>(){
		public AreaData createFromParcel(Parcel in){
			return new AreaData(in);
		}
		
		public AreaData[] newArray(int size){
			return new AreaData[size];
		}
	};
	
	private AreaData(Parcel in){ 
		this.areaCode = in.readString();
		this.areaName = in.readString();
	}
}
