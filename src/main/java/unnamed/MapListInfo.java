/*
 * Holds a map list entry's user count, longitude, latitude, title and bound as five strings and
 * copies them through a Parcel in that order, read back by the private constructor in the same
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MapListInfo  implements Parcelable{
	public String userCount;
	/**
	 * Coordinates are strings here, so parcelling copies their text with no numeric conversion or
	 * range check.
	 */
	public String longitude;
	public String latitude;
	public String listTitle;
	public String bound;
	
	public MapListInfo(){
		
	}
	
	private MapListInfo(Parcel in){
		userCount =in.readString();
		longitude=in.readString();
		latitude=in.readString();
		listTitle=in.readString();
		bound=in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userCount);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(listTitle);
		dest.writeString(bound);
	}
	public static final Parcelable.Creator<MapListInfo> CREATOR=new Parcelable.Creator<MapListInfo>() {

		@Override
		public MapListInfo createFromParcel(Parcel source) {
			return new MapListInfo(source);
		}

		@Override
		public MapListInfo[] newArray(int size) {
			return new MapListInfo[size];
		}
	};


}
