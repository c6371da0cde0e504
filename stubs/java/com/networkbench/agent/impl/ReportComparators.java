/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part. */
package com.networkbench.agent.impl;

import com.networkbench.agent.impl.connect.ActionRecord;

import java.util.Comparator;

public class ReportComparators {
	/** slowest first, so that the actions an upload keeps are the slowest ones */
	public static final Comparator<ActionRecord> ACTION_ORDER = new Comparator<ActionRecord>() {
		@Override
		public int compare(ActionRecord a, ActionRecord b) {
			if (a == null || b == null) {
				return a == null ? (b == null ? 0 : 1) : -1;
			}
			return b.getDuration() - a.getDuration();
		}
	};
}
