/*
 * Describes a template with a name, an id, two picture fields and a list of services, and is
 * passed between components as a Parcelable. Parceling nests: each TempletService in the list
 * writes its own ServiceItem list in turn.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TempletInfo implements Parcelable {
    public String templetName;
    public String templetId;
    public String templetPicture;
    public String noColorPicture;
    public List<TempletService> bookServices;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templetName);
        dest.writeString(this.templetId);
        dest.writeString(this.templetPicture);
        dest.writeString(this.noColorPicture);
        // A null list comes back as null and an empty one as an empty list. The read side must use
        // TempletService.CREATOR at this same position.
        dest.writeTypedList(bookServices);

    }

    public TempletInfo() {
    }

    protected TempletInfo(Parcel in) {
        this.templetName = in.readString();
        this.templetId = in.readString();
        this.templetPicture = in.readString();
        this.noColorPicture = in.readString();
        this.bookServices = in.createTypedArrayList(TempletService.CREATOR);
    }

    public static final Creator<TempletInfo> CREATOR = new Creator<TempletInfo>() {
        public TempletInfo createFromParcel(Parcel source) {
            return new TempletInfo(source);
        }

        public TempletInfo[] newArray(int size) {
            return new TempletInfo[size];
        }
    };
}
