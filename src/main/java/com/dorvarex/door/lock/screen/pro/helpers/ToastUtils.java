/*
 * Shows short toasts centred on screen, built from either text or a string resource id. They take
 * the application object as their context, so callers need no Context of their own, but
 * LockApplication.getInstance() must already return it.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.view.Gravity;
import android.widget.Toast;

import com.dorvarex.door.lock.screen.pro.application.LockApplication;

public class ToastUtils {

    public static void showToast(CharSequence charSequence) {
        Toast toast = Toast.makeText(LockApplication.getInstance(), charSequence, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(int resId) {
        Toast toast = Toast.makeText(LockApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
