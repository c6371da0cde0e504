/*
 * Parcelable record of one partner's order totals and flags. Seven of its ten fields travel
 * through a Parcel, in the order id, name, carriage flag, select flag, vefityInfo, amount,
 * freight.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerInfo2 implements Parcelable {

	public String partnerId;            // 合作商编号
	public String publishId;            // 商品发布编号
	public String partnerName;          // 合作商名称
	public String partnerAmount;            // 合作商单独总金额
	public String partnerFreight;           //合作商单独运费
	public String partnerCarriage;          //是否包邮标志
	public String partnerSelect;            // 是否可选
	public String count;  //合作商订单总数量
	public String goodsNum;  //商品订单数量
	public String vefityInfo;  //包邮信息
	
	public static final Parcelable.Creator<PartnerInfo2> CREATOR = new Parcelable.Creator<PartnerInfo2>() {
		public PartnerInfo2 createFromParcel(Parcel in) {
			return new PartnerInfo2(in);
		}
		public PartnerInfo2[] newArray(int size) {
			return new PartnerInfo2[size];
		}
	};

	public PartnerInfo2() {
	}

	/**
	 * publishId, count and goodsNum are not read, so they are null in any copy rebuilt from a
	 * Parcel.
	 */
	private PartnerInfo2(Parcel in) {
		partnerId = in.readString();
		partnerName= in.readString();
		partnerCarriage = in.readString();
		partnerSelect = in.readString();
		vefityInfo = in.readString();
		partnerAmount = in.readString();
		partnerFreight = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same seven fields in the same order the private constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(partnerId);
		out.writeString(partnerName);
		out.writeString(partnerCarriage);
		out.writeString(partnerSelect);
		out.writeString(vefityInfo);
		out.writeString(partnerAmount);
		out.writeString(partnerFreight);
	}
}
