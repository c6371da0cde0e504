/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: the collector refused an upload. */
package com.networkbench.agent.impl.connect;

public class UploadException extends RuntimeException {
	public UploadException(String message) {
		super(message);
	}
}
