/*
 * Robolectric tests of the toggle panel that slides up from the bell on the lock screen. The first
 * test presets each device state: Wi-Fi and Bluetooth off, auto-rotate on, ringer silent, airplane
 * mode on, and one camera with id 0. It then drags the panel open and taps each toggle twice,
 * checking both the icon each tap leaves and the device state it changed. tap() clicks, runs
 * idle(0) and compares the icon's source resource. The second test swaps in a shadow that refuses
 * System settings writes and checks that the brightness bar and rotate toggle leave the activity
 * open.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's slider, opened by the bell: toggles and brightness. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest extends LockBase {

    /**
     * Each test assigns this before calling icon() or tap(), which both read their views from it.
     */
    private NewDoorLockMain lock;

    private int icon(int id) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, so icons can
        // be compared as R.drawable ids.
        return shadowOf(((ImageView) v(lock, id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the toggle and checks its icon. */
    private void tap(int id, int icon) {
        lock.findViewById(id).performClick();
        idle(0);
        assertEquals(icon, icon(id));
    }

    private int setting(String name) {
        // -1 is the default returned for a setting that was never written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    @Test
    public void bellOpensSliderWhoseTogglesChangeIconAndDevice() throws Exception {
        protect();
        // Each preset gives a toggle a known starting state, so the first tap on it has a
        // predictable icon and effect.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The torch needs a registered camera; id 0 is the one whose torch mode is read back
        // below.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        lock = lock();

        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, at (5, 5) in the bell's own coordinates; no ACTION_UP
        // follows.
        lock.findViewById(R.id.bell).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the panel slides as the screen draws frames
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms give the slide about 1000 ms of drawn frames.
        for (int i = 0; i < 20; i++) {
            idle(50);
            lock.getWindow().getDecorView().draw(frame);
        }
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) v(lock, R.id.sliding_layout)).getPanelState());

        assertEquals(R.drawable.wifi_inactive, icon(R.id.wifi_btn));
        tap(R.id.wifi_btn, R.drawable.wifi_active);
        assertTrue(wifi.isWifiEnabled());
        tap(R.id.wifi_btn, R.drawable.wifi_inactive);
        assertFalse(wifi.isWifiEnabled());

        tap(R.id.blutooth_btn, R.drawable.bluetooth_active);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        tap(R.id.blutooth_btn, R.drawable.bluetooth_inactive);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // Rotate starts active because ACCELEROMETER_ROTATION was set to 1 above, so the first tap
        // writes 0 and the second writes 1.
        assertEquals(R.drawable.rotate_active, icon(R.id.rotate_btn));
        tap(R.id.rotate_btn, R.drawable.rotate_inactive);
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION));
        tap(R.id.rotate_btn, R.drawable.rotate_active);
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION));

        // From RINGER_MODE_SILENT the first tap goes to normal and the second returns to silent.
        tap(R.id.sound_btn, R.drawable.sound_active);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tap(R.id.sound_btn, R.drawable.sound_inactive);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        tap(R.id.tourch_btn, R.drawable.tourch_active);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // the torch still turns off once the screen has gone off and on
        screenOffAndOn();
        tap(R.id.tourch_btn, R.drawable.tourch_inactive);
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // The data icon's starting state is not preset, so the expected icon after the first tap
        // is whichever of the two it did not start as.
        int data = icon(R.id.data_connection_btn);
        tap(R.id.data_connection_btn, data == R.drawable.data_active ? R.drawable.data_inactive : R.drawable.data_active);
        // no app may switch mobile data itself any more: the data usage settings open instead
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The second tap only has to restore the starting icon; any activity it starts is left in
        // the queue unchecked.
        tap(R.id.data_connection_btn, data);

        // Airplane mode was set to 1 above, so the first tap shows the inactive icon.
        tap(R.id.planemode_btn, R.drawable.planmode_inactive);
        tap(R.id.planemode_btn, R.drawable.planmode_active);

        // Camera and calculator taps only flip their icons here; they pick what opens after
        // unlocking, which UnlockTest checks.
        tap(R.id.camera_btn, R.drawable.camera_active);
        tap(R.id.camera_btn, R.drawable.camera_inactive);
        tap(R.id.calc_btn, R.drawable.calc_active);
        tap(R.id.calc_btn, R.drawable.calc_inactive);

        ((SeekBar) v(lock, R.id.sbBrightness)).setProgress(120);
        // A progress of 120 is stored as SCREEN_BRIGHTNESS 120, and the brightness mode is
        // switched to manual as well.
        assertEquals(120, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /** The host's side of a missing write-settings grant: Android refuses every settings write. */
    @Implements(Settings.System.class)
    public static class RefusedSettings extends ShadowSettings.ShadowSystem {
        @Implementation
        protected static boolean putStringForUser(ContentResolver resolver, String name, String value, int user) {
            throw new SecurityException("WRITE_SETTINGS not granted");
        }
    }

    @Test
    @Config(shadows = RefusedSettings.class)
    public void brightnessAndRotateWithoutWriteSettingsKeepLockScreen() {
        protect();
        lock = lock();
        ((SeekBar) v(lock, R.id.sbBrightness)).setProgress(120);
        int rotate = icon(R.id.rotate_btn);
        // The expected icon is the one from before the tap: a refused write leaves the toggle
        // showing its old state.
        tap(R.id.rotate_btn, rotate);
        assertFalse(lock.isFinishing());
    }
}
