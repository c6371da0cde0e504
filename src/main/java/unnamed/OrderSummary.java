/*
 * Serializable summary of one order line with seven string fields, counts included, all kept as
 * text. The accessors do no checks, so any string or null is accepted. SubDataWrapper carries one
 * instance as its subData.
 */
package unnamed;

import java.io.Serializable;

public class OrderSummary implements Serializable {

	/**
	 * Java serialization checks this id; keeping it at 1L keeps stored or passed instances
	 * readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String count;
	private String partnerId;
	private String publishId;
	private String useTag;
	private String newCount;
	private String selectStatus;
	private String partnerSelect;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public String getPublishId() {
		return publishId;
	}
	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}
	public String getUseTag() {
		return useTag;
	}
	public void setUseTag(String useTag) {
		this.useTag = useTag;
	}
	public String getNewCount() {
		return newCount;
	}
	public void setNewCount(String newCount) {
		this.newCount = newCount;
	}
	public String getSelectStatus() {
		return selectStatus;
	}
	public void setSelectStatus(String selectStatus) {
		this.selectStatus = selectStatus;
	}
	public String getPartnerSelect() {
		return partnerSelect;
	}
	public void setPartnerSelect(String partnerSelect) {
		this.partnerSelect = partnerSelect;
	}
	
}
