package com.fenlelio.ngemart.libgen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** True when lastCall is null or falls on a day before today. */
    public static boolean IsNeedUpdate(Date lastCall) {
        return lastCall == null || lastCall.before(Common.RemoveTimeFromDate(new Date()));
    }

    /** "" for a null date. */
    public static String DateToStringFormat(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A new Calendar on each call. */
    public static Calendar DateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** For DatePicker.setMinDate: today is the first day that can be picked. */
    public static long GetMinDate() {
        return System.currentTimeMillis() - 1000;
    }
}
