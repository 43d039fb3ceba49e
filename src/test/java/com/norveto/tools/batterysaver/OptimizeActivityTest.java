/*
 * Covers OptimizeActivity, opened from DetailActivity's task-killer row. Its scan lists running
 * user apps as icons, and the Optimize now button closes them through
 * ActivityManager.killBackgroundProcesses, which the RecordingActivityManager shadow logs.
 * installApp and size fake installed packages and their storage stats, and a list of
 * RunningAppProcessInfo fakes what is running. awaitText polls the main looper because results
 * appear only after setup returns. A second test uses the quick-fix buttons to turn off Wi-Fi and
 * Bluetooth, silence the ringer and pick brightness and timeout from list dialogs.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.TextView;

import com.norveto.tools.batterysaver.battery.AppIconHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Task killer: the screen the tab opens, its scan for power hogs and its quick fixes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OptimizeActivityTest.RecordingActivityManager.class)
public class OptimizeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void taskKillerTabListsUserAppsAndOptimizeNowClosesThem() throws Exception {
        // Each installed app gets its own ColorDrawable, so assertSame below can tell which app's
        // icon reached the grid.
        Drawable mail = installApp("com.example.mail", 0), game = installApp("com.example.game", 0);
        // Flagged as a system app, so it must stay off the list even though it is running and has
        // storage stats.
        installApp("com.android.phone", ApplicationInfo.FLAG_SYSTEM);
        // Installed and running but given no storage stats, and absent from the two listed apps.
        installApp("com.example.unmeasured", 0);
        size("com.example.mail", 4000);
        size("com.example.game", 9000);
        size("com.android.phone", 7000);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (String name : Arrays.asList("com.example.mail", "com.android.phone", app.getPackageName(),
                "com.example.unmeasured", "com.example.game")) {
            // Five processes with pids 40 to 44 in list order, including the app itself; of these,
            // only mail and game end up listed.
            running.add(new ActivityManager.RunningAppProcessInfo(name, running.size() + 40, null));
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(running);
        // The record is static and shared by every test in the class, so it is emptied before this
        // scan.
        RecordingActivityManager.closed.clear();

        DetailActivity details = Robolectric.buildActivity(DetailActivity.class).setup().get();
        details.findViewById(R.id.llTask_Killer).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());

        OptimizeActivity activity = Robolectric.buildActivity(OptimizeActivity.class, next).setup().get();
        TextView button = activity.findViewById(R.id.btncancel);
        // The button text changing to Optimize now marks the scan as finished.
        awaitText(button, "Optimize now");
        assertEquals("2 apps consume power and memory",
                ((TextView) activity.findViewById(R.id.txtpower_consumption)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // Grid order follows the running list, mail before game, even though game has more code
        // bytes.
        assertSame(mail, ((AppIconHolder) grid.getAdapter().getItem(0)).getIcon());
        assertSame(game, ((AppIconHolder) grid.getAdapter().getItem(1)).getIcon());

        // The same button now closes the listed apps, and afterwards its text becomes Finish.
        button.performClick();
        awaitText(activity.findViewById(R.id.txtpower_consumption), "2 apps closed that consumed power and memory");
        assertTrue(RecordingActivityManager.closed.containsAll(Arrays.asList("com.example.mail", "com.example.game")));
        // The app itself is never closed, even though it was in the running list.
        assertFalse(RecordingActivityManager.closed.contains(app.getPackageName()));
        assertFalse("system apps are not listed, nor closed", RecordingActivityManager.closed.contains("com.android.phone"));
        assertEquals("Finish", button.getText().toString());
    }

    @Test
    public void quickFixesSwitchWifiBluetoothSoundBrightnessAndTimeout() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);

        OptimizeActivity activity = start();
        // The Wi-Fi button shows ON once the screen has read the radio state; the tap waits for
        // that.
        awaitText(activity.findViewById(R.id.btnwifidata), "ON");
        activity.findViewById(R.id.btnwifidata).performClick();
        assertFalse(wifi.isWifiEnabled());
        activity.findViewById(R.id.btnbluetoothdata).performClick();
        assertFalse(bluetooth.isEnabled());
        activity.findViewById(R.id.imgbtnsilent_mode).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // Brightness and timeout open list dialogs: position 1 of the brightness list gives 63,
        // and position 0 of the timeout list gives 15000 ms.
        activity.findViewById(R.id.imgbtnscreen_brightness).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        activity.findViewById(R.id.imgbtnscreen_timeout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /**
     * Starts OptimizeActivity without the intent DetailActivity would send.
     */
    private static OptimizeActivity start() {
        return Robolectric.buildActivity(OptimizeActivity.class).setup().get();
    }

    private Drawable installApp(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The package name's hash only picks a colour; the test relies on the drawable's identity.
        Drawable icon = new ColorDrawable(packageName.hashCode());
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, icon);
        return icon;
    }

    private void size(String packageName, long bytes) {
        StorageStats stats = new StorageStats();
        // Only codeBytes is set; the stats are registered under the default volume and the current
        // user, the key a lookup for this package has to use.
        stats.codeBytes = bytes;
        shadowOf((StorageStatsManager) app.getSystemService(Application.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    /** Records every package that the app asks to close. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, so the shadow instance Robolectric creates and the test read the same list.
         */
        static final List<String> closed = new ArrayList<>();

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            closed.add(packageName);
            // Passes the call on to the normal shadow so its own handling of the kill still
            // happens.
            super.killBackgroundProcesses(packageName);
        }
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 s, idling the main looper each round so
     * results posted from other threads reach the view; the final assert reports the last text if
     * it never matched.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
