/*
 * Holds one goods order as seven strings for passing through a Parcel. The wire order is
 * orderTime, orderId, goodsCount, goodsAmount, sendState, payState, payType, which differs from
 * the declaration order where goodsAmount comes before goodsCount.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单信息(商品订单)
 */
public final class OrderInfo  implements Parcelable{

	/** 下单时间 */
	public String orderTime;
	/** 订单号 */
	public String orderId;
	/** 商品金额 */
	public String goodsAmount;
	/**商品数量*/
	public String goodsCount;
	/** 配送状态 */
	public String sendState;
	/** 订单支付状态 */
	public String payState;
	
	// 支付方式
	public String payType;

	public OrderInfo() {
	}

	/**
	 * Reads goodsCount before goodsAmount to match writeToParcel. Following the field declaration
	 * order here instead would swap the two values.
	 */
	private OrderInfo(Parcel _parcel) {
		orderTime = _parcel.readString();
		orderId = _parcel.readString();
		goodsCount = _parcel.readString();
		goodsAmount = _parcel.readString();
		sendState = _parcel.readString();
		payState = _parcel.readString();
		payType = _parcel.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeString(orderTime);
		arg0.writeString(orderId);
		arg0.writeString(goodsCount);
		arg0.writeString(goodsAmount);
		arg0.writeString(sendState);
		arg0.writeString(payState);
		arg0.writeString(payType);
	}

	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
		public OrderInfo createFromParcel(Parcel source) {
			return create(source);
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}

		public OrderInfo create(Parcel source) {
			return new OrderInfo(source);
		}
	};
}
