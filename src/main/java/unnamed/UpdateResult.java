/*
 * Carries a four-string result (a flag, a time and two parameters) through a Parcel. writeToParcel
 * and the public Parcel constructor share the order successFlag, updataTime, firstParam,
 * secondParam.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateResult  implements Parcelable{
	//返回结果标记
	public String successFlag;
	//数据修改时间
	public String updataTime;
	//返回参数1
	public String firstParam;
	//返回参数2
	public String secondParam;
	
	/**
	 * The only constructor, and public, so every instance is built by reading a Parcel, either
	 * directly or through CREATOR. Null strings read back as null.
	 */
	public UpdateResult(Parcel _parcel){
		successFlag = _parcel.readString();
		updataTime = _parcel.readString();
		firstParam = _parcel.readString();
		secondParam = _parcel.readString();
	}
	/**
	 * 描述数据类别
	 * @return  数据类别
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * 将数据写入二进制数据流
	 */
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeString(successFlag);
		arg0.writeString(updataTime);
		arg0.writeString(firstParam);
		arg0.writeString(secondParam);
	}
	/**
	 * 创建实现Parcelable接口文件
	 */
	public static final  Parcelable.Creator<UpdateResult> CREATOR = new Parcelable.Creator<UpdateResult>(){
		
		@Override
		public UpdateResult createFromParcel(Parcel source) {
			return create(source);
		}
		
		public UpdateResult create(Parcel source){
			return new UpdateResult(source);
		}

		@Override
		public UpdateResult[] newArray(int size) {
			return new UpdateResult[size];
		}
	
	};
	
}
