/*
 * Holds one partner's splash-screen data as strings and moves it through a Parcel. The data is an
 * ID, a background image, a logo, two advertising phrases and a sort value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerInfo implements Parcelable {

    /**
     * All fields are public and stay null after the no-argument constructor.
     */
    public String partnerId;// 合作商ID
    public String partnerBackground;// 合作商闪屏背景图
    public String partnerLogo;// 合作商闪屏logo
    public String adFirst;// 合作商广告词语1
    public String adSecond;// 合作商广告词语2
    public String partnerSort;// 合作商排序

    public PartnerInfo() {
    }

    /**
     * Reads the six fields in exactly the order writeToParcel writes them, partnerId first and
     * partnerSort last. A new field has to go at the same position in both methods.
     */
    private PartnerInfo(Parcel in) {
        partnerId = in.readString();
        partnerBackground = in.readString();
        partnerLogo = in.readString();
        adFirst = in.readString();
        adSecond = in.readString();
        partnerSort = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerId);
        dest.writeString(partnerBackground);
        dest.writeString(partnerLogo);
        dest.writeString(adFirst);
        dest.writeString(adSecond);
        dest.writeString(partnerSort);
    }

    public static final Parcelable.Creator<PartnerInfo> CREATOR = new Creator() {
        public PartnerInfo fromParcel(Parcel source) {
            return new PartnerInfo(source);
        }

        public PartnerInfo[] newTypedArray(int size) {
            return new PartnerInfo[size];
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
