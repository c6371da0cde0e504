/*
 * Holds four picture-related strings for one goods entry and parcels them in the order goodsPic,
 * isAd, goodsBigPic, goodsSmallPic. The private Parcel constructor reads them in that same order.
 * GoodsAdWrapper writes these four values in the same layout.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsAdPics implements Parcelable
{

	public GoodsAdPics()
	{
		
	}
	
	
	private GoodsAdPics( Parcel in )
	{
		this.goodsPic      = in.readString();
		this.isAd          = in.readString();
		this.goodsBigPic   = in.readString();
		this.goodsSmallPic = in.readString();
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	
	/**
	 * createFromParcel builds an instance through the private constructor; newArray returns an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<GoodsAdPics> CREATOR = new Parcelable.Creator() {
		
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
		
		
		public GoodsAdPics create( Parcel in )
		{
			return new GoodsAdPics( in );
		}
		
		
		public GoodsAdPics[] createArray( int size )
		{
			return new GoodsAdPics[ size ];
		};		
	};	
	

	@Override
	public void writeToParcel( Parcel out , int flags )
	{
		out.writeString( goodsPic );
		out.writeString( isAd );
		out.writeString( goodsBigPic );
		out.writeString( goodsSmallPic );
	}
	
	public String goodsPic;
	/**
	 * isAd is a String, not a boolean, and is parceled as text like the rest.
	 */
	public String isAd;
	public String goodsBigPic;
	public String goodsSmallPic;
}
