/*
 * Read-only record of one favourite group-buy deal. It has getters but no setters, so nothing in
 * this class sets the fields. Prices and the sold count are kept as strings, not numbers.
 */
package unnamed;

import java.io.Serializable;

/**
 * 收藏的团购
 */
public class GroupBuyItem implements Serializable {

	/**
	 * Fixed at 1 so that serialized copies stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String dealId;
	private String businessId;
	private String title;
	private String description;
	private String sImageUrl; // 小图
	private String currentPrice; // 团购价
	private String listPrice; // 原价
	private String purchaseCount; // 已售

	public String getDealId() {
		return dealId;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getsImageUrl() {
		return sImageUrl;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getListPrice() {
		return listPrice;
	}

	public String getPurchaseCount() {
		return purchaseCount;
	}
}
