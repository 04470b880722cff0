/*
 * Holds time constants in milliseconds and formats timestamps for display. formatTimestamp uses
 * isNotToday to choose between a month-day form for other days and, for today, either a "just now"
 * string or the clock time in the device's 12- or 24-hour style.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Functions to work with date and time.
 */
public class DateUtils {

    public static long ONE_HOUR_MS = 60*60*1000L;
    public static long ONE_DAY_MS = 24*ONE_HOUR_MS;
    public static long ONE_MINUTE_MS = 60*1000L;

    /***
     * Check if timestamp is today or not
     */
    public static boolean isNotToday(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp));
        Calendar nowCal = Calendar.getInstance();
        // Compares the year and the day of the year in the default time zone; both must match for
        // the timestamp to count as today.
        return nowCal.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR) || nowCal.get(Calendar.YEAR) != cal.get(Calendar.YEAR);
    }

    /**
     * Format timestamp to certain format
     * @param context application context
     * @param timestamp timestamp in mlls
     */
    public static String formatTimestamp(Context context, long timestamp){
        String dateText = "";
        Locale locale = Locale.getDefault();

        // Dates from other days, past or future, are shown as month-day without the year.
        if (isNotToday(timestamp)){
            dateText = new SimpleDateFormat("MM-dd",locale).format(timestamp);
        }
        else{
            long now = System.currentTimeMillis();
            long diff = now - timestamp;
            // A diff under 60,000 ms gives the "just now" string. A later time today gives a
            // negative diff, so it also shows as "just now".
            if (diff<ONE_MINUTE_MS){
                dateText = context.getResources().getString(com.mikhaellopez.circularimageview.R.string.notify_just_now);
            }
            else if (DateFormat.is24HourFormat(context)){
                dateText = new SimpleDateFormat("HH:mm",locale).format(timestamp);
            }
            else{
                dateText = new SimpleDateFormat("hh:mm aa",locale).format(timestamp);
            }
        }
        return dateText;
    }
}
