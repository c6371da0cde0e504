/*
 * Holds a cell record's text fields plus latitude and longitude as doubles, and copies it through
 * a Parcel. Writing and reading follow one order: eight strings, longitude, latitude, then two
 * strings. Moving any write without the matching read shifts every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小区
 * 
 */
public final class CellInfo implements Parcelable{
	public String cellid;
	public String cellname;
	public String cellintroduct;
	public String celladdr;
	public String addtime;
	public String city;
	/**
	 * x and y stay strings next to the double latitude and longitude; nothing here converts
	 * between the two pairs.
	 */
	public String x;
	public String y;
	public double latitude;
	public double longitude;
	public String cellrelation;
	public String pagenum;
	
	public CellInfo(){
		
	}
	
	private CellInfo(Parcel in){
		cellid=in.readString();
		cellname=in.readString();
		cellintroduct=in.readString();
		celladdr=in.readString();
		addtime=in.readString();
		city=in.readString();
		x=in.readString();
		y=in.readString();
		// Longitude is read before latitude, matching writeToParcel, even though the fields are
		// declared the other way round.
		longitude=in.readDouble();
		latitude=in.readDouble();
		cellrelation=in.readString();
		pagenum=in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each writeString here pairs with the readString at the same position in the private
		// constructor.
		dest.writeString(cellid);
		dest.writeString(cellname);
		dest.writeString(cellintroduct);
		dest.writeString(celladdr);
		dest.writeString(addtime);
		dest.writeString(city);
		dest.writeString(x);
		dest.writeString(y);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(cellrelation);
		dest.writeString(pagenum);
		
	}
	public static final Parcelable.Creator<CellInfo> CREATOR = new Parcelable.Creator<CellInfo>() {  
        public CellInfo createFromParcel(Parcel in) {
            return new CellInfo(in); 
        }  
  
        public CellInfo[] newArray(int size) {  
            return new CellInfo[size];  
        }  
    };  
}
