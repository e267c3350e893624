package com.cyneren.wfx.module.view.adapter.dynamic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists. Every time passed in is in seconds, as the server sends it.
 */
public class DateUtil {

    /**
     * Messages closer than this to the previous one show no time of their own.
     */
    private static final long MSG_TIME_GAP = 5 * 60;

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static String year_month_day(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String year_month(long seconds) {
        return format("yyyy年MM月", seconds);
    }

    public static String timeMillis2TimeStr(long seconds) {
        return format("MM-dd HH:mm", seconds);
    }

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" earlier this year, else the full date.
     */
    public static String msg_time(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm", seconds);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return format("HH:mm", seconds);
        }
        if (days == 1) {
            return "昨天 " + format("HH:mm", seconds);
        }
        return format("MM-dd HH:mm", seconds);
    }

    /**
     * The time of a message that follows another one: empty when it came within five minutes of
     * the previous one, else as msg_time(long).
     */
    public static String msg_time(long previousSeconds, long seconds) {
        if (Math.abs(seconds - previousSeconds) < MSG_TIME_GAP) {
            return "";
        }
        return msg_time(seconds);
    }
}
