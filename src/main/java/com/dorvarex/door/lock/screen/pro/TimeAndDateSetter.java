/*
 * Writes the current time and date into two text views and reads the 12/24-hour choice from the
 * "is_12" flag in "lock_prefs" on every call. It reads the clock once per call, so callers must
 * call setTimeAndDate again to keep the display moving.
 */
package com.dorvarex.door.lock.screen.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.Calendar;

public class TimeAndDateSetter {
    private Context context;
    private TextView tvTime;
    private TextView tvDate;
    private String days[] = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private String months[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private String format[] = {"AM", "PM"};

    public TimeAndDateSetter(Context context, TextView tvTime, TextView tvDate) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
        this.context = context;
    }


    public void setTimeAndDate() {
        if (tvTime != null && tvDate != null) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
            boolean onFormat = sharedpreferences.getBoolean("is_12", false);

            Calendar thisCal = Calendar.getInstance();
            int hour = thisCal.get(Calendar.HOUR_OF_DAY);
            int min = thisCal.get(Calendar.MINUTE);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one; MONTH is
            // already zero-based, so January maps straight to "Jan".
            String day = days[thisCal.get(Calendar.DAY_OF_WEEK) - 1];
            int date = thisCal.get(Calendar.DAY_OF_MONTH);
            String month = months[thisCal.get(Calendar.MONTH)];

            String am = format[0];
            // In 12-hour mode, 13:05 becomes hour 1 with PM, 12:30 stays 12 with PM, and the check
            // below turns 0:07 into 12 with AM.
            if (onFormat && hour >= 12) {
                if (hour != 12) {
                    hour = hour - 12;
                }
                am = format[1];
            }
            if (hour == 0 && onFormat) {
                hour = 12;
            }

            String time = "";
            if (hour < 10) {
                time += "" + 0;
            }
            time += hour + ":";
            if (min < 10) {
                time += "" + 0;
            }
            time += "" + min;
            if (onFormat) {
                time += am;
            }

            String date_tick = day + ", " + date + " " + month;

            SpannableString ss1 = new SpannableString(time);
            if (onFormat) {
                // The span covers the last two characters, which are the AM or PM suffix, and
                // draws them at 30% size; in "01:05PM" only "PM" shrinks.
                ss1.setSpan(new RelativeSizeSpan(.3f), time.length() - 2, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            }

            tvTime.setText(ss1);
            tvDate.setText(date_tick);


        }
    }

}
