/*
 * Tests turning passcode protection on and off from the settings screen. The screen flow is:
 * settings starts NewDoorResetPassword for a result, enter sets the four dials and presses select,
 * and the test returns the result to settings by hand. Settings is then expected to act on what
 * lock_prefs holds, starting or stopping LockService. The setter screen asks for a code and then a
 * confirmation. The disabling screen checks the entry against the stored firstSeekBar to
 * fourSeekBar values.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.net.Uri;
import android.widget.SeekBar;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsProtectionTest extends SettingsRun {

    @Before
    public void clickSound() {
        Uri click = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.click);
        // Registers a 100 ms clip with no preparation delay for the click sound, so
        // ShadowMediaPlayer accepts that data source when the screens play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, click), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Sets each dial to its code value in order and presses select; code must hold at least four
     * values, or the loop throws ArrayIndexOutOfBoundsException.
     */
    static void enter(Activity r, int... code) {
        int[] bars = {R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar};
        for (int i = 0; i < 4; i++) ((SeekBar) r.findViewById(bars[i])).setProgress(code[i]);
        click(r, R.id.tvSelect);
    }

    private NewDoorSettings protectedSettings() {
        // Stores the dials as 1-2-3-4 with protection on, so enter(r, 1, 2, 3, 4) is the right
        // code and 1-2-3-5 is wrong only in the last dial.
        prefs.edit().putBoolean("isActivate", true).putBoolean("isPassword", true).putInt("firstSeekBar", 1)
                .putInt("secondSeekBar", 2).putInt("thirldSeekBar", 3).putInt("fourSeekBar", 4).commit();
        return settings();
    }

    /** Entry, confirmation, code stored; settings then turns protection on and starts the service. */
    @Test
    public void enableStoresCodeAndStartsService() {
        NewDoorSettings s = settings();
        click(s, R.id.btnProtectionOff);
        IntentForResult req = started(s, NewDoorResetPassword.class);
        // The extra which is "1st" both when turning protection on here and when resetting.
        assertEquals("1st", req.intent.getStringExtra("which"));
        NewDoorResetPassword r = open(NewDoorResetPassword.class, req);
        enter(r, 1, 2, 3, 4);
        assertEquals("Confirm Passcode", text(r, R.id.tvSetPasswordTitle));
        enter(r, 1, 2, 3, 4);
        assertTrue(r.isFinishing());
        assertTrue(prefs.getBoolean("isPassword", false));
        assertEquals(3, prefs.getInt("thirldSeekBar", 0));
        // RESULT_CANCELED here shows that settings decides from isPassword in lock_prefs, not from
        // the result code.
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean("isActivate", false));
        // Turning protection on must start LockService through the application context.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shown(s, R.id.btnProtectionOn));
        assertEquals("Enabled", text(s, R.id.tvProtectionStatus));
    }

    /** Error path: a wrong confirmation says so and starts over; leaving then keeps protection off. */
    @Test
    public void wrongConfirmationStartsOver() {
        NewDoorSettings s = settings();
        click(s, R.id.btnProtectionOff);
        IntentForResult req = started(s, NewDoorResetPassword.class);
        NewDoorResetPassword r = open(NewDoorResetPassword.class, req);
        enter(r, 1, 2, 3, 4);
        enter(r, 4, 3, 2, 1);
        assertEquals("Wrong Passcode", toast());
        assertEquals("Set New Passcode", text(r, R.id.tvSetPasswordTitle));
        // A mismatched confirmation neither closes the screen nor writes isPassword at all, so
        // contains is false.
        assertFalse(r.isFinishing() || prefs.contains("isPassword"));
        // A fresh code of 5-5-5-5 moving on to confirmation shows the first entry was discarded.
        enter(r, 5, 5, 5, 5);
        assertEquals("Confirm Passcode", text(r, R.id.tvSetPasswordTitle));
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("isActivate", true));
        // No service start is queued when protection stays off.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The right code clears isPassword; settings stops the service and says so. */
    @Test
    public void disableWithRightCode() {
        NewDoorSettings s = protectedSettings();
        click(s, R.id.btnProtectionOn);
        IntentForResult req = started(s, NewDoorResetPassword.class);
        NewDoorResetPassword r = open(NewDoorResetPassword.class, req);
        // With isPassword set, the same screen asks for the existing code instead of a new one.
        assertEquals("Enter Passcode", text(r, R.id.tvSetPasswordTitle));
        enter(r, 1, 2, 3, 4);
        assertTrue(r.isFinishing());
        assertFalse(prefs.getBoolean("isPassword", true));
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.getBoolean("isActivate", true));
        // A right code clears isPassword, and settings then stops LockService and shows the
        // disabled toast.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Lock screen disabled", toast());
        assertTrue(shown(s, R.id.btnProtectionOff));
    }

    /** Error path: a wrong code is refused and protection stays on. */
    @Test
    public void disableWithWrongCode() {
        NewDoorSettings s = protectedSettings();
        click(s, R.id.btnProtectionOn);
        IntentForResult req = started(s, NewDoorResetPassword.class);
        NewDoorResetPassword r = open(NewDoorResetPassword.class, req);
        enter(r, 1, 2, 3, 5);
        assertEquals("Wrong Passcode", toast());
        assertFalse(r.isFinishing());
        shadowOf(s).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean("isActivate", false));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /** Reset opens the entry screen while protection is on, else only a toast. */
    @Test
    public void resetOnlyWhileProtectionOn() {
        NewDoorSettings s = settings();
        click(s, R.id.tvResetTitle);
        assertEquals("Please Enable Password!", toast());
        // With protection off, reset only shows a toast and starts no screen.
        assertNull(shadowOf(s).getNextStartedActivity());
        s = protectedSettings();
        click(s, R.id.tvResetTitle);
        IntentForResult req = started(s, NewDoorResetPassword.class);
        assertEquals("1st", req.intent.getStringExtra("which"));
        // Request code 0 is expected for reset, unlike the 20 used for the photo chooser.
        assertEquals(0, req.requestCode);
    }
}
