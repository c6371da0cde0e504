/* Stand-in for part of the NetworkBench APM agent (not served by any registry), which the first commit holds only in part: this process's memory and CPU use. */
package com.networkbench.agent.impl.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class ResourceMonitor {
	/** heap in use, in KB */
	public static long getMemoryUsage(Context context) {
		Runtime rt = Runtime.getRuntime();
		return (rt.totalMemory() - rt.freeMemory()) / 1024;
	}

	/** user and system CPU time of this process in clock ticks, from /proc/self/stat; null when unreadable */
	public static int[] getCpuTimes() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"));
			try {
				String line = reader.readLine();
				// fields after the command name, which ends with ')': state is the first, utime the 12th, stime the 13th
				String[] f = line.substring(line.lastIndexOf(')') + 2).split(" ");
				return new int[] { Integer.parseInt(f[11]), Integer.parseInt(f[12]) };
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
