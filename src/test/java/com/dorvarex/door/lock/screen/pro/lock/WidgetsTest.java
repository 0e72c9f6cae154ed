/*
 * Robolectric tests of the status widgets on the lock screen. The clock test compares both time
 * views and both date views with English SimpleDateFormat output: first with is_12 false (HH:mm),
 * then with is_12 true (hh:mma) after an ACTION_TIME_TICK broadcast. rows() builds fake call-log
 * and SMS-inbox cursors, whose row counts must show only once the read permissions are granted.
 * The battery test sends sticky ACTION_BATTERY_CHANGED broadcasts and reads back the icon and the
 * percentage.
 */
package com.dorvarex.door.lock.screen.pro.lock;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvarex.door.lock.screen.pro.R;
import com.dorvarex.door.lock.screen.pro.activities.NewDoorLockMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's clocks, missed-call and unread-SMS status and battery. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends LockBase {

    @Test
    public void clocksFollowIs12AndStayCurrent() {
        prefs.edit().putBoolean("is_12", false).commit();
        NewDoorLockMain lock = lock();
        String date = new SimpleDateFormat("EEE, d MMM", Locale.ENGLISH).format(new Date());
        assertEquals(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date()), text(lock, R.id.tvTime));
        assertEquals(text(lock, R.id.tvTime), text(lock, R.id.tvTime2));
        assertEquals(date, text(lock, R.id.tvDate));
        assertEquals(date, text(lock, R.id.tvDate2));

        // is_12 changes after the lock is open, so the views can only show 12-hour time if the
        // tick makes them read it again.
        prefs.edit().putBoolean("is_12", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        // hh:mma gives, for example, 03:07PM: a zero-padded hour and no space before the AM/PM
        // marker.
        String twelve = new SimpleDateFormat("hh:mma", Locale.ENGLISH).format(new Date());
        assertEquals(twelve, text(lock, R.id.tvTime));
        assertEquals(twelve, text(lock, R.id.tvTime2));
    }

    private static RoboCursor rows(int count) {
        RoboCursor cursor = new RoboCursor();
        // Each row holds one null column; the tests compare only the row count, so rows(2) yields
        // the shown count "2".
        cursor.setResults(new Object[count][1]);
        return cursor;
    }

    @Test
    public void missedCallsAndUnreadSmsOnlyWithPermission() {
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, rows(2));
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), rows(3));
        NewDoorLockMain lock = lock();
        // Without READ_CALL_LOG and READ_SMS, both rows stay GONE even though the cursors have
        // rows.
        assertEquals(View.GONE, lock.findViewById(R.id.rlCall).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.rlSMS).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        // A new lock activity is opened so that the cursors are queried again after the grant.
        lock = lock();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rlCall).getVisibility());
        assertEquals("2", text(lock, R.id.tvCallStatus));
        assertEquals("3", text(lock, R.id.tvSMSStatus));
    }

    @Test
    public void batteryShowsLevelIconAndChargingIcon() {
        NewDoorLockMain lock = lock();
        LinearLayout battery = v(lock, R.id.batteryLayout);
        ImageView icon = (ImageView) battery.getChildAt(0);
        // Level 45 on scale 100 should read 45%, and the icon is the drawable built from
        // R.xml.charge_level_icons, whose current image at that level is battery_half.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(0);
        assertEquals("45%", ((android.widget.TextView) battery.getChildAt(1)).getText().toString());
        assertEquals(R.xml.charge_level_icons, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.battery_half, shadowOf(icon.getDrawable().getCurrent()).getCreatedFromResId());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 90)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(0);
        // While charging, the icon is the single powerrr drawable instead of the level list, yet
        // the text still shows the level, 90%.
        assertEquals(R.drawable.powerrr, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("90%", ((android.widget.TextView) battery.getChildAt(1)).getText().toString());
    }
}
