/*
 * Holds the three image paths of one picture (picUrl, picSmallUrl, originalBigPic) and moves them
 * through a Parcel in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PicItem implements Parcelable{
	
	public String picUrl;
	public String picSmallUrl;
	public String originalBigPic;
	
	public PicItem(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picUrl);
		dest.writeString(picSmallUrl);
		dest.writeString(originalBigPic);
	}
	
	public static final Parcelable.Creator<PicItem> CREATOR = new Parcelable.Creator<PicItem>() {
		
		@Override
		public PicItem[] newArray(int size) {
			return new PicItem[size];
		}
		/**
		 * 实现Parcelable中的抽象方法
		 */
		@Override
		public PicItem createFromParcel(Parcel source) {
			return create(source);
		}
		public PicItem create(Parcel source){
			return new PicItem(source);
		}
	};
	
	/**
	 * Reached only through CREATOR. OrderWithPics writes and reads the same three strings inline
	 * in this same order, so a change here must be matched there.
	 */
	private PicItem(Parcel _parcel){
		picUrl = _parcel.readString();
		picSmallUrl = _parcel.readString();
		originalBigPic = _parcel.readString();
	}
}
