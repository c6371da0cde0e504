/*
 * Carries one award entry as seven strings and moves it between Android components through a
 * Parcel. writeToParcel writes the fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must change together.
 * There are getters for every field and setters for all but activityId.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardRecord implements Parcelable
{

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// The order is activityId, awardName, awardClass, awardUrl, sendState, awardId, awardTime.
		// Reading in any other order would shift every later value into the wrong field. A null
		// field is written as null and read back as null.
		out.writeString( activityId );
		out.writeString( awardName );
		out.writeString( awardClass );
		out.writeString( awardUrl );
		out.writeString( sendState );
		out.writeString( awardId );
		out.writeString( awardTime );
	}
	
	
    /**
     * Leaves all seven fields null until the setters fill them.
     */
    public AwardRecord() {}
	
	
	/**
	 * The raw Creator's createFromParcel and newArray forward to the typed helpers below, which
	 * build one record or an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<AwardRecord> CREATOR = new Parcelable.Creator() {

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
		
		
		public AwardRecord create( Parcel in )
		{
			return new AwardRecord( in );
		}
		
		
		public AwardRecord[] createArray( int size )
		{
			return new AwardRecord[ size ];
		};		
	};
	
	
	/**
	 * This is the only place activityId is assigned, since no setter exists for it.
	 */
	private AwardRecord( Parcel in )
	{
		this.activityId  = in.readString();
		this.awardName   = in.readString();
		this.awardClass  = in.readString();
		this.awardUrl    = in.readString();
		this.sendState   = in.readString();
		this.awardId     = in.readString();
		this.awardTime   = in.readString();
	}
	
	
	public String getActivityId()
	{
		return activityId;
	}

 
	public String getAwardName()
	{
		return awardName;
	}

 
	public void setAwardName( String awardName )
	{
		this.awardName = awardName;
	}

 
	public String getAwardClass()
	{
		return awardClass;
	}

 
	public void setAwardClass( String awardClass )
	{
		this.awardClass = awardClass;
	}

 
	public String getAwardUrl()
	{
		return awardUrl;
	}

 
	public void setAwardUrl( String awardUrl )
	{
		this.awardUrl = awardUrl;
	}

 
	public String getSendState()
	{
		return sendState;
	}

 
	public void setSendState( String sendState )
	{
		this.sendState = sendState;
	}

 
	public String getAwardId()
	{
		return awardId;
	}

 
	public void setAwardId( String awardId )
	{
		this.awardId = awardId;
	}

 
	public String getAwardTime()
	{
		return awardTime;
	}

 
	public void setAwardTime( String awardTime )
	{
		this.awardTime = awardTime;
	}


	private   String activityId;  //营销活动id
	private   String awardName;   //奖项名称
	private   String awardClass;  //奖励类型
	private   String awardUrl;    //奖品链接
	private   String sendState;   //领取状态
	private   String awardId;     //中奖信息id
	private   String awardTime;   //中奖时间
}
