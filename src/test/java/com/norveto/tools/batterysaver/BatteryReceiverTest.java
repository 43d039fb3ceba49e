/*
 * Checks that the boot receiver starts BatteryService while the notification setting is unset, and
 * stops it once that setting is saved as false. The boot helper finds the receiver through the
 * package manager, as the system would for BOOT_COMPLETED. It then creates the receiver
 * reflectively and calls onReceive on it directly.
 */
package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Boot: the receiver starts or stops the background service as the setting says. */
@RunWith(RobolectricTestRunner.class)
public class BatteryReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsOrStopsServiceAsSettingSays() throws Exception {
        boot();
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // commit writes synchronously, so the next boot already reads false.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_notification), false).commit();
        boot();
        // getNextStartedService already consumed the first start, so null here means the second
        // boot started nothing.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(BatteryService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** Delivers BOOT_COMPLETED as the system does, to the receiver the manifest declares for it. */
    private void boot() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        // Takes the first receiver that matches; if the manifest declares none for this action,
        // get(0) throws.
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0);
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(declared.activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, boot);
    }
}
