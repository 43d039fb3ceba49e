package com.norveto.tools.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Task killer: the screen the tab opens and its quick fixes. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class OptimizeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void taskKillerTabOpensOptimize() {
        DetailActivity details = Robolectric.buildActivity(DetailActivity.class).setup().get();
        details.findViewById(R.id.llTask_Killer).performClick();
        assertEquals(OptimizeActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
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
        awaitText(activity.findViewById(R.id.btnwifidata), "ON");
        activity.findViewById(R.id.btnwifidata).performClick();
        assertFalse(wifi.isWifiEnabled());
        activity.findViewById(R.id.btnbluetoothdata).performClick();
        assertFalse(bluetooth.isEnabled());
        activity.findViewById(R.id.imgbtnsilent_mode).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        activity.findViewById(R.id.imgbtnscreen_brightness).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        activity.findViewById(R.id.imgbtnscreen_timeout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /** Not made visible: a layout pass under the legacy looper would deadlock with the progress thread. */
    private static OptimizeActivity start() {
        return Robolectric.buildActivity(OptimizeActivity.class).create().start().resume().get();
    }

    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
