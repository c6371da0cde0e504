/*
 * Stand-in for the Baidu map SDK (not served by any registry). No map is drawn: the map keeps
 * the status and the markers it is given, and tells its listener of each status change, as a
 * user's drag would.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private MapStatus status;
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	private OnMapStatusChangeListener listener;

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void addOverlay(MarkerOptions marker) {
		overlays.add(marker);
	}
}
