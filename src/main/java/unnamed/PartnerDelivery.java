/*
 * Holds one partner's delivery information as six strings and moves it through a Parcel in the
 * order partnerId, partnerName, partnerAmount, partnerFreight, sendCompany, sendCode. PartnerOrder
 * writes sendCode before sendCompany, so a parcel produced by one cannot be read by the other.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 合作商邮寄信息
 */
public final class PartnerDelivery implements Parcelable{
	public String partnerId;
	public String partnerName;
	public String partnerAmount;
	public String partnerFreight;
	/**
	 * These default to empty strings for objects built with the no-arg constructor. The Parcel
	 * constructor overwrites them with whatever was read, including null.
	 */
	public String sendCompany = "";
	public String sendCode = "";
	
	public PartnerDelivery(){}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(partnerId);
		dest.writeString(partnerName);
		dest.writeString(partnerAmount);
		dest.writeString(partnerFreight);
		dest.writeString(sendCompany);
		dest.writeString(sendCode);
	}
	public static final Parcelable.Creator<PartnerDelivery> CREATOR = new Parcelable.Creator<PartnerDelivery>(){
		public PartnerDelivery create(Parcel source){
			return new PartnerDelivery(source);
		}
		@Override
		public PartnerDelivery createFromParcel(Parcel source) {
			return create(source);
		}
		@Override
		public PartnerDelivery[] newArray(int size) {
			return new PartnerDelivery[size];
		}
	};
	private PartnerDelivery(Parcel _parcel){
		partnerId = _parcel.readString();
		partnerName = _parcel.readString();
		partnerAmount = _parcel.readString();
		partnerFreight = _parcel.readString();
		sendCompany = _parcel.readString();
		sendCode = _parcel.readString();
	}

}
