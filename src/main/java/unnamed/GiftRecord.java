/*
 * Carries one gift entry of nine strings, with a getter and setter for each, and moves it across a
 * Parcel. writeToParcel and the private Parcel constructor, used by CREATOR, share the order
 * activityId, giftId, giftTitle, giftPicture, getTime, costIntegral, isReceive, sendFlag, orderId.
 * Changing one without the other shifts every field that follows.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftRecord implements Parcelable
{

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// Every field is written once, even when null, so the reader always consumes exactly nine
		// strings.
		out.writeString( activityId );
		out.writeString( giftId );
		out.writeString( giftTitle );
		out.writeString( giftPicture );
		out.writeString( getTime );
		out.writeString( costIntegral );
		out.writeString( isReceive );
		out.writeString( sendFlag );
		out.writeString( orderId );
	}
	
	
    /**
     * Leaves every field null until the setters fill it.
     */
    public GiftRecord() {}
	
	
	/**
	 * createFromParcel and newArray forward to create and createArray, giving a rebuilt record or
	 * an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<GiftRecord> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel( Parcel in )
		{
			return create( in );
		}
		
		
		@Override
		public Object[] newArray( int size )
		{
			return createArray( size );
		}
		
		
		public GiftRecord create( Parcel in )
		{
			return new GiftRecord( in );
		}
		
		
		public GiftRecord[] createArray( int size )
		{
			return new GiftRecord[ size ];
		};		
	};
	
	
	/**
	 * Reads the nine strings in the order writeToParcel wrote them, so orderId comes last.
	 */
	private GiftRecord( Parcel in )
	{
		this.activityId    = in.readString();
		this.giftId        = in.readString();
		this.giftTitle     = in.readString();
		this.giftPicture   = in.readString();
		this.getTime       = in.readString();
		this.costIntegral  = in.readString();
		this.isReceive     = in.readString();
		this.sendFlag      = in.readString();
		this.orderId       = in.readString();
	}
	
	
	public String getActivityId()
	{
		return activityId;
	}
	
	
	public void setActivityId( String activityId )
	{
		this.activityId = activityId;
	}
	
	
	public String getGiftId()
	{
		return giftId;
	}
	
	
	public void setGiftId( String giftId )
	{
		this.giftId = giftId;
	}
	
	
	public String getGiftTitle()
	{
		return giftTitle;
	}
	
	
	public void setGiftTitle( String giftTitle )
	{
		this.giftTitle = giftTitle;
	}
	
	
	public String getGiftPicture()
	{
		return giftPicture;
	}
	
	
	public void setGiftPicture( String giftPicture )
	{
		this.giftPicture = giftPicture;
	}
	
	
	public String getGetTime()
	{
		return getTime;
	}
	
	
	public void setGetTime( String getTime )
	{
		this.getTime = getTime;
	}
	
	
	public String getCostIntegral()
	{
		return costIntegral;
	}
	
	
	public void setCostIntegral( String costIntegral )
	{
		this.costIntegral = costIntegral;
	}
	
	
	public String getIsReceive()
	{
		return isReceive;
	}
	
	
	public void setIsReceive( String isReceive )
	{
		this.isReceive = isReceive;
	}
	
	
	public String getSendFlag()
	{
		return sendFlag;
	}
	
	
	public void setSendFlag( String sendFlag )
	{
		this.sendFlag = sendFlag;
	}
	
	
	public String getOrderId()
	{
		return orderId;
	}


	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}


	private String activityId;
    private String giftId;
    private String giftTitle;
    private String giftPicture;
    private String getTime;      //领取时间
    /**
     * costIntegral and isReceive are plain strings; nothing here converts them to numbers or
     * booleans.
     */
    private String costIntegral; //消耗积分
    private String isReceive;    //是否领取
    private String sendFlag;     //赠品标识
    private String orderId;      //赠品订单号
	 
}
