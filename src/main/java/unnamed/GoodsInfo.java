/*
 * Holds one goods list entry as twelve public strings and parcels them in declaration order, from
 * goodsId to originalBigPic. The private constructor used by CREATOR reads them back in that
 * order. That constructor is the only one, so other code obtains instances through CREATOR alone.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsInfo implements Parcelable
{

	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	/**
	 * Reads twelve strings; goodsId comes first and originalBigPic last, as in writeToParcel.
	 */
	private GoodsInfo( Parcel in )
	{
		this.goodsId         = in.readString();
		this.goodsPic        = in.readString();
		this.partnerId       = in.readString();
		this.publishId       = in.readString();
		this.goodsTitle      = in.readString();
		this.subTitle        = in.readString();
		this.goodsDescription= in.readString();
		this.price           = in.readString();
		this.nowPrice        = in.readString();
		this.indbTime        = in.readString();
		this.goodsSmallPic   = in.readString();
		this.originalBigPic  = in.readString();
	}
	

	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// Keep this sequence identical to the constructor's reads; an inserted write shifts all
		// later fields.
		out.writeString( goodsId );
		out.writeString( goodsPic );
		out.writeString( partnerId );
		out.writeString( publishId );
		out.writeString( goodsTitle );
		out.writeString( subTitle );
		out.writeString( goodsDescription );
		out.writeString( price );
		out.writeString( nowPrice );
		out.writeString( indbTime );
		out.writeString( goodsSmallPic );
		out.writeString( originalBigPic );
	}
	

	/**
	 * createFromParcel reaches the private constructor through create, and newArray returns an
	 * array of nulls through createArray.
	 */
	public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel( Parcel in )
		{
			return create(in);
		}
		
		
		@Override
		public Object[] newArray( int size )
		{
			return createArray(size);
		}
		
		
		public GoodsInfo create( Parcel in )
		{
			return new GoodsInfo( in );
		}
		
		
		public GoodsInfo[] createArray( int size )
		{
			return new GoodsInfo[ size ];
		};		
	};

	
	
	
    public String goodsId;
    public String goodsPic;
    public String partnerId;
    public String publishId;
    public String goodsTitle;
    public String subTitle;
    public String goodsDescription;
    public String price;
    public String nowPrice;
    public String indbTime;
    public String goodsSmallPic;
    public String originalBigPic;
}
