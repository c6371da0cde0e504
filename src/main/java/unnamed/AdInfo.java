/*
 * Holds fifteen string fields of one ad record and moves them between Android components as a
 * Parcelable. The fields are only read through getters, and no setters exist, so in this code
 * fields get values only through the parcel constructor; the no-argument constructor leaves every
 * one null. writeToParcel and the parcel constructor must list the fields in the same order,
 * because a Parcel stores values by position, not by name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdInfo implements Parcelable {
    /**
     * Any of these may be null; Parcel.writeString accepts null and readString returns it as null,
     * so nulls survive a round trip unchanged.
     */
    private String adId, adType, adPicture, adTime, url, couponFlag, partnerId,
            stationType, templetId, activityId, giftId, type, publishId, goodsId, isShow;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdPicture() {
        return adPicture;
    }

    public String getAdTime() {
        return adTime;
    }

    public String getUrl() {
        return url;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getStationType() {
        return stationType;
    }

    public String getTempletId() {
        return templetId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getType() {
        return type;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getIsShow() {
        return isShow;
    }

    /**
     * Android finds this static field by its name when unparceling; createFromParcel hands the
     * whole parcel to the protected constructor.
     */
    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }


        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adId);
        dest.writeString(this.adType);
        dest.writeString(this.adPicture);
        dest.writeString(this.adTime);
        dest.writeString(this.url);
        dest.writeString(this.couponFlag);
        dest.writeString(this.partnerId);
        dest.writeString(this.stationType);
        dest.writeString(this.templetId);
        dest.writeString(this.activityId);
        dest.writeString(this.giftId);
        dest.writeString(this.type);
        dest.writeString(this.publishId);
        dest.writeString(this.goodsId);
        dest.writeString(this.isShow);
    }

    public AdInfo() {
    }

    /**
     * Each readString consumes the next value in the parcel, so this sequence must match
     * writeToParcel line for line.
     */
    protected AdInfo(Parcel in) {
        this.adId = in.readString();
        this.adType = in.readString();
        this.adPicture = in.readString();
        this.adTime = in.readString();
        this.url = in.readString();
        this.couponFlag = in.readString();
        this.partnerId = in.readString();
        this.stationType = in.readString();
        this.templetId = in.readString();
        this.activityId = in.readString();
        this.giftId = in.readString();
        this.type = in.readString();
        this.publishId = in.readString();
        this.goodsId = in.readString();
        this.isShow = in.readString();

    }
}
