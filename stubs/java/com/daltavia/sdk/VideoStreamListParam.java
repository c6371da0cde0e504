/* Stand-in for the camera SDK com.daltavia.sdk (native, not served by any registry): data class of the SDK API, see StandInCamera. */
package com.daltavia.sdk;

import java.util.ArrayList;
import java.util.List;

/** One entry per stream type. */
public class VideoStreamListParam {
	public List<Integer> streamType = new ArrayList<Integer>(), resolution = new ArrayList<Integer>(),
			bitRate = new ArrayList<Integer>(), frameRate = new ArrayList<Integer>(), GOP = new ArrayList<Integer>(),
			isVBR = new ArrayList<Integer>();
}
