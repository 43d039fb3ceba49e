/*
 * Checks, under Robolectric, that ProcessLister reports every process the shadowed ActivityManager
 * is given, in that order, and that each one's package is its name up to any colon, so the ':sync'
 * process maps to its app's package.
 */
package com.norveto.tools.batterysaver.processes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;

import com.norveto.tools.batterysaver.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process list that memory clean and the task killer close apps from. */
@RunWith(RobolectricTestRunner.class)
public class ProcessListerTest {

    @Test
    public void listsEveryRunningProcessWithItsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // The three pids are distinct, and the null passes no package list for any process.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 31, null),
                new ActivityManager.RunningAppProcessInfo("com.example.mail:sync", 32, null),
                new ActivityManager.RunningAppProcessInfo("com.example.game", 33, null)));

        // Each name is joined to its package with a space, so the one list comparison below checks
        // both values and their order.
        List<String> listed = new ArrayList<>();
        for (AndroidAppProcess process : ProcessLister.listProcesses(app)) {
            listed.add(process.name + " " + process.getPackageName());
        }
        assertEquals(Arrays.asList("com.example.mail com.example.mail",
                "com.example.mail:sync com.example.mail", "com.example.game com.example.game"), listed);
    }
}
