/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl.logging;

import android.util.Log;

public class Logger {
	public void error(String message) {
		Log.e("NBSAgent", message);
	}
}
