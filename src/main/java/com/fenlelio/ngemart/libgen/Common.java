/*
 * Builds display texts for numbers and dates and offers a few date helpers. Every number format
 * comes from format, which uses US symbols and then swaps the two separators. Dates use the
 * device's default locale and time zone. Each call builds a new formatter, so no formatter
 * instance is shared between threads.
 */
package com.fenlelio.ngemart.libgen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Number and date texts of the screens: amounts grouped with "." and no fraction (1.234.567),
 * quantities with up to two decimals after ",".
 */
public class Common {
    /**
     * Filled only by GetVersionInfo.
     */
    public static class ApplicationVersion {
        public String versionName;
        public boolean isDebugAble;
    }

    public static ApplicationVersion GetVersionInfo(Context ctx) {
        ApplicationVersion version = new ApplicationVersion();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version.versionName = info.versionName;
        } catch (Exception e) {
            // Any failure of the package lookup leaves an empty version name instead of throwing.
            version.versionName = "";
        }
        // Read even when the version lookup failed, from the FLAG_DEBUGGABLE bit of the
        // application flags.
        version.isDebugAble = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return version;
    }

    /** 0001-01-01 00:00:00 local time: the "no date" value. */
    public static Date GetMinValueDate() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so each call returns the same instant
        // and equality checks against it hold.
        calendar.clear();
        calendar.set(1, Calendar.JANUARY, 1, 0, 0, 0);
        return calendar.getTime();
    }

    private static DecimalFormat format(String pattern) {
        // US symbols give ASCII digits on any device; only the separators are then swapped, so
        // 1234.5 prints as "1.234,5" with "#,##0.##".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat(pattern, symbols);
    }

    public static NumberFormat GetNumberWithoutFractionFormat() {
        return format("#,##0");
    }

    /** The number after the prefix and a space, e.g. "Rp 10.000". */
    public static NumberFormat GetNumberWithoutFractionFormat(String prefix) {
        DecimalFormat f = format("#,##0");
        f.setPositivePrefix(prefix + " ");
        // The negative prefix is set separately from the positive one, so -500 with "Rp" gives
        // "-Rp 500".
        f.setNegativePrefix("-" + prefix + " ");
        return f;
    }

    public static NumberFormat GetNumberSignedWithoutFractionFormat() {
        return format("#,##0;-#,##0");
    }

    public static String getShortDateString(Date date) {
        // A new SimpleDateFormat on each call, since that class is not thread-safe; month names
        // follow the device locale.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(date);
    }

    public static String getShortDateTimeString(Date date) {
        return new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault()).format(date);
    }

    public static String getShortDateTimeNoYearWithDayNameString(Date date) {
        return new SimpleDateFormat("EEEE, d MMM HH:mm", Locale.getDefault()).format(date);
    }

    public static Date dateAddDays(Date date, int days) {
        return AddDays(date, days);
    }

    public static Date AddDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adds calendar days in the default time zone and rolls months and years over, so Jan 31
        // plus 1 gives Feb 1; negative days go back.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** The same day at 00:00:00.000. */
    public static Date RemoveTimeFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static String getDecimalFormatForAmount(double amount) {
        // DecimalFormat rounds half-even by default, so 2.5 prints "2" and 3.5 prints "4".
        return format("#,##0").format(amount);
    }

    public static String getDecimalFormatForQty(double qty) {
        // At most two decimals with trailing zeros dropped: 3.456 gives "3,46", and 3.0 gives "3".
        return format("#,##0.##").format(qty);
    }

    /** Negative amounts in parentheses: (1.500). */
    public static String getAccountingFormatForAmount(double amount) {
        // -1234567.8 rounds to "(1.234.568)"; positive values print without parentheses.
        return format("#,##0;(#,##0)").format(amount);
    }
}
