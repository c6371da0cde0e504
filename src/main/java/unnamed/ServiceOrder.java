/*
 * Holds eighteen string fields of a service order, exposed both as public fields and through
 * getters and setters, and moves them through Android Parcels. writeToParcel writes the fields in
 * declaration order with goodsCount last, and the protected Parcel constructor, called by CREATOR,
 * reads them in that same order. Because the fields are public, code can bypass the setters;
 * either route stores values unchecked. The no-argument constructor gives an empty order to fill
 * field by field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 服务订单相关信息
 */

public final class ServiceOrder implements Parcelable {

    public String orderId;
    public String templetName;
    public String templetPicture;
    public String serviceName;
    public String serviceId;
    public String serviceItemId;
    public String serviceItemName;
    public String serviceItemPicture;
    /**
     * Price, unit and payMoney are strings, so no numeric parsing or currency handling happens in
     * this class.
     */
    public String serviceItemPrice;
    public String serviceItemUnit;
    public String serviceItemDes;
    /**
     * bookTime and the status fields are stored as given; nothing here checks a time format or
     * maps orderStatus to orderStatusMean or payStatusCode to payStatusDes.
     */
    public String bookTime;
    public String orderStatus;
    public String orderStatusMean;
    public String payStatusCode;
    public String payStatusDes;
    public String payMoney;

    /**
     * goodsCount is declared apart but is the eighteenth and final value in both writeToParcel and
     * the Parcel constructor; its place there, not among the declarations, is what must match.
     */
    public String goodsCount;

    /**
     * These accessors come ahead of the other getters but behave like them, returning and storing
     * the field directly.
     */
    public String getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTempletName() {
        return templetName;
    }

    public void setTempletName(String templetName) {
        this.templetName = templetName;
    }

    public String getTempletPicture() {
        return templetPicture;
    }

    public void setTempletPicture(String templetPicture) {
        this.templetPicture = templetPicture;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceItemId() {
        return serviceItemId;
    }

    public void setServiceItemId(String serviceItemId) {
        this.serviceItemId = serviceItemId;
    }

    public String getServiceItemName() {
        return serviceItemName;
    }

    public void setServiceItemName(String serviceItemName) {
        this.serviceItemName = serviceItemName;
    }

    public String getServiceItemPicture() {
        return serviceItemPicture;
    }

    public void setServiceItemPicture(String serviceItemPicture) {
        this.serviceItemPicture = serviceItemPicture;
    }

    public String getServiceItemPrice() {
        return serviceItemPrice;
    }

    public void setServiceItemPrice(String serviceItemPrice) {
        this.serviceItemPrice = serviceItemPrice;
    }

    public String getServiceItemUnit() {
        return serviceItemUnit;
    }

    public void setServiceItemUnit(String serviceItemUnit) {
        this.serviceItemUnit = serviceItemUnit;
    }

    public String getServiceItemDes() {
        return serviceItemDes;
    }

    public void setServiceItemDes(String serviceItemDes) {
        this.serviceItemDes = serviceItemDes;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusMean() {
        return orderStatusMean;
    }

    public void setOrderStatusMean(String orderStatusMean) {
        this.orderStatusMean = orderStatusMean;
    }

    public String getPayStatusCode() {
        return payStatusCode;
    }

    public void setPayStatusCode(String payStatusCode) {
        this.payStatusCode = payStatusCode;
    }

    public String getPayStatusDes() {
        return payStatusDes;
    }

    public void setPayStatusDes(String payStatusDes) {
        this.payStatusDes = payStatusDes;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all eighteen fields in declaration order; a null field is written as a null string
     * and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(templetName);
        dest.writeString(templetPicture);
        dest.writeString(serviceName);
        dest.writeString(serviceId);
        dest.writeString(serviceItemId);
        dest.writeString(serviceItemName);
        dest.writeString(serviceItemPicture);
        dest.writeString(serviceItemPrice);
        dest.writeString(serviceItemUnit);
        dest.writeString(serviceItemDes);
        dest.writeString(bookTime);
        dest.writeString(orderStatus);
        dest.writeString(orderStatusMean);
        dest.writeString(payStatusCode);
        dest.writeString(payStatusDes);
        dest.writeString(payMoney);
        dest.writeString(goodsCount);
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding a ServiceOrder from a Parcel,
     * so the name and its public static modifiers must stay.
     */
    public static final Parcelable.Creator<ServiceOrder> CREATOR
            = new Parcelable.Creator<ServiceOrder>() {
        @Override
        public ServiceOrder createFromParcel(Parcel in) {
            return new ServiceOrder(in);
        }

        @Override
        public ServiceOrder[] newArray(int size) {
            return new ServiceOrder[size];
        }
    };

    /**
     * Protected rather than private, so code in this package or a subclass can also build an order
     * from a Parcel; the reads must stay in the same positions as the writes above, or every later
     * field shifts.
     */
    protected ServiceOrder(Parcel in) {
        orderId = in.readString();
        templetName = in.readString();
        templetPicture = in.readString();
        serviceName = in.readString();
        serviceId = in.readString();
        serviceItemId = in.readString();
        serviceItemName = in.readString();
        serviceItemPicture = in.readString();
        serviceItemPrice = in.readString();
        serviceItemUnit = in.readString();
        serviceItemDes = in.readString();
        bookTime = in.readString();
        orderStatus = in.readString();
        orderStatusMean = in.readString();
        payStatusCode = in.readString();
        payStatusDes = in.readString();
        payMoney = in.readString();
        goodsCount = in.readString();
    }

    /**
     * Leaves all fields null.
     */
    public ServiceOrder() {
    }
}
