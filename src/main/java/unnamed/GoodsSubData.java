/*
 * Serializable bean with fifteen private strings describing one goods item, each with a getter and
 * setter, plus a toString that lists all of them. It has no Parcel support and relies on Java
 * serialization instead. GoodsData holds one as its subData.
 */
package unnamed;

import java.io.Serializable;

public class GoodsSubData implements Serializable
{
	/**
	 * Serialization matches by this UID and by field names, so a renamed field is left null when
	 * reading data written before the rename.
	 */
	private static final long serialVersionUID = 1L;
	private String partnerId;
	private String description;
	private String stock;
	private String subTitle;
	private String buyLimit;
	private String isLimit;
	private String publishId;
	private String goodsId;
	private String goodsPic;
	private String price;
	private String nowPrice;
	/**
	 * Id is the capitalised field behind getId and setId, and toString prints it under the key Id.
	 */
	private String Id;
	private String goodsTitle;
	private String goodsSmallPic;
	private String originalBigPic;
	
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public GoodsSubData()
	{
		
	}
	
	
	public String getPartnerId()
	{
		return partnerId;
	}
	
	
	public void setPartnerId( String partnerId )
	{
		this.partnerId = partnerId;
	}
	
	
    public String getStock()
	{
		return stock;
	}


	public void setStock( String stock )
	{
		this.stock = stock;
	}


	public String getDescription()
	{
		return description;
	}


	public void setDescription( String description )
	{
		this.description = description;
	}


	public String getSubTitle()
	{
		return subTitle;
	}


	public void setSubTitle( String subTitle )
	{
		this.subTitle = subTitle;
	}


	public String getBuyLimit()
	{
		return buyLimit;
	}


	public void setBuyLimit( String buyLimit )
	{
		this.buyLimit = buyLimit;
	}


	public String getIsLimit()
	{
		return isLimit;
	}


	public void setIsLimit( String isLimit )
	{
		this.isLimit = isLimit;
	}


	public String getPublishId()
	{
		return publishId;
	}


	public void setPublishId( String publishId )
	{
		this.publishId = publishId;
	}


	public String getGoodsId()
	{
		return goodsId;
	}


	public void setGoodsId( String goodsId )
	{
		this.goodsId = goodsId;
	}


	public String getGoodsPic()
	{
		return goodsPic;
	}


	public void setGoodsPic( String goodsPic )
	{
		this.goodsPic = goodsPic;
	}


	public String getPrice()
	{
		return price;
	}


	public void setPrice( String price )
	{
		this.price = price;
	}


	public String getNowPrice()
	{
		return nowPrice;
	}


	public void setNowPrice( String nowPrice )
	{
		this.nowPrice = nowPrice;
	}


	public String getGoodsTitle()
	{
		return goodsTitle;
	}


	public void setGoodsTitle( String goodsTitle )
	{
		this.goodsTitle = goodsTitle;
	}
	
	
	public String getId()
	{
		return Id;
	}
	
	
	/**
	 * Assigns without this. because the parameter is the lowercase id, which does not shadow the
	 * field Id.
	 */
	public void setId( String id )
	{
		Id = id;
	}


	public String getGoodsSmallPic()
	{
	    return goodsSmallPic;
	}


	public void setGoodsSmallPic( String goodsSmallPic )
	{
		this.goodsSmallPic = goodsSmallPic;
	}

	
	public String getOriginalBigPic()
	{
		return originalBigPic;
	}


	public void setOriginalBigPic( String originalBigPic )
	{
		this.originalBigPic = originalBigPic;
	}


	@Override
	public String toString()
	{
		// The keys come in a different order from the declarations, and a null field prints as the
		// text null rather than failing.
		return "GoodsSubData [publishId=" + publishId + ", goodsId=" + goodsId + ", goodsPic=" + goodsPic + ", price=" + price + ", nowPrice=" + nowPrice + ", goodsTitle="
	       + goodsTitle + ", Id=" + Id + ", stock=" + stock + ", description=" + description + ", subTitle=" + subTitle + ", buyLimit="
	       + buyLimit + ", isLimit=" + isLimit + ", partnerId=" + partnerId + ", goodsSmallPic=" + goodsSmallPic + ", originalBigPic=" + originalBigPic + "]";
	}
}
