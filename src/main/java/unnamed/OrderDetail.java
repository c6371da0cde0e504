/*
 * Serializable model of a shop order's details with getters only; there are no setters, so the
 * fields stay null unless something such as a reflection-based parser fills them.
 */
package unnamed;

import java.io.Serializable;

/**
 * 商城订单详情
 */
public class OrderDetail implements Serializable {

	/**
	 * Fixed serialization id; without it, the JVM would derive one from the class shape, and any
	 * edit to the class would break reading older serialized objects.
	 */
	private static final long serialVersionUID = 1L;

	private String orderId; // 订单号
	private String payState; // 支付状态
	private String sendState; // 配送状态
	private String dealState; // 交易状态
	private String payType; // 支付方式
	private String receiverName;
	private String receiverPhone;
	private String orderArea; // 收货地区
	private String orderStreet; // 详细地址
	private String orderTime; // 下单时间
	private String couponName;
	/**
	 * Money amounts are kept as text exactly as received, so callers must parse them before doing
	 * any arithmetic.
	 */
	private String couponMoney; // 优惠金额
	private String orderTotal; // 商品总额
	private String realityMoney; // 实付金额
	private String remark;
	private String invType; // 发票类型
	private String invCompany; // 发票抬头
	private String invItemName; // 发票内容

	public String getOrderId() {
		return orderId;
	}

	public String getPayState() {
		return payState;
	}

	public String getSendState() {
		return sendState;
	}

	public String getDealState() {
		return dealState;
	}

	public String getpayType() {
		return payType;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public String getOrderArea() {
		return orderArea;
	}

	public String getOrderStreet() {
		return orderStreet;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public String getRealityMoney() {
		return realityMoney;
	}

	public String getRemark() {
		return remark;
	}

	public String getInvType() {
		return invType;
	}

	public String getInvCompany() {
		return invCompany;
	}

	public String getInvItemName() {
		return invItemName;
	}

	@Override
	public String toString() {
		// Leaves out the receiver, address, invoice and coupon fields, so the text carries only
		// ids, states and amounts.
		return "OrderDetail [orderId=" + orderId + ", payState=" + payState + ", sendState=" + sendState
				+ ", dealState=" + dealState + ", orderTotal=" + orderTotal + ", realityMoney=" + realityMoney + "]";
	}
}
