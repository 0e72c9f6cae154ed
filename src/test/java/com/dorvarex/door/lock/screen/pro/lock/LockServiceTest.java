/*
 * Robolectric tests that drive LockService through its lifecycle and broadcasts, then read back
 * what it started, registered or scheduled. start() creates the service and delivers one start
 * command. screenOff() sends ACTION_SCREEN_OFF and pops the next started activity from the shadow
 * queue, so each call consumes that launch and returns null when nothing was launched. The tests
 * cover the screen-off receiver, the pause while a call rings or is off-hook, the isActivate
 * preference being false, the boot broadcast and the daily alarm aimed at ReOpenReceiver.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;
import com.dorvarex.door.lock.screen.pro.receivers.LockReceiver;
import com.dorvarex.door.lock.screen.pro.receivers.ReOpenReceiver;
import com.dorvarex.door.lock.screen.pro.services.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock service, its receivers, the call pause and the restart alarm. */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest extends LockBase {

    private LockService start() {
        // startCommand(0, 1) passes no flags and start id 1. The controller is dropped, so this
        // helper never destroys the service.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        idle(0);
        return service.get();
    }

    private Intent screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        // getNextStartedActivity removes the intent it returns, so a later call only sees later
        // launches; null means the screen-off launched nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void protectionOnScreenOffOpensLockAndCallsPauseIt() {
        protect();
        LockService service = start();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof LockReceiver && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));

        Intent open = screenOff();
        assertEquals(NewDoorLockMain.class.getName(), open.getComponent().getClassName());
        NewDoorLockMain lock = lock(open);
        screenOffAndOn();

        // A ringing call closes the lock screen, also one that was stopped and shown again, and
        // screen-off no longer opens it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        assertTrue(lock.isFinishing());
        // While the call state is RINGING, a screen-off must launch nothing at all.
        assertNull(screenOff());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle(0);
        assertNull(screenOff());

        // When the call ends the lock screen comes back and screen-off opens it again.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(0);
        // The lock activity is launched on CALL_STATE_IDLE itself, before any screen-off is sent.
        assertEquals(NewDoorLockMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(screenOff());
    }

    @Test
    public void repeatedStartsOpenOneLockAndStopDuringCallIsQuiet() {
        protect();
        // Two start commands, with ids 1 and 2, reach one service instance.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).startCommand(0, 2);
        idle(0);
        assertNotNull(screenOff());
        // An empty queue after the first launch shows that the second start command did not add
        // another lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(0);
        // Destroying the service while the call state is still RINGING must not throw; the test
        // asserts nothing beyond that.
        service.destroy();
    }

    @Test
    public void protectionOffStopsServiceAndOpensNothing() {
        // commit() writes the preference synchronously, so the value is stored before the service
        // is created.
        prefs.edit().putBoolean("isActivate", false).commit();
        LockService service = start();
        // isStoppedBySelf is true only if the service called stopSelf, here because the isActivate
        // preference is false.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(screenOff());
        // With protection off, the boot broadcast launches nothing either.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bootWithProtectionOnOpensLockAndStartsService() {
        protect();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertEquals(NewDoorLockMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Activities and services sit in separate shadow queues, so boot is checked to start both,
        // but not in any order.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void alarmReOpenReceiverRestartsServiceAndRearms() throws Exception {
        protect();
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, a repeat interval of one day.
        assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
        assertEquals(ReOpenReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Clearing the queue ensures the service found below was started by the alarm and not by
        // start().
        shadowOf(app).clearStartedServices();

        // send() fires the alarm's PendingIntent directly, which delivers the broadcast to
        // ReOpenReceiver.
        alarm.operation.send();
        idle(0);
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // getNextScheduledAlarm removed the first alarm above, so an alarm found here was
        // scheduled anew after send().
        assertNotNull(alarms.getNextScheduledAlarm());
    }
}
