/*
 * Describes one goods entry as eight strings and carries it in a Parcel. writeToParcel and the
 * private Parcel constructor use the same fixed order, publishId through originalBigPic.
 * PartnerOrder writes and reads these same eight strings inline in that order, so a change here
 * must be made there too.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品项(合作商)
 */
public final class GoodsItem implements Parcelable{
	
	public String publishId;
	public String goodsId;
	public String price;
	public String count;
	public String title;
	public String goodsPic;
	public String goodsSmallPic;
	public String originalBigPic;
	
	public GoodsItem(){}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(publishId);
		dest.writeString(goodsId);
		dest.writeString(price);
		dest.writeString(count);
		dest.writeString(title);
		dest.writeString(goodsPic);
		dest.writeString(goodsSmallPic);
		dest.writeString(originalBigPic);
	}
	
	public static final Parcelable.Creator<GoodsItem> CREATOR = new Parcelable.Creator<GoodsItem>(){
		public GoodsItem createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public GoodsItem[] newArray(int size) {
			return new GoodsItem[size];
		}
		public GoodsItem create(Parcel source){
			return new GoodsItem(source);
		}
	};
	
	/**
	 * Only CREATOR calls this. Each readString consumes the next slot, so the assignment order is
	 * the wire format.
	 */
	private GoodsItem(Parcel _parcel){
		publishId = _parcel.readString();
		goodsId = _parcel.readString();
		price = _parcel.readString();
		count = _parcel.readString();
		title = _parcel.readString();
		goodsPic = _parcel.readString();
		goodsSmallPic = _parcel.readString();
		originalBigPic = _parcel.readString();
	}

}
