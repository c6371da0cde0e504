/*
 * Carries five string fields through either an Android Parcel or Java serialization. The parcel
 * order is scImg, scType, srSort, elementId, contentId, which is not the declaration order, and
 * the private constructor must keep reading in that sequence. toString prints the fields in
 * declaration order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final  class ParamData implements Parcelable,Serializable {
	
	public String elementId;
	
	//图片
	public String scImg;
	
	//点击事件类型
	public String scType;
	
	//展示顺序
	public String srSort;
	
	//内容ID
	public String contentId;
	
	public ParamData(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(scImg);
		dest.writeString(scType);
		dest.writeString(srSort);
		dest.writeString(elementId);
		dest.writeString(contentId);

	}
	public static final Parcelable.Creator<ParamData> CREATOR = new Parcelable.Creator<ParamData>(){
		public ParamData createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public ParamData[] newArray(int size) {
			return new ParamData[size];
		}
		public ParamData create(Parcel source){
			return new ParamData(source);
		}
	};
	/**
	 * Reads elementId fourth, after srSort, to match writeToParcel. Java serialization uses
	 * neither this constructor nor writeToParcel.
	 */
	private ParamData(Parcel _parcel){
		this.scImg = _parcel.readString();
		this.scType = _parcel.readString();
		this.srSort = _parcel.readString();
		this.elementId = _parcel.readString();
		this.contentId = _parcel.readString();
	}
	@Override
	public String toString() {
		return "ParamData{" +
				"elementId='" + elementId + '\'' +
				", scImg='" + scImg + '\'' +
				", scType='" + scType + '\'' +
				", srSort='" + srSort + '\'' +
				", contentId='" + contentId + '\'' +
				'}';
	}
}
