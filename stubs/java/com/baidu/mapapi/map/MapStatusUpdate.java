/* Stand-in for the Baidu map SDK (not served by any registry): a requested change of the map status. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
