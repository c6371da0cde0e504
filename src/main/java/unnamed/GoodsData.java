/*
 * Serializable holder that pairs a GoodsSubData with an untyped subList. Only subData has
 * accessors, and toString reports both.
 */
package unnamed;

import java.io.Serializable;

public class GoodsData implements Serializable
{
	/**
	 * A fixed UID keeps instances serialized earlier readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5239641542739095325L;


	public GoodsSubData getSubData()
	{
		return subData;
	}


	public void setSubData( GoodsSubData subData )
	{
		this.subData = subData;
	}


	@Override
	public String toString()
	{
		return "GoodsDataForSubData [subList=" + subList + ", subData=" + subData + "]";
	}
 

	private Object subList;
	private GoodsSubData subData;
}
