/*
 * Holds thirteen string fields for redeeming a gift and moves them through Android Parcels. Unlike
 * GiftActivity, availableIntegral comes first and the set includes giftPrice and costIntegral.
 * writeToParcel and the private Parcel constructor both follow declaration order, and CREATOR is
 * the only path from a Parcel to an instance outside this class. The no-argument constructor and
 * the setters are the other way to build one.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 礼品兑换积分相关信息
 */

public class GiftRedeemItem implements Parcelable {
    /**
     * Stored as a string like the other integral and count fields; the class never parses it, so
     * numeric checks fall to whoever reads it.
     */
    private String availableIntegral;
    private String activityId;
    private String giftId;
    private String giftTitle;
    private String giftPicture;
    private String giftPrice;
    private String costIntegral;
    private String startIntegral;
    private String currentIntegral;
    private String currentCount;
    private String startTime;
    private String endTime;
    private String activityState;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire order: a Parcel written by this method is read correctly by the
     * constructor below only if both lists match line for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(availableIntegral);
        dest.writeString(activityId);
        dest.writeString(giftId);
        dest.writeString(giftTitle);
        dest.writeString(giftPicture);
        dest.writeString(giftPrice);
        dest.writeString(costIntegral);
        dest.writeString(startIntegral);
        dest.writeString(currentIntegral);
        dest.writeString(currentCount);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(activityState);
    }

    /**
     * All fields start as null.
     */
    public GiftRedeemItem() {
    }

    /**
     * Reads in the exact order writeToParcel writes; inserting a field in one list but not the
     * other would assign each later value to the wrong field.
     */
    private GiftRedeemItem(Parcel in) {
        availableIntegral = in.readString();
        activityId = in.readString();
        giftId = in.readString();
        giftTitle = in.readString();
        giftPicture = in.readString();
        giftPrice = in.readString();
        costIntegral = in.readString();
        startIntegral = in.readString();
        currentIntegral = in.readString();
        currentCount = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        activityState = in.readString();
    }

    /**
     * Required by the Parcelable contract under this exact name; newArray only allocates a
     * null-filled array of the given size.
     */
    public static final Creator<GiftRedeemItem> CREATOR = new Creator<GiftRedeemItem>() {
        @Override
        public GiftRedeemItem createFromParcel(Parcel in) {
            return new GiftRedeemItem(in);
        }

        @Override
        public GiftRedeemItem[] newArray(int size) {
            return new GiftRedeemItem[size];
        }
    };

    /**
     * None of the accessors below validate input; null set through a setter is written to the
     * Parcel as null and read back as null.
     */
    public String getAvailableIntegral() {
        return availableIntegral;
    }

    public void setAvailableIntegral(String availableIntegral) {
        this.availableIntegral = availableIntegral;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftPicture() {
        return giftPicture;
    }

    public void setGiftPicture(String giftPicture) {
        this.giftPicture = giftPicture;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    public String getCostIntegral() {
        return costIntegral;
    }

    public void setCostIntegral(String costIntegral) {
        this.costIntegral = costIntegral;
    }

    public String getStartIntegral() {
        return startIntegral;
    }

    public void setStartIntegral(String startIntegral) {
        this.startIntegral = startIntegral;
    }

    public String getCurrentIntegral() {
        return currentIntegral;
    }

    public void setCurrentIntegral(String currentIntegral) {
        this.currentIntegral = currentIntegral;
    }

    public String getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(String currentCount) {
        this.currentCount = currentCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getActivityState() {
        return activityState;
    }

    public void setActivityState(String activityState) {
        this.activityState = activityState;
    }
}
