/*
 * Wraps one AreaData and parcels its two strings itself, name first and then code. That is the
 * reverse of AreaData's own writeToParcel, so the two layouts cannot be read with each other's
 * readers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description    区域结果集
 */



public class AreaResult implements Parcelable{

	/**
	 * Created up front so the parcel constructor can assign into it directly. It must be non-null
	 * when writeToParcel runs.
	 */
	public AreaData subData=new AreaData();
	
	public AreaResult(){}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(this.subData.areaName);
		dest.writeString(this.subData.areaCode);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<AreaResult> CREATOR=new Parcelable.Creator<AreaResult>(){
		public AreaResult createFromParcel(Parcel in){
			return new AreaResult(in);
		}
		
		public AreaResult[] newArray(int size){
			return new AreaResult[size];
		}
	};
	
	//读取操作应该和写入操作的顺序一致
	private AreaResult(Parcel in){
		this.subData.areaName = in.readString();
		this.subData.areaCode = in.readString();
	}
}
