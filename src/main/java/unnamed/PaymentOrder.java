/*
 * Payment order held as strings: an order ID, a total fee, payee fields, payment and pay type, and
 * an app ID. It can be passed through a Parcel or through Java serialization.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class PaymentOrder implements Parcelable, Serializable {

	/**
	 * Java serialization checks this value, so changing it breaks reading objects serialized
	 * before the change.
	 */
	private static final long serialVersionUID = -4068864861968030064L;
	public String orderId = "";// 订单ID
	public String totalFee = "";// 费用
	public String serviceType = "8";// 缴费类型
	public String payeeAcctId = "";// 收款方Id
	public String payeeAcctName = "";// 收款方名字
	public String paymentType = "";// 默认0
	/**
	 * payType and appId have no initializer and stay null on a new object, while the other six
	 * start as "" or "8".
	 */
	public String payType;//0:支付宝,1:建行,2:微信，3：交行
	public String appId;

	public PaymentOrder() {

	}

	/**
	 * Reads the eight fields in write order, orderId first and appId last.
	 */
	private PaymentOrder(Parcel in) {
		orderId = in.readString();
		totalFee = in.readString();
		serviceType = in.readString();
		payeeAcctId = in.readString();
		payeeAcctName = in.readString();
		paymentType = in.readString();
		payType = in.readString();
		appId = in.readString();
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(orderId);
		dest.writeString(totalFee);
		dest.writeString(serviceType);
		dest.writeString(payeeAcctId);
		dest.writeString(payeeAcctName);
		dest.writeString(paymentType);
		dest.writeString(payType);
		dest.writeString(appId);
	}

	public static final Parcelable.Creator<PaymentOrder> CREATOR = new Creator() {

		public PaymentOrder fromParcel(Parcel source) {
			return new PaymentOrder(source);
		}

		public PaymentOrder[] newTypedArray(int size) {
			return new PaymentOrder[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newTypedArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}
	};
}
