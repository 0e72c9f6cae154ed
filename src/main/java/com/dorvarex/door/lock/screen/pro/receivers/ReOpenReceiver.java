/*
 * Restarts LockService when lock status is on and the service is absent from the running-service
 * list, then re-arms the repeating alarm that delivers this receiver again. It is reached from
 * that alarm and from the custom action LockService broadcasts on destroy or task removal, so each
 * delivery both checks the service and moves the next alarm forward.
 */
package com.dorvarex.door.lock.screen.pro.receivers;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvarex.door.lock.screen.pro.helpers.SessionManager;
import com.dorvarex.door.lock.screen.pro.services.LockService;

import java.util.Calendar;

public class ReOpenReceiver extends BroadcastReceiver {
    /**
     * Set at the top of onReceive so isMyServiceRunning, which takes no context argument, can
     * reach the system services.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.e("Receiver", "BroadcastReceived");
        SessionManager sessionManager = new SessionManager(context);
        if (sessionManager.getLockStatus() && !isMyServiceRunning(LockService.class)) {
            context.startService(new Intent(context, LockService.class));

        }

        if (sessionManager.getLockStatus()) {
            // Same request code and target as LockService.registerAlarm, so setRepeating below
            // replaces that pending alarm instead of adding a second one.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 1234, new Intent(context, ReOpenReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Calendar today = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 30);

            // calendar is 30 seconds after today, so this is normally false; at 10:00:00 the first
            // fire is 10:00:30.
            if (calendar.before(today)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // First fire is 30 s from now, then once a day.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
        }


    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the fully qualified class name against each running service's component class;
        // Integer.MAX_VALUE asks for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;

            }
        }
        return false;
    }
}
