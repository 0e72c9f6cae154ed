/*
 * Gives the settings-side tests one base with the Robolectric runner, the application and its
 * lock_prefs. It also supplies helpers for opening the settings screen, clicking, and following a
 * started screen by building it from the intent that started it. Each click idles the main looper,
 * so posted work has run before a test asserts.
 */
package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the settings-side tests share: the launcher screen, clicks, started screens, lock_prefs. */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsRun {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in mode 0, which is Context.MODE_PRIVATE.
     */
    final SharedPreferences prefs = app.getSharedPreferences("lock_prefs", 0);

    /** The launcher screen of a user who has seen the guide, its start-up requests drained. */
    NewDoorSettings settings() {
        prefs.edit().putBoolean("isFirstLPC", false).commit();
        // Settings starts screens of its own while opening, so both queues are drained and started
        // later sees only what the test's click opened.
        NewDoorSettings s = Robolectric.buildActivity(NewDoorSettings.class).setup().get();
        while (shadowOf(s).getNextStartedActivityForResult() != null) ;
        while (shadowOf(s).getNextStartedActivity() != null) ;
        return s;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running posted work keeps assertions from seeing a state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a last started, which must be c. */
    static IntentForResult started(Activity a, Class<?> c) {
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Fails the test, and does not skip ahead, when the next screen started for a result is
        // some other class.
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    static <T extends Activity> T open(Class<T> c, IntentForResult r) {
        // Building from the recorded intent passes its extras, such as which, to the new screen.
        return Robolectric.buildActivity(c, r.intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
