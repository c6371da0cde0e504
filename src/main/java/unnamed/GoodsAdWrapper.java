/*
 * Wraps one GoodsAdPics and parcels its four strings directly rather than nesting the inner
 * object. As a result the parcel layout is the same as GoodsAdPics' own.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsAdWrapper implements Parcelable
{

	public GoodsAdWrapper()
	{
		
	}
	
	
	/**
	 * subData is already created by its field initializer before this body runs, so its fields can
	 * be assigned here without a check.
	 */
	private GoodsAdWrapper( Parcel in )
	{
		this.subData.goodsPic      = in.readString();
		this.subData.isAd          = in.readString();
		this.subData.goodsBigPic   = in.readString();
		this.subData.goodsSmallPic = in.readString();
	}
	
	
	@Override
	public void writeToParcel( Parcel out , int flags )
	{
		// This reads through subData, so it needs subData to be non-null when the wrapper is
		// parceled.
		out.writeString( this.subData.goodsPic );
		out.writeString( this.subData.isAd );
		out.writeString( this.subData.goodsBigPic );
		out.writeString( this.subData.goodsSmallPic );
	}


	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	public static final Parcelable.Creator<GoodsAdWrapper> CREATOR = new Parcelable.Creator() {
		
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
		
		
		public GoodsAdWrapper create( Parcel in )
		{
			return new GoodsAdWrapper( in );
		}
		
		
		public GoodsAdWrapper[] createArray( int size )
		{
			return new GoodsAdWrapper[ size ];
		};		
	};	
	
	
	/**
	 * The field is public and can be reassigned; whatever instance it holds when writeToParcel
	 * runs is the one that gets written.
	 */
	public GoodsAdPics subData = new GoodsAdPics();
	
}
