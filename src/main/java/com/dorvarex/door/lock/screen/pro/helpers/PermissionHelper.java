/*
 * Answers whether the app holds each permission or special access it uses, so callers can check
 * before acting. Runtime permissions go through one ContextCompat check against
 * PERMISSION_GRANTED. The special accesses for writing system settings, drawing overlays and
 * notification policy are asked of their own APIs on API 23 and above, and are treated as granted
 * below that level. showToaster shows a long toast.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {

    private static boolean hasPermission(Context context, String permissionString) {
        return ContextCompat.checkSelfPermission(context, permissionString)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canCleanCache(Context context) {
        // The permission is checked by its string name. A permission that is not declared in the
        // manifest always reads as not granted.
        return hasPermission(context, "android.permission.CLEAR_APP_CACHE");
    }

    public static boolean canChangeSettings(Context context) {
        // This gives the same answer as isCanWritePermissionGranted; both ask
        // Settings.System.canWrite on API 23 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(context) : true;
    }

    public static boolean canReadCallLog(Context context) {
        return hasPermission(context, Manifest.permission.READ_CALL_LOG);
    }

    public static boolean canReadSms(Context context) {
        return hasPermission(context, Manifest.permission.READ_SMS);
    }

    public static boolean canWriteStorage(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean canAccessCameraPermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean isNotificationPolicyAccessGranted(Context context){
        // Notification policy access is what allows do-not-disturb and ringer changes that touch
        // it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted() : true;
    }

    public static boolean isOverLayPermissionGranted(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : true;
    }

    public static boolean isCanWritePermissionGranted(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(context) : true;
    }

    public static void showToaster(Context context, String text){
        Toast.makeText(context,text, Toast.LENGTH_LONG).show();
    }
}
