/*
 * Bundles one ParamData and a list of ParamList entries. It moves them across an Android Parcel by
 * writing their fields directly instead of parceling them as objects. The private constructor
 * rebuilds both in the order writeToParcel uses. Java serialization of this class also works only
 * if ParamData and ParamList are Serializable. toString relies on their own toString.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BlockList implements Parcelable,Serializable{
	public ParamData paramData;
	/**
	 * Starts empty, so the parcel constructor can append to it and a fresh object writes a count
	 * of 0.
	 */
	public List<ParamList> paramList = new ArrayList<ParamList>();
	
	public BlockList(){};
	public ParamData getParamData() {
		return paramData;
	}

	public void setParamData(ParamData paramData) {
		this.paramData = paramData;
	}

	public List<ParamList> getParamList() {
		return paramList;
	}

	public void setParamList(List<ParamList> paramList) {
		this.paramList = paramList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// paramData must be set before parceling, because its four fields are read directly. After
		// them come the paramList entry count and two strings per entry.
		dest.writeString(this.paramData.scImg);
		dest.writeString(this.paramData.scType);
		dest.writeString(this.paramData.srSort);
		dest.writeString(this.paramData.elementId);
		dest.writeInt(this.paramList.size());
		for(int i = 0; i < this.paramList.size(); i++) {
			dest.writeString(this.paramList.get(i).paramCode);
			dest.writeString(this.paramList.get(i).paramValue);
		}
	}
	
	public static final Parcelable.Creator<BlockList> CREATOR=new Parcelable.Creator<BlockList>(){
		public BlockList createFromParcel(Parcel in){
			return new BlockList(in);
		}
		
		public BlockList[] newArray(int size){
			return new BlockList[size];
		}
	};
	

	//读取操作应该和写入操作的顺序一致
	private BlockList(Parcel in) {
		// A new ParamData is created here because the field starts null, unlike paramList, which
		// is already initialised before the constructor body runs.
		this.paramData = new ParamData();
		this.paramData.scImg = in.readString();
		this.paramData.scType = in.readString();
		this.paramData.srSort = in.readString();
		this.paramData.elementId = in.readString();
		// For example, a count of 3 makes the loop read six more strings, three code and value
		// pairs, appended in the order they were written.
		int size = in.readInt();
		for(int i = 0; i < size; i++) {
			ParamList item = new ParamList();
			item.paramCode = in.readString();
			item.paramValue = in.readString();
			this.paramList.add(item);
		}
	}
	@Override
	public String toString() {
		return "BlockList{" +
				"paramData=" + paramData +
				", paramList=" + paramList +
				'}';
	}
}
