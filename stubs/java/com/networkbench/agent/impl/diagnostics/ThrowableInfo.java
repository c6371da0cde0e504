/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: a crash described for the collector. */
package com.networkbench.agent.impl.diagnostics;

import org.json.JSONArray;

public class ThrowableInfo {
	private final Thread thread;
	private final Throwable throwable;

	public ThrowableInfo(Thread thread, Throwable throwable) {
		this.thread = thread;
		this.throwable = throwable;
	}

	public String getMessage() {
		return throwable.getClass().getName() + (throwable.getMessage() == null ? "" : ": " + throwable.getMessage());
	}

	/** the thread's name, then the stack frames from the given one on, and those of each cause */
	public JSONArray getLog(int from) {
		JSONArray log = new JSONArray();
		log.put("thread " + (thread == null ? "?" : thread.getName()));
		for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t != throwable) {
				log.put("caused by " + t);
			}
			StackTraceElement[] frames = t.getStackTrace();
			for (int i = t == throwable ? Math.max(0, from) : 0; i < frames.length; i++) {
				log.put(frames[i].toString());
			}
		}
		return log;
	}
}
