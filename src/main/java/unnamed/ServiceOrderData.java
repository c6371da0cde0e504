/*
 * Parcelable record of a service order: the chosen template and service item, booking details, a
 * review, and order and payment status, all as strings. writeToParcel and the protected
 * constructor list the twenty-six fields in the same order. The parcel carries no field names, so
 * that order is the whole format. Prices, amounts and counts such as serviceItemPrice, payMoney
 * and goodsCount are text, so any arithmetic requires parsing them first.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceOrderData implements Parcelable {

    public String templetName; //服务模板名称
    public String templetPicture; //模板图片
    public String serviceName; //服务名称
    public String serviceId; //服务ID
    public String serviceItemId; //服务子项id
    public String serviceItemName; //服务名称
    public String serviceItemPicture; //服务图片
    public String serviceItemPrice; //服务单价
    public String serviceItemUnit; //服务项目单位
    public String serviceItemDes; //服务项目描述备注
    public String bookTime; //预约时间
    public String serviceCall; //服务电话
    public String serviceAddress; //服务地址
    public String otherRequire; //其他需求
    public String serviceQuailty; //服务态度
    public String serviceEffect; //服务效果
    public String commentTime; //评论时间
    public String commentContent; //评论内容

    /**
     * These eight order and payment fields also come after the eighteen service fields in the
     * parcel, with orderTypeDes as the twenty-sixth and last string.
     */
    public String orderStatus; //订单状态
    public String orderStatusMean; //订单状态描述
    public String orderId; //订单号
    public String payStatusCode; //支付状态码
    public String payStatusDes; //支付状态描述
    public String payMoney; //实付金额
    public String goodsCount; //商品数量
    public String orderTypeDes; //订单类型描述


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templetName);
        dest.writeString(this.templetPicture);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceId);
        dest.writeString(this.serviceItemId);
        dest.writeString(this.serviceItemName);
        dest.writeString(this.serviceItemPicture);
        dest.writeString(this.serviceItemPrice);
        dest.writeString(this.serviceItemUnit);
        dest.writeString(this.serviceItemDes);
        dest.writeString(this.bookTime);
        dest.writeString(this.serviceCall);
        dest.writeString(this.serviceAddress);
        dest.writeString(this.otherRequire);
        dest.writeString(this.serviceQuailty);
        dest.writeString(this.serviceEffect);
        dest.writeString(this.commentTime);
        dest.writeString(this.commentContent);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderStatusMean);
        dest.writeString(this.orderId);
        dest.writeString(this.payStatusCode);
        dest.writeString(this.payStatusDes);
        dest.writeString(this.payMoney);
        dest.writeString(this.goodsCount);
        dest.writeString(this.orderTypeDes);
    }

    /**
     * Leaves every field null; callers fill the public fields directly.
     */
    public ServiceOrderData() {
    }

    /**
     * Reads the strings back in write order. A subclass that adds fields must call this first and
     * then read its own fields after these twenty-six.
     */
    protected ServiceOrderData(Parcel in) {
        this.templetName = in.readString();
        this.templetPicture = in.readString();
        this.serviceName = in.readString();
        this.serviceId = in.readString();
        this.serviceItemId = in.readString();
        this.serviceItemName = in.readString();
        this.serviceItemPicture = in.readString();
        this.serviceItemPrice = in.readString();
        this.serviceItemUnit = in.readString();
        this.serviceItemDes = in.readString();
        this.bookTime = in.readString();
        this.serviceCall = in.readString();
        this.serviceAddress = in.readString();
        this.otherRequire = in.readString();
        this.serviceQuailty = in.readString();
        this.serviceEffect = in.readString();
        this.commentTime = in.readString();
        this.commentContent = in.readString();
        this.orderStatus = in.readString();
        this.orderStatusMean = in.readString();
        this.orderId = in.readString();
        this.payStatusCode = in.readString();
        this.payStatusDes = in.readString();
        this.payMoney = in.readString();
        this.goodsCount = in.readString();
        this.orderTypeDes = in.readString();
    }

    /**
     * Android looks up this field by name when unparceling. createFromParcel passes the whole
     * parcel to the protected constructor, and newArray returns an array filled with nulls.
     */
    public static final Creator<ServiceOrderData> CREATOR = new Creator<ServiceOrderData>() {
        @Override
        public ServiceOrderData createFromParcel(Parcel source) {
            return new ServiceOrderData(source);
        }

        @Override
        public ServiceOrderData[] newArray(int size) {
            return new ServiceOrderData[size];
        }
    };
}
