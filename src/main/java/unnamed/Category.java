/*
 * Parcelable holder for one goods category whose code, name and type travel through a Parcel as
 * three strings, read back by CREATOR in the order they are written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

	/**
	 * Kept only in memory: writeToParcel skips it, so a copy rebuilt from a Parcel always starts
	 * false.
	 */
	public boolean selectedFlag = false;
	public String  categoryCode ;	   //商品类别编号
	public String  categoryName ;    //商品类别名称
	public String  categoryType ; 	 //商品类别类型

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public Category() {
	}

	private Category(Parcel in) {
		categoryCode = in.readString();
		categoryName = in.readString();
		categoryType = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(categoryCode);
		out.writeString(categoryName);
		out.writeString(categoryType);
	}

}
