/*
 * At startup it stores itself for getInstance, keeps the default SharedPreferences in a static
 * field, sets appIsInstance, and records the "appIsInstance" preference on the first launch. It
 * then installs a StrictMode VM policy.
 */
package com.dorvarex.door.lock.screen.pro.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.preference.PreferenceManager;

public class LockApplication extends Application {

    private static LockApplication application;
    public static SharedPreferences sharedPreferences;
    public static boolean appIsInstance = false;


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // After these two blocks appIsInstance is always true. The preference is written only when
        // the stored flag was missing or false.
        if (sharedPreferences.getBoolean("appIsInstance", false)) {
            appIsInstance = true;
        }

        if (!appIsInstance) {
            appIsInstance = true;
            sharedPreferences
                    .edit()
                    .putBoolean("appIsInstance",
                            true)
                    .apply();

        }

        // The builder has no detect or penalty calls, and its policy replaces the current VM
        // policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }

    public static LockApplication getInstance() {
        return application;
    }

}
