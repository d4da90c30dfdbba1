/*
 * Parses numbers out of single lines of /proc files. Every read goes through readLine, which
 * returns the first line starting with a prefix. When a file can't be read it returns null, and
 * each caller then answers 0.
 */
package com.mivatra.box.managesystem.cleaner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Memory and CPU figures read from /proc: sizes in KB, a usage rate as percent times 100 (1234
 * is 12.34%). A process that can't be read counts as 0.
 */
public final class ProcessStats {

	private final List<Integer> pids = new ArrayList<Integer>();

	/** MemTotal of /proc/meminfo, in KB. */
	public static long getTotalMemory() {
		String line = readLine("/proc/meminfo", "MemTotal:");
		// Strips every non-digit, so "MemTotal:  2048000 kB" becomes 2048000.
		return line == null ? 0 : Long.parseLong(line.replaceAll("\\D", ""));
	}

	/** The resident size of the process (VmRSS of /proc/pid/status), in KB. */
	public static long getProcessSize(int pid) {
		String line = readLine("/proc/" + pid + "/status", "VmRSS:");
		return line == null ? 0 : Long.parseLong(line.replaceAll("\\D", ""));
	}

	public void addProcess(int pid) {
		pids.add(pid);
	}

	/** The process's share of all CPU time since boot, in percent times 100. */
	public int getUsageRate(int pid) {
		// The empty prefix matches the first line, which is the whole stat record.
		String stat = readLine("/proc/" + pid + "/stat", "");
		String cpu = readLine("/proc/stat", "cpu ");
		if (stat == null || cpu == null) return 0;
		// utime and stime are the 14th and 15th fields; the name in brackets may hold spaces.
		String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ");
		long processTime = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
		long total = 0;
		// Sums every column of the aggregate line after "cpu ", in the same clock ticks as the
		// process times.
		for (String part : cpu.substring(4).trim().split("\\s+")) total += Long.parseLong(part);
		// Multiplies by 10000 before dividing: 150 process ticks out of 100000 total gives 15,
		// i.e. 0.15%.
		return total == 0 ? 0 : (int) (processTime * 10000 / total);
	}

	/**
	 * Any IOException, including a missing file for a process that has ended, yields null.
	 */
	private static String readLine(String path, String prefix) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path), 1024);
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.startsWith(prefix)) return line;
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		return null;
	}
}
