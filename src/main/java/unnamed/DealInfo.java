/*
 * Holds one deal listing as 31 public strings and passes it through a Parcel. The strings include
 * prices, counts, dates and flags, all kept as text. The private constructor, used by CREATOR,
 * reads the fields in exactly the order writeToParcel writes them. That order differs from the
 * order the fields are declared, so adding or moving a field means editing both methods at the
 * same position. No value is parsed or checked, and nulls pass through unchanged.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class DealInfo implements Parcelable
{
    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
	@Override
	public int describeContents()
	{
		return 0;
	}

	
    /**
     * Reading starts with businessId, not dealId, and ends with webUrl, matching writeToParcel.
     * Following the declaration order instead would misplace nearly every value.
     */
    private DealInfo( Parcel in )
    {
    	this.businessId = in.readString();
    	this.dealId     = in.readString();
    	this.title      = in.readString();
    	this.description= in.readString();
    	this.listPrice  = in.readString();
    	this.currentPrice= in.readString();
    	this.purchaseCount= in.readString();
    	this.publishDate= in.readString();
    	this.imageUrl   = in.readString();
    	this.sImageUrl  = in.readString();
    	this.dataFrom   = in.readString();
    	this.name       = in.readString();
    	this.branchName = in.readString();
    	this.address    = in.readString();
    	this.telephone  = in.readString();
    	this.collectState= in.readString();
    	this.city       = in.readString();
    	this.regions    = in.readString();
    	this.categories = in.readString();
    	this.details    = in.readString();
    	this.purchaseDeadline = in.readString();
    	this.moreImageUrls = in.readString();
    	this.moreSImageUrls= in.readString();
    	this.isPopular     = in.readString();
    	this.isReservationRequired = in.readString();
    	this.isRefundable = in.readString();
    	this.specialTips  = in.readString();
    	this.dealUrl      = in.readString();
    	this.dealH5Url    = in.readString();
    	this.commissionRatio = in.readString();
    	this.webUrl       = in.readString();
    }
    
    
    /**
     * Leaves all 31 fields null until the caller assigns them directly.
     */
    public DealInfo()
    {
    	
    }
    
    
    /**
     * The raw Creator's createFromParcel goes through create to the private constructor, and
     * newArray goes through createArray to an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<DealInfo> CREATOR = new Parcelable.Creator() {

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
    	
    	
    	public DealInfo create( Parcel in )
    	{
            return new DealInfo( in );
    	}
    	
    	
    	public DealInfo[] createArray( int size )
    	{
            return new DealInfo[ size ];
    	};    	
    };
    
    
	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// Writes 31 strings in the sequence the Parcel constructor expects. Values such as
		// currentPrice, purchaseCount or isRefundable arrive on the other side as the same text,
		// with no conversion.
		out.writeString( businessId );
		out.writeString( dealId );
		out.writeString( title );
		out.writeString( description );
		out.writeString( listPrice );
		out.writeString( currentPrice );
		out.writeString( purchaseCount );
		out.writeString( publishDate );
		out.writeString( imageUrl );
		out.writeString( sImageUrl );
		out.writeString( dataFrom );
		out.writeString( name );
		out.writeString( branchName );
		out.writeString( address );
		out.writeString( telephone );
		out.writeString( collectState );
		out.writeString( city );
		out.writeString( regions );
		out.writeString( categories );
		out.writeString( details );
		out.writeString( purchaseDeadline );
		out.writeString( moreImageUrls );
		out.writeString( moreSImageUrls );
		out.writeString( isPopular );
		out.writeString( isReservationRequired );
		out.writeString( isRefundable );
		out.writeString( specialTips );
		out.writeString( dealUrl );
		// dealH5Url and dealUrl are separate slots; swapping these two writes would swap the
		// values on the reading side without any error.
		out.writeString( dealH5Url);
		out.writeString( commissionRatio );
		out.writeString( webUrl );
	}
	
	
	/**
	 * Declaration order has no effect on parceling. Only the sequence in writeToParcel and the
	 * Parcel constructor matters.
	 */
	public String dealId;
	public String title;
	public String description;
	public String businessId;
	public String categories;
	public String regions;
	public String city;
	public String listPrice;    // 门市价
	public String currentPrice; // 现价
	public String purchaseCount;// 累计销售数量
	public String details;      // 团购详情
	public String imageUrl;     // 原图片地址
	public String sImageUrl;    // 小图片地址
	public String publishDate;  // 发布时间
	public String purchaseDeadline; // 到期时间
	public String moreImageUrls;    // 大图片地址
	public String moreSImageUrls;   // 小图片地址
	public String webUrl;        // 团购详情H5页面，在线预览
	public String isPopular;
	public String isReservationRequired; // 是否需要提前预约
	public String isRefundable;  // 是否支持随时退
	public String specialTips;   // 特别提醒
	public String dealUrl;       // 手机版团购详情页面，在线预览
	public String dealH5Url;     // H5版团购详情页面，在线预览
	public String commissionRatio;// 佣金比例
	public String dataFrom;
	public String name;         // 商户名称
	public String branchName;   // 商户分店名称
	public String address;      // 地址
	public String telephone;    // 电话
	public String collectState; // 收藏状态
}
