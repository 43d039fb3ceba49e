/*
 * Holds a process's pid and name, read either from a RunningAppProcessInfo or from
 * /proc/<pid>/cmdline. Only the cmdline path checks that the name looks like a package name,
 * throwing NameNotFoundException otherwise; getPackageName strips any ":process" suffix.
 */
package com.norveto.tools.batterysaver.processes.models;

import android.app.ActivityManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AndroidAppProcess {

	/** A package name, with an optional ":process" suffix. */
	private static final String APP_PROCESS_NAME = "^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+(:[A-Za-z0-9_.]+)?$";

	public final String name;
	public final int pid;

	public AndroidAppProcess(int pid) throws IOException, NameNotFoundException {
		this.pid = pid;
		BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
		String cmdline;
		try {
			cmdline = reader.readLine();
		} finally {
			reader.close();
		}
		// Arguments in cmdline are separated by NUL characters and the first is the process name,
		// e.g. "com.a.b:remote\0" gives "com.a.b:remote"; an empty file gives "", which then fails
		// the pattern.
		this.name = cmdline == null ? "" : cmdline.split("\0")[0];
		// The pattern needs at least one dot, so names such as "system_server" or "/system/bin/sh"
		// throw.
		if (!name.matches(APP_PROCESS_NAME)) {
			throw new NameNotFoundException(pid);
		}
	}

	/**
	 * Names from this constructor are not checked against the pattern.
	 */
	public AndroidAppProcess(ActivityManager.RunningAppProcessInfo info) {
		this.pid = info.pid;
		this.name = info.processName;
	}

	public String getPackageName() {
		// "com.a.b:remote" gives "com.a.b"; a name without a colon is returned whole.
		return name.split(":")[0];
	}

	public static final class NameNotFoundException extends Exception {
		public NameNotFoundException(int pid) {
			super("The process " + pid + " is not an app process");
		}
	}
}
