/*
 * Builds the list of running app processes. Before Android N it walks /proc and makes an
 * AndroidAppProcess from each numeric directory, and from N onward it asks AdvanceProcessManager
 * instead. The log helpers print only when the static debugEnabled flag is true, and it starts
 * false, so scan errors are silent by default.
 */
package com.norveto.tools.batterysaver.processes;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norveto.tools.batterysaver.processes.models.AndroidAppProcess;
import com.ln.cleaner_batterysaver.service.AdvanceProcessManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessLister {
	private static boolean debugEnabled = false;

	public static void log(String message, Object... args) {
		if (!ProcessLister.debugEnabled) return;
		// String.format runs only when arguments are passed, so a message with a literal % and no
		// args is logged unchanged.
		if (args.length != 0) message = String.format(message, args);
		Log.d("AndroidProcesses", message);
	}

	public static void log(Throwable t, String message, Object... args) {
		if (!ProcessLister.debugEnabled) return;
		if (args.length != 0) message = String.format(message, args);
		Log.d("AndroidProcesses", message, t);
	}
	/**
	 * Scans the /proc directory and returns the running app processes;
	 * on Android N and later the list comes from AdvanceProcessManager.
	 */
	public static List<AndroidAppProcess> listProcesses(Context ctx) {

		List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();


		File[] files = new File("/proc").listFiles();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			for (File file : files) {

				if (!file.isDirectory())
					continue;
				int pid;
				try {
					// Only directories named by a number are process entries, and any other name
					// fails parsing and is skipped.
					pid = Integer.parseInt(file.getName());
				} catch (NumberFormatException e) {
					continue;
				}

				try {
					// NameNotFoundException drops the entry silently, and IOException is passed to
					// the debug-only logger, so one bad entry never stops the scan.
					processes.add(new AndroidAppProcess(pid));
				} catch (AndroidAppProcess.NameNotFoundException e) {
					// skip this entry
				} catch (IOException e) {
					log(e, "Error reading from /proc/%d.", pid);
				}
			}
		}else{
			// This discards the empty list created above and returns the manager's list instead.
			processes = AdvanceProcessManager.getRunningProcesses(ctx);
		}

		return processes;


	}
}
