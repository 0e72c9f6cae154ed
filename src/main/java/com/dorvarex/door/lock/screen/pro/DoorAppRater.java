package com.dorvarex.door.lock.screen.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dorvarex.door.lock.screen.pro.helpers.Utils;

/**
 * Counts the app's launches in the "apprater" preferences; from the LAUNCHES_UNTIL_PROMPT-th on it
 * asks the user to rate the app, until the user chose to rate it.
 */
public class DoorAppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).commit();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            new AlertDialog.Builder(context)
                    .setTitle("Rate " + context.getString(R.string.app_name))
                    .setMessage("If you enjoy the app, please take a moment to rate it.")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            prefs.edit().putBoolean("dontshowagain", true).commit();
                            Utils.rateUs(context);
                        }
                    })
                    .setNegativeButton("Later", null)
                    .show();
        }
    }
}
