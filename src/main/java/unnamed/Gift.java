/*
 * Holds one gift's title, picture, price, description, point cost and remaining count, all as
 * strings, and copies them through a Parcel. The fields are private, so callers go through the
 * getters and setters, while the parcel code touches the fields directly. writeToParcel and the
 * private constructor use the same six-field order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class Gift implements Parcelable{
	private String giftTitle;  // 礼物标题
	
	private String giftPicture;  //礼物缩略图
	
	/**
	 * Price, cost and remaining count are kept as text; nothing here parses or checks them, so
	 * empty or non-numeric values pass through unchanged.
	 */
	private String giftPrice;  //礼物市场价
	
	private String giftDescription;  //礼物描述
	
	private String costIntegral;  // 消耗积分
	
	private String giftRemain;  //礼物剩余数量
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(giftTitle);
		dest.writeString(giftPicture);
		dest.writeString(giftPrice);
		dest.writeString(giftDescription);
		dest.writeString(costIntegral);
		dest.writeString(giftRemain);
		
	}
	/**
	 * CREATOR reaches the private Parcel constructor, which outside code cannot call directly.
	 */
	public static final Creator<Gift> CREATOR = new Creator<Gift>() {  
        public Gift createFromParcel(Parcel in) {
            return new Gift(in); 
        }  
  
        public Gift[] newArray(int size) {  
            return new Gift[size];  
        }  
    };  
    private Gift(Parcel in){  
    	giftTitle=in.readString();
    	giftPicture=in.readString(); 
    	giftPrice=in.readString();
    	giftDescription=in.readString();
    	costIntegral=in.readString();
    	giftRemain=in.readString();
    	
    }  
    /**
     * Leaves every field null until a setter runs; nulls also survive a round trip through the
     * Parcel.
     */
    public Gift(){  
          
    }  
	public String getGiftRemain() {
		return giftRemain;
	}

	public void setGiftRemain(String giftRemain) {
		this.giftRemain = giftRemain;
	}

	public String getGiftTitle() {
		return giftTitle;
	}

	public void setGiftTitle(String giftTitle) {
		this.giftTitle = giftTitle;
	}

	public String getGiftPicture() {
		return giftPicture;
	}

	public void setGiftPicture(String giftPicture) {
		this.giftPicture = giftPicture;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public String getGiftDescription() {
		return giftDescription;
	}

	public void setGiftDescription(String giftDescription) {
		this.giftDescription = giftDescription;
	}

	public String getCostIntegral() {
		return costIntegral;
	}

	public void setCostIntegral(String costIntegral) {
		this.costIntegral = costIntegral;
	}
	
	
}
