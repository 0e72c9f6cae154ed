/*
 * Robolectric tests of unlocking the lock screen by keying four digits with enter(). The digits 2,
 * 4, 6, 8 unlock in every test, while 2, 4, 6, 7 and 1, 1, 1, 1 do not. Tapping the camera or
 * calculator toggle before the right code picks what opens once the activity finishes. Wrong codes
 * raise the showLockCount preference and vibrate when isVibration is on; the third wrong code
 * reveals the forgot-password button and resets the count.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.Manifest;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Unlocking with the stored code, and wrong codes. */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest extends LockBase {

    @Test
    public void rightCodeOpensDoorClosesScreenThenCamera() {
        protect();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NewDoorLockMain lock = lock();
        lock.findViewById(R.id.camera_btn).performClick();
        enter(lock, 2, 4, 6, 8);
        // The lock layout is hidden and the activity is finishing before the camera capture intent
        // is read.
        assertEquals(View.GONE, lock.findViewById(R.id.mylock).getVisibility());
        assertTrue(lock.isFinishing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(lock).getNextStartedActivity().getAction());
    }

    @Test
    public void rightCodeThenCalculatorWhenChosen() {
        protect();
        // no app is labelled Calculator: nothing else opens
        NewDoorLockMain lock = lock();
        lock.findViewById(R.id.calc_btn).performClick();
        enter(lock, 2, 4, 6, 8);
        assertTrue(lock.isFinishing());
        // With no app labelled Calculator, finishing is the only effect of the right code.
        assertNull(shadowOf(lock).getNextStartedActivity());

        // The lookup needs an installed package whose application label is Calculator and which
        // has a MAIN/LAUNCHER activity, so all three are registered here.
        PackageInfo calc = new PackageInfo();
        calc.packageName = "com.example.calc";
        calc.applicationInfo = new ApplicationInfo();
        calc.applicationInfo.packageName = calc.packageName;
        calc.applicationInfo.nonLocalizedLabel = "Calculator";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(calc);
        ComponentName main = new ComponentName(calc.packageName, calc.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // A fresh lock activity is needed because the first one has already finished.
        lock = lock();
        lock.findViewById(R.id.calc_btn).performClick();
        enter(lock, 2, 4, 6, 8);
        assertTrue(lock.isFinishing());
        assertEquals(calc.packageName, shadowOf(lock).getNextStartedActivity().getPackage());
    }

    @Test
    public void wrongCodesVibrateCountAndThirdShowsForgot() {
        protect();
        // Vibration starts off, so the first wrong code must not vibrate; the counter starts at 0.
        prefs.edit().putBoolean("isVibration", false).putInt("showLockCount", 0).commit();
        NewDoorLockMain lock = lock();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (int tries = 1; tries <= 2; tries++) {
            enter(lock, 2, 4, 6, 7);
            // The expected vibration is 0 ms on the first try and 300 ms on the second, because
            // isVibration is switched on only after the first try is checked.
            assertEquals(tries == 1 ? 0 : 300, shadowOf(vibrator).getMilliseconds());
            prefs.edit().putBoolean("isVibration", true).commit();
            // showLockCount counts wrong tries: 1 after the first and 2 after the second.
            assertEquals(tries, prefs.getInt("showLockCount", 0));
            assertFalse(lock.isFinishing());
            assertNotEquals(View.VISIBLE, lock.findViewById(R.id.btn_forgot_password).getVisibility());
        }
        // A different wrong code still counts as the third try: it shows the forgot button and the
        // pop, and resets showLockCount to 0.
        enter(lock, 1, 1, 1, 1);
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btn_forgot_password).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.layout_pop).getVisibility());
        assertEquals(0, prefs.getInt("showLockCount", -1));
        // the forgot button folds the pop away again
        lock.findViewById(R.id.btn_forgot_password).performClick();
        // The pop is checked only after 500 ms, so hiding it need not happen at once.
        idle(500);
        assertNotEquals(View.VISIBLE, lock.findViewById(R.id.layout_pop).getVisibility());
    }
}
