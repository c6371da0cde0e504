/*
 * Describes one coupon or offer record as strings: business, title, dates, image and page URLs,
 * contact details, data source and collection state. It passes the record through a Parcel.
 * writeToParcel writes the sixteen fields in a fixed order, and the private constructor, declared
 * after CREATOR, reads them in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable{

	
	public String businessId;
	public String couponId;
	public String title;
	public String description;
	public String downloadCount;
	public String publishDate;
	public String expirationDate;
	public String logoImgUrl;
	public String couponUrl;
	public String couponH5Url;
	public String name;
	public String address;
	public String telephone;
	//网址信息来源，即优惠信息从哪个网址获取
	public String dataFrom;
	
	//获取对应房产优惠信息当前收藏状态：1为收藏，0为未收藏
	public String collectState;
	
	//获取对应房产优惠信息对应网页的网址
	public String webUrl;
	/**
	 * The only public constructor; callers fill the public fields directly.
	 */
	public CouponInfo() {

	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(businessId);
		dest.writeString(couponId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(downloadCount);
		dest.writeString(publishDate);
		dest.writeString(expirationDate);
		dest.writeString(logoImgUrl);
		dest.writeString(couponUrl);
		dest.writeString(couponH5Url);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(telephone);
		dest.writeString(dataFrom);
		dest.writeString(collectState);
		dest.writeString(webUrl);
	}
	
	/**
	 * Android looks up this public static CREATOR when unparcelling. fromParcel calls the private
	 * constructor below, and the untyped newArray and createFromParcel forward to the typed
	 * helpers.
	 */
	public static final Parcelable.Creator<CouponInfo> CREATOR = new Creator() {

		public CouponInfo fromParcel(Parcel source) {
			return new CouponInfo(source);
		}

		public CouponInfo[] newTypedArray(int size) {
			return new CouponInfo[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newTypedArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}
	};

	/**
	 * Each added field needs a matching write and read at the same position in both methods; a
	 * read out of order would, for example, put couponUrl's text into logoImgUrl.
	 */
	private CouponInfo(Parcel in) {
		businessId = in.readString();
		couponId = in.readString();
		title = in.readString();
		description = in.readString();
		downloadCount = in.readString();
		publishDate = in.readString();
		expirationDate = in.readString();
		logoImgUrl = in.readString();
		couponUrl = in.readString();
		couponH5Url = in.readString();
		name = in.readString();
		address = in.readString();
		telephone = in.readString();
		dataFrom = in.readString();
		collectState = in.readString();
		webUrl = in.readString();
	}
}
