/* Stand-in for the Baidu location SDK (not served by any registry): one position fix as LocationClient reports it. */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	/** no position could be had */
	static final int TypeNone = 0;

	int locType = TypeNone;
	double latitude;
	double longitude;
	String city;
	String addrStr;
	String time;

	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getCity() { return city; }
	public String getAddrStr() { return addrStr; }
	public String getTime() { return time; }
	/** accuracy in metres; a set position is taken as exact */
	public float getRadius() { return 0f; }
	public float getSpeed() { return 0f; }
	public int getSatelliteNumber() { return 0; }
	public float getDirection() { return 0f; }
	public int getOperators() { return 0; }
}
