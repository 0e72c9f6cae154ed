/*
 * Keeps the lock screen active as a started service: each start command sets up a call-state
 * listener, disables the system keyguard, registers a LockReceiver for screen and boot events and
 * a ReOpenReceiver for a custom action, and arms a repeating alarm to ReOpenReceiver. While a call
 * rings or is off-hook, PhoneListener unregisters the LockReceiver and sets the static isCallOn,
 * which LockReceiver also reads; when the call goes idle it registers a fresh LockReceiver and
 * reopens NewDoorLockMain. On destroy or task removal, with lock status still on, it broadcasts
 * the custom action so ReOpenReceiver can start the service again.
 */
package com.dorvarex.door.lock.screen.pro.services;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;
import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.receivers.LockReceiver;
import com.dorvarex.door.lock.screen.pro.receivers.ReOpenReceiver;

import java.util.Calendar;

public class LockService extends Service {

    /**
     * lockReceiver is replaced by a new instance after each call, so it holds the registration to
     * remove next; reOpenReceiver is registered once per service instance.
     */
    BroadcastReceiver lockReceiver,reOpenReceiver;
SessionManager sessionManager;

    public static boolean isServiceRunning = true;
    /**
     * Static so LockReceiver in the same process can skip launching the lock activity during a
     * call; in this code only PhoneListener sets or clears it.
     */
    public static boolean isCallOn = false;
    /**
     * Null until the first start command; the check there keeps one listener per service instance,
     * and onDestroy uses it to decide whether there is a listener to remove.
     */
    PhoneListener phoneListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Shared by onStartCommand, onDestroy, onTaskRemoved and PhoneListener, which all read
        // lock status from it.
        sessionManager = new SessionManager(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (phoneListener == null) {
            // create a PhoneListener
            TelephonyManager telephony = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
            phoneListener = new PhoneListener();
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        }

        // Disables the system keyguard through the KeyguardLock API; any exception is printed and
        // the rest of the start still runs.
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("IN");
            keyguardLock.disableKeyguard();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Screen-on is included, but LockReceiver acts only on screen-off and boot-completed.
        IntentFilter filter1 = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter1.addAction(Intent.ACTION_SCREEN_OFF);
        filter1.addAction(Intent.ACTION_BOOT_COMPLETED);

        // Guarded like the call-state listener, so repeated start commands register each receiver once.
        if (lockReceiver == null) {
            lockReceiver = new LockReceiver();
            registerReceiver(lockReceiver, filter1);


            reOpenReceiver = new ReOpenReceiver();
            registerReceiver(reOpenReceiver,new IntentFilter("com.dorvarex.door.lock.screen.free.USER_ACTION"));
        }

        // stopSelf only requests the stop, so registerAlarm still runs and the return value below
        // is still delivered.
        if(!sessionManager.getLockStatus())
        stopSelf();
        registerAlarm();

        // If the process is killed, the system recreates the service and redelivers the last
        // intent, which runs this setup again.
        return  START_REDELIVER_INTENT;



    }

    /**
     * Builds an ongoing notification with the app name, a fixed text and no tap action, then
     * promotes the service under notification id 9999 through the framework's two-argument
     * startForeground.
     */
    private void startForeground() {


    Bitmap icon = BitmapFactory.decodeResource(getResources(),
            R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker(getResources().getString(R.string.app_name))
                .setContentText("Phone Security Running")
                .setSmallIcon(R.drawable.lock_small)
                .setLargeIcon(icon)
                .setContentIntent(null)
                .setOngoing(true).build();
        startForeground(9999,
                notification);
    }

    @Override
    public void onDestroy() {

        // During a ringing or off-hook call it is already unregistered.
        try {
            unregisterReceiver(lockReceiver);
        } catch (Exception e) {
            Log.e("screen", e.getMessage() + "destroy");
        }
        if (phoneListener != null)
            ((TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        // Only while lock status is on: broadcasts the action reOpenReceiver was registered for,
        // so ReOpenReceiver can restart the service if it is no longer running.
        if(sessionManager.getLockStatus()) {

            Intent intent = new Intent("com.dorvarex.door.lock.screen.free.USER_ACTION");
            sendBroadcast(intent);
        }

        Log.e("pattern", "destroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed from recents; sends the same restart broadcast under
        // the same lock-status condition as onDestroy.
        super.onTaskRemoved(rootIntent);
        Log.e("pattern", "taskRemoved");
        if(sessionManager.getLockStatus()) {

            Intent intent = new Intent("com.dorvarex.door.lock.screen.free.USER_ACTION");
            sendBroadcast(intent);
        }
    }


    // schedules ReOpenReceiver 30 seconds from now, repeating daily
    public void registerAlarm() {
        // Request code 1234 and the ReOpenReceiver target match ReOpenReceiver's own alarm, giving
        // one shared PendingIntent, so each call replaces the pending alarm; called at 10:00:00,
        // the first fire is 10:00:30.
        PendingIntent pintent = PendingIntent.getBroadcast(this, 1234, new Intent(this, ReOpenReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);

        Calendar today = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 30);

        if (calendar.before(today)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
    }


    class PhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Device does not have call on it's radius
                    if (isCallOn) {
                        isCallOn = false;
                        IntentFilter filter1 = new IntentFilter(Intent.ACTION_SCREEN_ON);
                        filter1.addAction(Intent.ACTION_SCREEN_OFF);
                        filter1.addAction(Intent.ACTION_BOOT_COMPLETED);


                        // A new instance replaces the one the ringing or off-hook branch
                        // unregistered, restoring screen-off handling once the call ends.
                        lockReceiver = new LockReceiver();
                        registerReceiver(lockReceiver, filter1);
                        if (sessionManager.getLockStatus()) {
                            Intent intent = new Intent(LockService.this, NewDoorLockMain.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // For an answered incoming call the states run ringing, then off-hook: ringing
                    // already unregistered lockReceiver, so the unregister here throws and is
                    // caught and logged.
                    isCallOn = true;
                    sendBroadcast(new Intent("com.lock.call"));
                    try {
                        sendBroadcast(new Intent("com.lock.call"));
                        unregisterReceiver(lockReceiver);

                    } catch (Exception e) {
                        Log.e("screen", e.getMessage() + "offhook");
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    // The idle branch later uses this flag to tell an ended call from the initial
                    // idle report.
                    isCallOn = true;
                    sendBroadcast(new Intent("com.lock.call"));
                    try {
                        unregisterReceiver(lockReceiver);

                    } catch (Exception e) {
                        Log.e("screen", e.getMessage() + "ringing");
                    }

                    break;
            }

        }


    }
}
