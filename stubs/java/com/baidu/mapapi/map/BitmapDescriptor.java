/* Stand-in for the Baidu map SDK (not served by any registry): a marker image, held by resource id. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
