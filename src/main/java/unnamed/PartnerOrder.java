/*
 * Combines one PartnerDelivery with its list of GoodsItem entries into a single Parcelable.
 * writeToParcel inlines the six delivery strings, then the item count, then eight strings per
 * item, instead of calling the nested types' own writers. The private Parcel constructor reads the
 * same sequence back. Both fields are created at construction so that constructor can fill them in
 * place.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PartnerOrder implements Parcelable{
	/**
	 * Setters must not pass null, since writeToParcel reads subData fields and calls
	 * subList.size() without checks.
	 */
	public PartnerDelivery subData = new PartnerDelivery();
	public List<GoodsItem> subList = new ArrayList<GoodsItem>();

	public PartnerOrder(){}

	public PartnerDelivery getSubData() {
		return subData;
	}
	public void setSubData(PartnerDelivery subData) {
		this.subData = subData;
	}
	public List<GoodsItem> getSubList() {
		return subList;
	}
	public void setSubList(List<GoodsItem> subList) {
		this.subList = subList;
	}
	
	
		@Override
		public int describeContents() {
		return 0;
		}
	
		@Override
		public void writeToParcel(Parcel arg0, int arg1){
					arg0.writeString(subData.partnerId);
					arg0.writeString(subData.partnerName);
					arg0.writeString(subData.partnerAmount);
					arg0.writeString(subData.partnerFreight);
					// sendCode goes before sendCompany here, the reverse of
					// PartnerDelivery.writeToParcel. The reading constructor below follows this
					// order.
					arg0.writeString(subData.sendCode);
					arg0.writeString(subData.sendCompany);
					// 商品项个数，读取时据此重建列表
					arg0.writeInt(subList.size());
					for(int i=0 ; i<subList.size() ; i++){
						arg0.writeString(subList.get(i).publishId);
						arg0.writeString(subList.get(i).goodsId);
						arg0.writeString(subList.get(i).price);
						arg0.writeString(subList.get(i).count);
						arg0.writeString(subList.get(i).title);
						arg0.writeString(subList.get(i).goodsPic);
						arg0.writeString(subList.get(i).goodsSmallPic);
						arg0.writeString(subList.get(i).originalBigPic);
					}
		}
		
		public static final Parcelable.Creator<PartnerOrder> CREATOR = new Parcelable.Creator<PartnerOrder>(){
			public PartnerOrder createFromParcel(Parcel source) {
				return create(source);
			}

			@Override
			public PartnerOrder[] newArray(int size) {
				return new PartnerOrder[size];
			}
			public PartnerOrder create(Parcel source){
				return new PartnerOrder(source);
			}
		};
		
		
		private PartnerOrder(Parcel _parcel){
					//PartnerDelivery包含数据
					subData.partnerId = _parcel.readString();
					subData.partnerName = _parcel.readString();
					subData.partnerAmount = _parcel.readString();
					subData.partnerFreight = _parcel.readString();
					subData.sendCode = _parcel.readString();
					subData.sendCompany = _parcel.readString();
					//GoodsItem包含的数据
					int size = _parcel.readInt();
					// Two passes: append size empty GoodsItems, then fill each with eight strings.
					// A count of 3 is followed by 24 strings, starting with item 0's publishId. A
					// count of zero or less reads nothing more.
					for(int i=0; i<size; i++){
						subList.add(new GoodsItem());
					}
					for(int i=0; i<subList.size(); i++){
						subList.get(i).publishId = _parcel.readString();
						subList.get(i).goodsId = _parcel.readString();
						subList.get(i).price = _parcel.readString();
						subList.get(i).count = _parcel.readString();
						subList.get(i).title = _parcel.readString();
						subList.get(i).goodsPic = _parcel.readString();
						subList.get(i).goodsSmallPic = _parcel.readString();
						subList.get(i).originalBigPic = _parcel.readString();
					}
		}
}
