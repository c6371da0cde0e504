/*
 * Read-only coupon record of nine strings. Amounts stay text, so a caller comparing couponMoney or
 * orderLimit must parse them itself and treat an empty orderLimit as no threshold; publishType and
 * publishKey together pick the merchant or product the coupon is limited to.
 */
package unnamed;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String couponId;
	private String couponName;
	private String couponMoney; // 面额（元）
	private String orderLimit; // 满多少元可用，为空表示无门槛
	private String endTime; // 过期时间
	private String publishType; // 发放范围类型
	private String publishTypeName;
	private String publishKey; // 范围对应的商家或商品编号
	private String publishName; // 使用范围名称

	public String getCouponId() {
		return couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public String getOrderLimit() {
		return orderLimit;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getPublishType() {
		return publishType;
	}

	public String getPublishTypeName() {
		return publishTypeName;
	}

	public String getPublishKey() {
		return publishKey;
	}

	public String getPublishName() {
		return publishName;
	}
}
