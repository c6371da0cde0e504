/*
 * Parcelable set of four column strings. writeToParcel and the protected constructor handle them
 * in the same order, and toString wraps each value in single quotes, so a null shows as 'null'.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @explain    栏目信息
 */


public final class ColumnData implements Parcelable{
	public String sSort;  //栏目Code
	public String sTitle;  //栏目标题
	public String titleColor;  //标题颜色
	public String titlePic;  //标题背景图

	public ColumnData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// The order sSort, sTitle, titleColor, titlePic is the parcel format; the protected
		// constructor must read in exactly this sequence.
		dest.writeString(this.sSort);
		dest.writeString(this.sTitle);
		dest.writeString(this.titleColor);
		dest.writeString(this.titlePic);
	}

	public static final Creator<ColumnData> CREATOR = new Creator<ColumnData>() {
		@Override
		public ColumnData createFromParcel(Parcel source) {
			return new ColumnData(source);
		}

		@Override
		public ColumnData[] newArray(int size) {
			return new ColumnData[size];
		}
	};

	/**
	 * The class is final, so protected here only opens the constructor to the CREATOR and to code
	 * in the same package.
	 */
	protected ColumnData(Parcel in) {

		this.sSort = in.readString();
		this.sTitle = in.readString();
		this.titleColor = in.readString();
		this.titlePic = in.readString();

	}

	@Override
	public String toString() {
		return "ColumnData{" +
				"sSort='" + sSort + '\'' +
				", sTitle='" + sTitle + '\'' +
				", titleColor='" + titleColor + '\'' +
				", titlePic='" + titlePic + '\'' +
				'}';
	}
}
