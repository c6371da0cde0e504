/*
 * Holds a banner's pic, url, serviceName and newPic strings as public fields and parcels them in
 * that order. CREATOR calls the private Parcel constructor, which reads the four values back by
 * position, so the two lists must stay aligned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 服务图片及链接信息
 */
public class ServiceBanner implements Parcelable {
    public String pic;
    public String url;
    public String serviceName;
    public String newPic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(serviceName);
        dest.writeString(newPic);
    }

    public static final Parcelable.Creator<ServiceBanner> CREATOR
            = new Parcelable.Creator<ServiceBanner>() {
        @Override
        public ServiceBanner createFromParcel(Parcel in) {
            return new ServiceBanner(in);
        }

        @Override
        public ServiceBanner[] newArray(int size) {
            return new ServiceBanner[size];
        }
    };

    private ServiceBanner(Parcel in) {
        pic = in.readString();
        url = in.readString();
        serviceName = in.readString();
        newPic = in.readString();
    }

    /**
     * Leaves all four public fields null; there are no setters, so values are assigned to the
     * fields directly.
     */
    public ServiceBanner() {
    }
}
