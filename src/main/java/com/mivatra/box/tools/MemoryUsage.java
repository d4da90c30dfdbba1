/*
 * Samples /proc/stat twice, 360 ms apart, and turns the change in total and idle time into a busy
 * fraction.
 */
package com.mivatra.box.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU use of the whole device, from two readings of /proc/stat.
 */
public final class MemoryUsage {

	/**
	 * Busy share of the CPU time (0 to 1) over a short interval; 0 when /proc/stat can't be read.
	 */
	public static float getCpuUsage() {
		try {
			long[] first = readCpuTimes();
			// Blocks the calling thread for 360 ms, so call this off the main thread.
			Thread.sleep(360);
			long[] second = readCpuTimes();
			long total = second[0] - first[0];
			long idle = second[1] - first[1];
			// A zero or negative difference, e.g. counters that didn't advance, yields 0 instead
			// of a division by zero.
			if (total <= 0) {
				return 0F;
			}
			// E.g. 1000 ticks in total with 750 idle gives (1000 - 750) / 1000 = 0.25.
			return (float) (total - idle) / (float) total;
		} catch (Exception e) {
			e.printStackTrace();
			return 0F;
		}
	}

	/**
	 * The first line "cpu user nice system idle iowait irq softirq steal ...": the sum of the
	 * first eight times, and idle plus iowait.
	 */
	private static long[] readCpuTimes() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
		try {
			String[] fields = reader.readLine().trim().split("\\s+");
			long total = 0;
			// Index 0 is the "cpu" label; fields 1 to 8 are summed, or fewer if the line is
			// shorter.
			for (int i = 1; i < fields.length && i <= 8; i++) {
				total += Long.parseLong(fields[i]);
			}
			// A line with fewer than six fields throws here, and getCpuUsage then returns 0.
			return new long[] { total, Long.parseLong(fields[4]) + Long.parseLong(fields[5]) };
		} finally {
			reader.close();
		}
	}
}
