/*
 * Asks the system to kill the background processes of every other listed package as soon as the
 * activity is created, then opens CleanUpDone and closes itself, so this activity never shows a
 * screen of its own.
 */
package com.ln.cleaner_batterysaver.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.norveto.tools.batterysaver.processes.ProcessLister;
import com.norveto.tools.batterysaver.processes.models.AndroidAppProcess;

public class MemoryCleanActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (AndroidAppProcess process : ProcessLister.listProcesses(this))
		{
			String packageName = process.getPackageName();
			// The app's own package is skipped so it does not kill itself; several processes of
			// one package give the same package name, so that package can be killed more than
			// once.
			if (!packageName.equals(getPackageName()))
			{
				activityManager.killBackgroundProcesses(packageName);
			}
		}
		startActivity(new Intent(this, CleanUpDone.class));
		// Finishing takes this activity off the back stack, so pressing back on CleanUpDone does
		// not run the cleaning again.
		finish();
	}
}
