/*
 * Parcelable page layout: a ColumnData header and a list of columns, each column holding blocks
 * and each block holding code/value params. It flattens this three-level tree by hand, writing
 * every list as a size followed by its entries. The private constructor rebuilds the tree by
 * reading each size and looping that many times.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class StrategyData implements Parcelable {

	public ColumnData subData;                // 栏目数据

	public List<ColumnList> subList = new ArrayList<ColumnList>();                // 栏目内数据

	public static final Parcelable.Creator<StrategyData> CREATOR = new Parcelable.Creator<StrategyData>() {
		public StrategyData createFromParcel(Parcel in) {
			return new StrategyData(in);
		}
		public StrategyData[] newArray(int size) {
			return new StrategyData[size];
		}
	};

	public StrategyData() {
	}

	/**
	 * Each count is read once, in its loop initializer, at the point where writeToParcel put it.
	 * Example: one column with two blocks of one param each reads 2 strings, 1, 1 string, 2, then
	 * twice 3 strings, 1 and 2 strings.
	 */
	private StrategyData(Parcel in) {
		subData = new ColumnData();
		subData.sSort = (in.readString());
		subData.sTitle = (in.readString());

		for(int i = 0, columnCount = in.readInt();i<columnCount;i++){
			// The new column's blockData and blockList are used here without being assigned, so
			// ColumnList's constructor must already create them.
			subList.add(new ColumnList());
			subList.get(i).blockData.blockStyle = (in.readString());
			for(int k = 0, blockCount = in.readInt();k<blockCount;k++){
				subList.get(i).blockList.add(new BlockList());
				// paramData is assigned here, but paramList is filled without being assigned, like
				// blockList above.
				subList.get(i).blockList.get(k).paramData = new ParamData();
				subList.get(i).blockList.get(k).paramData.scImg = (in.readString());
				subList.get(i).blockList.get(k).paramData.scType = (in.readString());
				subList.get(i).blockList.get(k).paramData.srSort = (in.readString());
				for (int j = 0, paramCount = in.readInt(); j < paramCount; j++) {
					subList.get(i).blockList.get(k).paramList.add(new ParamList());
					subList.get(i).blockList.get(k).paramList.get(j).paramCode = (in.readString());
					subList.get(i).blockList.get(k).paramList.get(j).paramValue = (in.readString());
				}
			}
		}
	}

	public ColumnData getsubData() {
		return subData;
	}

	public void setsubData(ColumnData subData) {
		this.subData = subData;
	}

	public List<ColumnList> getsubList() {
		return subList;
	}

	public void setsubList(List<ColumnList> subList) {
		this.subList = subList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * subData must be set before writing. Then come the column count and, for each column, its
	 * blockStyle and block count; for each block three strings and the param count; for each
	 * param two strings.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(subData.sSort);
		out.writeString(subData.sTitle);

		out.writeInt(subList.size());
		for(int i = 0;i<subList.size();i++){
			out.writeString(subList.get(i).blockData.blockStyle);
			out.writeInt(subList.get(i).blockList.size());
			for(int k = 0;k<subList.get(i).blockList.size();k++) {
				out.writeString(subList.get(i).blockList.get(k).paramData.scImg);
				out.writeString(subList.get(i).blockList.get(k).paramData.scType);
				out.writeString(subList.get(i).blockList.get(k).paramData.srSort);
				out.writeInt(subList.get(i).blockList.get(k).paramList.size());
				for (int j = 0; j < subList.get(i).blockList.get(k).paramList.size(); j++) {
					out.writeString(subList.get(i).blockList.get(k).paramList.get(j).paramCode);
					out.writeString(subList.get(i).blockList.get(k).paramList.get(j).paramValue);
				}
			}
		}
	}

	/**
	 * Uses the default text of ColumnData and of the list; with subData null it prints null.
	 */
	@Override
	public String toString() {
		return "StrategyData{" +
				"subData=" + subData +
				", subList=" + subList +
				'}';
	}
}
