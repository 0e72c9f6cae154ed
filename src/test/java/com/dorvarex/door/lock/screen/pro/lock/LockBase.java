/*
 * Gives the lock-side tests one base: the application, lock_prefs, media info for the raw sounds,
 * and a lock screen built under an ActivityController. The controller is kept so screenOffAndOn
 * can run the screen through a stop and restart. enter mimics an unlock by turning the dials and
 * touching the handle, then advances the looper by 1500 ms so the screen's delayed reaction has
 * run before a test asserts.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the lock-side tests share: the app, lock_prefs, the raw sounds, the lock screen. */
abstract class LockBase {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("lock_prefs", 0);
    /**
     * Set by each lock call; screenOffAndOn works on the last screen built.
     */
    ActivityController<NewDoorLockMain> controller;

    @Before
    public void sounds() {
        // Each sound gets a 100 ms clip with no preparation delay, so ShadowMediaPlayer accepts
        // its data source whichever sound the lock screen plays.
        for (int id : new int[]{R.raw.click, R.raw.doorlock, R.raw.creakingdoor, R.raw.doorbell, R.raw.typing}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + id)), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /** Protection on with the dials at 2-4-6-8, as NewDoorSettings and NewDoorResetPassword store it. */
    void protect() {
        prefs.edit().putBoolean("isActivate", true).putBoolean("isPassword", true).putInt("firstSeekBar", 2)
                .putInt("secondSeekBar", 4).putInt("thirldSeekBar", 6).putInt("fourSeekBar", 8).commit();
    }

    NewDoorLockMain lock() {
        // FLAG_ACTIVITY_NEW_TASK is set as for a screen started from outside an activity.
        return lock(new Intent(app, NewDoorLockMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    NewDoorLockMain lock(Intent intent) {
        controller = Robolectric.buildActivity(NewDoorLockMain.class, intent).setup();
        return controller.get();
    }

    static void idle(long ms) {
        // Advances the main looper's clock, so delayed posts due within ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T v(Activity a, int id) {
        // Unchecked cast; a wrong type fails with ClassCastException where the caller uses the
        // result.
        return (T) a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns the four dials and touches the handle, as the user unlocks. */
    static void enter(Activity a, int... code) {
        int[] ids = {R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar};
        for (int i = 0; i < 4; i++) ((SeekBar) v(a, ids[i])).setProgress(code[i]);
        long t = SystemClock.uptimeMillis();
        // Sends only ACTION_DOWN at (5, 5) with the current uptime; no ACTION_UP follows.
        v(a, R.id.openscreenLock).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Gives delayed work started by the touch 1500 ms of looper time to finish.
        idle(1500);
    }

    /** The screen goes off and on again: the lock screen is stopped and shown again. */
    void screenOffAndOn() {
        // Pause, stop, restart, start and resume mirror the screen going off and on; idle(0) then
        // runs work posted by those callbacks.
        controller.pause().stop().restart().start().resume();
        idle(0);
    }
}
