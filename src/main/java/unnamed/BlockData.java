/*
 * Parcelable pair of a block style and a strategy id, written and read in that order. toString
 * puts both values in single quotes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @explain    模块信息类
 */

public final class BlockData implements Parcelable {
	public String blockStyle; //模块样式
	public String strategyId; //模块ID
	
	public BlockData(){}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.blockStyle);
		dest.writeString(this.strategyId);
	}
	
	public static final Parcelable.Creator<BlockData> CREATOR=new Parcelable.Creator<BlockData>(){
		public BlockData createFromParcel(Parcel in){
			return new BlockData(in);
		}
		
		public BlockData[] newArray(int size){
			return new BlockData[size];
		}
	};
	
	/**
	 * Reads in the same order as writeToParcel. Both values are strings, so swapping these lines
	 * would silently exchange style and id.
	 */
	private BlockData(Parcel in){
		this.blockStyle = in.readString();
		this.strategyId = in.readString();
	}

	@Override
	public String toString() {
		// A null field prints as 'null', for example BlockData{blockStyle='a', strategyId='null'}.
		return "BlockData{" +
				"blockStyle='" + blockStyle + '\'' +
				", strategyId='" + strategyId + '\'' +
				'}';
	}
}
