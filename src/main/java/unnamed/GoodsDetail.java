/*
 * Holds the detail view of one product as twenty public strings covering text, prices, stock and
 * limits, seller data and flags, and passes it through a Parcel. writeToParcel writes them from
 * subTitle to publishId in declaration order. The private constructor, reached through CREATOR,
 * reads the same sequence back, so a new field needs a matching line at the same position in both.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsDetail implements Parcelable
{

	@Override
	public int describeContents()
	{
		return 0;
	}

	
	/**
	 * The read order must stay in step with writeToParcel; an extra or missing read shifts every
	 * later field.
	 */
	private GoodsDetail( Parcel in )
	{
		this.subTitle = in.readString();
		this.buyLimit = in.readString();
		this.isLimit = in.readString();
		this.stock = in.readString();
		this.partnerId = in.readString();
		this.partnerName = in.readString();
		this.content = in.readString();
		this.title = in.readString();
		this.price = in.readString();
		this.nowPrice = in.readString();
		this.description = in.readString();
		this.isDown = in.readString();
		this.firstClassify = in.readString();
		this.secondClassify = in.readString();		
		this.saleCount     = in.readString();
		this.publishTime   = in.readString();
		this.carriage      = in.readString();
		this.logo          = in.readString();
		this.collectFlag   = in.readString();
		this.publishId     = in.readString();
	}
	
	
    /**
     * Leaves all twenty fields null.
     */
    public GoodsDetail()
    {
    	
    }
    
    
    /**
     * createFromParcel and newArray forward to create and createArray, giving one detail or an
     * array of nulls.
     */
    public static final Parcelable.Creator<GoodsDetail> CREATOR = new Parcelable.Creator() {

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
    	
    	
    	public GoodsDetail create( Parcel in )
    	{
            return new GoodsDetail( in );
    	}
    	
    	
    	public GoodsDetail[] createArray( int size )
    	{
            return new GoodsDetail[ size ];
    	};    	
    };
    
    
	@Override
	public void writeToParcel( Parcel out , int arg1 )
	{
		// Numeric and flag values such as stock, buyLimit and isDown travel as text; nothing here
		// parses or validates them.
		out.writeString( subTitle );
		out.writeString( buyLimit );
		out.writeString( isLimit );
		out.writeString( stock );
		out.writeString( partnerId );
		out.writeString( partnerName );
		out.writeString( content );
		out.writeString( title );
		out.writeString( price );
		out.writeString( nowPrice );
		out.writeString( description );
		out.writeString( isDown );
		out.writeString( firstClassify );
		out.writeString( secondClassify );
		out.writeString( saleCount );
		out.writeString( publishTime );
		out.writeString( carriage );
		out.writeString( logo );
		out.writeString( collectFlag );
		out.writeString( publishId );
	}
	

	public String subTitle;      //商品简介
    public String buyLimit;      //购买上限
    public String isLimit;       //是否限购
    public String stock;         //商品库存
    public String partnerId;     //商家id
    public String partnerName;   //商家名称
    public String content;       //商品图文详情
    public String title;         //商品名称
    public String price;         //商品原价
    public String nowPrice;      //商品现价
    public String description;   //商品描述
    public String isDown;        //商品是否下架
    public String firstClassify; //商品一级分类
    public String secondClassify;//商品二级分类
    public String saleCount;     //销售数量
    public String publishTime;   //发布时间
    public String carriage;
    public String logo;          //商家logo
    public String collectFlag;   //商品是否已收藏
    public String  publishId;    //商品id
}
