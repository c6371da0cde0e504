/*
 * Write-only bag of string fields for cart, order and payment requests. Nothing here checks the
 * values, and any field left unset stays null for the serializer.
 */
package unnamed;

import java.io.Serializable;

/**
 * 购物车、下单、支付方式校验等请求的业务数据
 */
public class RequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String optType; // 购物车操作类型
	private String addrId; // 收货地址
	private String orderType;
	private String orderArea;
	private String orderStreet;
	private String invCompany; // 发票抬头
	private String invType;
	private String invItemCode;
	/**
	 * Kept as text like every field here, so callers must pass the exact string that the request
	 * expects.
	 */
	private String isOpen; // 是否开发票
	private String remark;
	private String payType;
	/**
	 * An unset couponId stays null; whether a serializer omits it or writes null depends on that
	 * serializer's settings.
	 */
	private String couponId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOptType(String optType) {
		this.optType = optType;
	}

	public void setAddrId(String addrId) {
		this.addrId = addrId;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOrderArea(String orderArea) {
		this.orderArea = orderArea;
	}

	public void setOrderStreet(String orderStreet) {
		this.orderStreet = orderStreet;
	}

	public void setInvCompany(String invCompany) {
		this.invCompany = invCompany;
	}

	public void setInvType(String invType) {
		this.invType = invType;
	}

	public void setInvItemCode(String invItemCode) {
		this.invItemCode = invItemCode;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setpayType(String payType) {
		this.payType = payType;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
}
