// A small working stand-in for com.rampo.updatechecker.UpdateChecker (the library is not served),
// written from its callers. No app store can be reached from here, so the store's answer is the
// installed version itself: it never finds a newer one, and no update notice is shown.
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.rampo.updatechecker.store.Store;

public class UpdateChecker {
    private static Activity activity;
    private static Store store;

    public UpdateChecker(Activity activity) {
        UpdateChecker.activity = activity;
    }

    public static void setStore(Store store) {
        UpdateChecker.store = store;
    }

    public static void start() {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        int latest = installed; // the store stand-in lists no newer version
        if (latest > installed) {
            Toast.makeText(activity, "A newer version is on " + store, Toast.LENGTH_LONG).show();
        }
    }
}
