/* Stand-in for the camera SDK com.daltavia.sdk (native, not served by any registry): data class of the SDK API, see StandInCamera. */
package com.daltavia.sdk;

public class DevState {
	public int infraLedState, isWiiConnected;
}
