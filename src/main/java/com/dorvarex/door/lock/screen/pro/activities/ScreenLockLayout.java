package com.dorvarex.door.lock.screen.pro.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvarex.door.lock.screen.pro.TimeAndDateSetter;
import com.dorvarex.door.lock.screen.pro.helpers.PermissionHelper;

/**
 * Base of the lock screen: a full-screen window shown over the keyguard, holding the layout
 * lockLayoutId inside overlayLayout, with the clock, call/SMS and battery widgets.
 */
public class ScreenLockLayout extends Activity {

    protected int lockLayoutId;
    protected ViewGroup overlayLayout;
    protected SharedPreferences lockPrefs;

    private TimeAndDateSetter firstClock, secondClock;
    private BroadcastReceiver timeReceiver, batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lockPrefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        overlayLayout = new FrameLayout(this);
        setContentView(overlayLayout);

        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (firstClock != null) firstClock.setTimeAndDate();
                if (secondClock != null) secondClock.setTimeAndDate();
            }
        };
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeReceiver, timeFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        if (batteryReceiver != null) unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public void setClockViews(TextView tvTime, TextView tvDate, Typeface typeface) {
        firstClock = showClock(tvTime, tvDate, typeface);
    }

    public void setSecondClockViews(TextView tvTime, TextView tvDate, Typeface typeface) {
        secondClock = showClock(tvTime, tvDate, typeface);
    }

    private TimeAndDateSetter showClock(TextView tvTime, TextView tvDate, Typeface typeface) {
        tvTime.setTypeface(typeface);
        tvDate.setTypeface(typeface);
        TimeAndDateSetter setter = new TimeAndDateSetter(this, tvTime, tvDate);
        setter.setTimeAndDate();
        return setter;
    }

    public void setButtonState(View phoneButton, View smsButton, int color, int alpha, boolean enabled) {
        for (View button : new View[]{phoneButton, smsButton}) {
            if (button instanceof ImageView) {
                ((ImageView) button).setColorFilter(color);
            }
            button.setAlpha(alpha);
            button.setEnabled(enabled);
        }
    }

    public void setCallSmsViews(View callLayout, View smsLayout, TextView tvCallState, TextView tvSmsState) {
        if (PermissionHelper.canReadCallLog(this)) {
            tvCallState.setText(String.valueOf(count(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"})));
            callLayout.setVisibility(View.VISIBLE);
        } else {
            callLayout.setVisibility(View.GONE);
        }
        if (PermissionHelper.canReadSms(this)) {
            tvSmsState.setText(String.valueOf(count(Uri.parse("content://sms/inbox"), "read=?", new String[]{"0"})));
            smsLayout.setVisibility(View.VISIBLE);
        } else {
            smsLayout.setVisibility(View.GONE);
        }
    }

    private int count(Uri uri, String selection, String[] args) {
        int count = 0;
        Cursor cursor = getContentResolver().query(uri, null, selection, args, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public void setupBatteryWidget(LinearLayout batteryLayout, int levelIcons, int chargingIcon, int padding,
                                   int textSizeDimen, int textColor) {
        final ImageView icon = new ImageView(this);
        final TextView percent = new TextView(this);
        percent.setPadding(padding, 0, 0, 0);
        percent.setTextColor(textColor);
        percent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
        batteryLayout.addView(icon);
        batteryLayout.addView(percent);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    icon.setImageResource(chargingIcon);
                } else {
                    icon.setImageResource(levelIcons);
                    icon.setImageLevel(level);
                }
                percent.setText(level + "%");
            }
        };
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
