/*
 * Parcelable order for one partner: a PartnerInfo2 header and its GoodsItem2 lines. Instead of
 * delegating to those classes' own parcel code, it flattens both by hand as four header strings,
 * an item count, then fifteen strings per item. The private constructor and writeToParcel must
 * stay in step with each other and with GoodsItem2's field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PartnerOrder2 implements Parcelable {

	/**
	 * Created at declaration so the Parcel constructor can fill it directly; after
	 * setSubData(null), writeToParcel throws a NullPointerException.
	 */
	public PartnerInfo2 subData = new PartnerInfo2();       //合作商信息subData
	/**
	 * Also starts empty, so the reader only appends. With two items the parcel holds 4 strings,
	 * the int 2, then 30 strings.
	 */
	public List<GoodsItem2> subList = new ArrayList<GoodsItem2>();   //合作商订单商品信息subList

	public static final Parcelable.Creator<PartnerOrder2> CREATOR = new Parcelable.Creator<PartnerOrder2>() {
		public PartnerOrder2 createFromParcel(Parcel in) {
			return new PartnerOrder2(in);
		}
		public PartnerOrder2[] newArray(int size) {
			return new PartnerOrder2[size];
		}
	};

	public PartnerOrder2() {
	}

	private PartnerOrder2(Parcel in) {
		subData.partnerId = in.readString();
		subData.partnerName = in.readString();
		subData.partnerCarriage = in.readString();
		subData.partnerSelect = in.readString();
		// The count written by writeToParcel says how many fifteen-string item groups follow; zero
		// leaves subList empty.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each new item is appended before it is filled, so index i always points at it.
			subList.add(new GoodsItem2());
			subList.get(i).publishId = in.readString();
			subList.get(i).goodsId = in.readString();
			subList.get(i).goodsPic = in.readString();
			subList.get(i).price = in.readString();
			subList.get(i).nowPrice = in.readString();
			subList.get(i).count = in.readString();
			subList.get(i).title = in.readString();
			subList.get(i).carriage = in.readString();
			subList.get(i).selectStatus = in.readString();
			subList.get(i).description = in.readString();
			subList.get(i).subTitle = in.readString();
			subList.get(i).buyLimit = in.readString();
			subList.get(i).isLimit = in.readString();
			subList.get(i).goodsSmallPic = in.readString();
			subList.get(i).originalBigPic = in.readString();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public PartnerInfo2 getSubData() {
		return subData;
	}

	public void setSubData(PartnerInfo2 subData) {
		this.subData = subData;
	}

	public List<GoodsItem2> getSubList() {
		return subList;
	}

	public void setSubList(List<GoodsItem2> subList) {
		this.subList = subList;
	}

	/**
	 * Only partnerId, partnerName, partnerCarriage and partnerSelect of subData are written. Then
	 * the item count, then fifteen strings per item, in GoodsItem2's own parcel order.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(subData.partnerId);
		out.writeString(subData.partnerName);
		out.writeString(subData.partnerCarriage);
		out.writeString(subData.partnerSelect);
		out.writeInt(subList.size());
		for (int i = 0; i < subList.size(); i++) {
			out.writeString(subList.get(i).publishId);
			out.writeString(subList.get(i).goodsId);
			out.writeString(subList.get(i).goodsPic);
			out.writeString(subList.get(i).price);
			out.writeString(subList.get(i).nowPrice);
			out.writeString(subList.get(i).count);
			out.writeString(subList.get(i).title);
			out.writeString(subList.get(i).carriage);
			out.writeString(subList.get(i).selectStatus);
			out.writeString(subList.get(i).description);
			out.writeString(subList.get(i).subTitle);
			out.writeString(subList.get(i).buyLimit);
			out.writeString(subList.get(i).isLimit);
			out.writeString(subList.get(i).goodsSmallPic);
			out.writeString(subList.get(i).originalBigPic);
		}
	}
}
