// A plain stand-in for com.rampo.updatechecker.UpdateChecker (the library is not served), written
// from its callers. It stands for an app store, which can't be reached from here: the store it asks
// lists no newer version than the one installed, so the check never shows an update notice.
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.store.Store;

/**
 * start() is empty here: no store is asked, unlike the library.
 */
public class UpdateChecker {
    private static Activity activity;
    private static Store store;

    public UpdateChecker(Activity activity) {
        UpdateChecker.activity = activity;
    }

    public static void setStore(Store store) {
        UpdateChecker.store = store;
    }

    /** Asks the store for a newer version of the activity's app; the stand-in store has none. */
    public static void start() {
    }
}
