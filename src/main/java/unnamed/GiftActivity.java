/*
 * Holds fifteen string fields describing a gift activity and passes them through Android Parcels.
 * writeToParcel writes the fields in declaration order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in the same order, so the two must change together. The
 * public no-argument constructor and the setters are the other way to build an instance, and the
 * setters store values as given.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 礼品类活动相关信息
 */

public class GiftActivity implements Parcelable {

    private String activityId;
    private String giftId;
    private String giftTitle;
    private String giftPicture;
    private String giftDescription;
    /**
     * The three integral values and currentCount are kept as strings, so comparing or adding them
     * means parsing them first; this class does no parsing or range check.
     */
    private String plusIntegral;
    private String startIntegral;
    private String currentIntegral;
    private String currentUserId;
    private String currentCount;
    /**
     * startTime, endTime and systemTime are plain strings too, with no format enforced here.
     */
    private String startTime;
    private String endTime;
    private String systemTime;
    private String activityState;
    private String commentCount;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, null included; Parcel stores a null string, so the reading side gets
     * null back rather than an empty string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(giftId);
        dest.writeString(giftTitle);
        dest.writeString(giftPicture);
        dest.writeString(giftDescription);
        dest.writeString(plusIntegral);
        dest.writeString(startIntegral);
        dest.writeString(currentIntegral);
        dest.writeString(currentUserId);
        dest.writeString(currentCount);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(systemTime);
        dest.writeString(activityState);
        dest.writeString(commentCount);
    }


    /**
     * Private, so outside this class a Parcel becomes a GiftActivity only through CREATOR; adding
     * a field means adding a readString here at the same position as its writeString above.
     */
    private GiftActivity(Parcel in) {
        activityId = in.readString();
        giftId = in.readString();
        giftTitle = in.readString();
        giftPicture = in.readString();
        giftDescription = in.readString();
        plusIntegral = in.readString();
        startIntegral = in.readString();
        currentIntegral = in.readString();
        currentUserId = in.readString();
        currentCount = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        systemTime = in.readString();
        activityState = in.readString();
        commentCount = in.readString();
    }

    /**
     * Leaves every field null until a setter assigns it.
     */
    public GiftActivity() {
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<GiftActivity> CREATOR = new Creator<GiftActivity>() {
        @Override
        public GiftActivity createFromParcel(Parcel in) {
            return new GiftActivity(in);
        }

        @Override
        public GiftActivity[] newArray(int size) {
            return new GiftActivity[size];
        }
    };

    /**
     * The getters and setters return and store the raw references with no validation, so a null or
     * empty value set here is parcelled unchanged.
     */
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

    public String getGiftDescription() {
        return giftDescription;
    }

    public void setGiftDescription(String giftDescription) {
        this.giftDescription = giftDescription;
    }

    public String getPlusIntegral() {
        return plusIntegral;
    }

    public void setPlusIntegral(String plusIntegral) {
        this.plusIntegral = plusIntegral;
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

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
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

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getActivityState() {
        return activityState;
    }

    public void setActivityState(String activityState) {
        this.activityState = activityState;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
