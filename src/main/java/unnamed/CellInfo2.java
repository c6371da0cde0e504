/*
 * Carries three string values, a city ID and two cell strings, between Android components as a
 * Parcelable, with getters and setters beside the public fields. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order, cityId, noOwnerCell, isOwnerCell,
 * because a Parcel holds its values by position, not by name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CellInfo2 implements Parcelable {
	public  String cityId ;// 城市ID
	public  String noOwnerCell ;
	public String isOwnerCell;
	
	public String getCityId() {
		return cityId;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}


	public String getNoOwnerCell() {
		return noOwnerCell;
	}


	public void setNoOwnerCell(String noOwnerCell) {
		this.noOwnerCell = noOwnerCell;
	}


	public String getIsOwnerCell() {
		return isOwnerCell;
	}


	public void setIsOwnerCell(String isOwnerCell) {
		this.isOwnerCell = isOwnerCell;
	}


	public CellInfo2() {

	}

	/**
	 * Reads the fields back in the exact write order; swapping two reads would silently put one
	 * field's string into the other.
	 */
	private CellInfo2(Parcel in) {
		cityId = in.readString();
		noOwnerCell = in.readString();
		isOwnerCell = in.readString();
	}


	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(cityId);
		dest.writeString(noOwnerCell);
		dest.writeString(isOwnerCell);
	}

	public static final Parcelable.Creator<CellInfo2> CREATOR = new Creator() {

		public CellInfo2 fromParcel(Parcel source) {
			return new CellInfo2(source);
		}

		public CellInfo2[] newTypedArray(int size) {
			return new CellInfo2[size];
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
