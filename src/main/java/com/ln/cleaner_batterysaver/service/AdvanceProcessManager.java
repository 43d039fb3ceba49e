/*
 * Builds a list of the processes that ActivityManager reports as running, wrapping each
 * RunningAppProcessInfo in an AndroidAppProcess that keeps its pid and process name.
 */
package com.ln.cleaner_batterysaver.service;

import android.app.ActivityManager;
import android.content.Context;

import com.norveto.tools.batterysaver.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class AdvanceProcessManager
{
	/**
	 * Each call returns a new list that the caller owns, in the same order as the system list.
	 */
	public static List<AndroidAppProcess> getRunningProcesses(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<AndroidAppProcess> processes = new ArrayList<AndroidAppProcess>();
		for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses())
		{
			processes.add(new AndroidAppProcess(info));
		}
		return processes;
	}
}
