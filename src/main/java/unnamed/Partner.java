/*
 * Parcelable record of a partner, six public strings covering name, id, phone, logo, image and
 * content, written and read in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class Partner implements Parcelable {

	public String partnerName;
	public String partnerId;
	public String partnerPhone;
	public String partnerLogo;
	public String partnerImg;
	public String partnerContent;

	public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
		public Partner createFromParcel(Parcel in) {
			return new Partner(in);
		}
		public Partner[] newArray(int size) {
			return new Partner[size];
		}
	};

	public Partner() {
	}

	/**
	 * Reads back in writeToParcel's order. partnerName comes before partnerId, so swapping the
	 * order on one side alone would exchange the two values.
	 */
	private Partner(Parcel in) {
		partnerName = in.readString();
		partnerId = in.readString();
		partnerPhone = in.readString();
		partnerLogo = in.readString();	    
		partnerImg = in.readString();
		partnerContent = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(partnerName);
		out.writeString(partnerId);
		out.writeString(partnerPhone);
		out.writeString(partnerLogo);
		out.writeString(partnerImg);
		out.writeString(partnerContent);
	}

}
