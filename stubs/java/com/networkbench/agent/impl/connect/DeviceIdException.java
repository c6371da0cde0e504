/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the collector refused the stored device id. */
package com.networkbench.agent.impl.connect;

public class DeviceIdException extends RuntimeException {
	public DeviceIdException(String message) {
		super(message);
	}
}
