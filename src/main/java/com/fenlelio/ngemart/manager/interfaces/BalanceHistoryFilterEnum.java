/*
 * Maps a balance-history filter choice, given as an int, to a date range and a display label. init
 * finds the constant whose value matches, and getResult then fills startDate and endDate from the
 * current clock for the three fixed choices and wraps them in a Result. CUSTOM_RANGE computes
 * nothing and uses the dates passed to the three-argument init. The dates are fields of the enum
 * constant itself, so every user of that constant shares them and a later call overwrites them.
 */
package com.fenlelio.ngemart.manager.interfaces;

import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public enum BalanceHistoryFilterEnum {
    THIS_MONTH(0),
    LAST_MONTH(1),
    THREE_MONTHS_BEFORE_PRESENT(2),
    CUSTOM_RANGE(3);

    /**
     * These repeat the constructor arguments above as compile-time constants, which the switch in
     * getResult needs for its case labels.
     */
    public static final int CONST_THIS_MONTH = 0;
    public static final int CONST_LAST_MONTH = 1;
    public static final int CONST_THREE_MONTHS_BEFORE_PRESENT = 2;
    public static final int CONST_CUSTOM_RANGE = 3;


    private int value;
    private DateTime startDate;
    private DateTime endDate;

    BalanceHistoryFilterEnum(int value) {
        this.value = value;
    }

    /**
     * Does a linear search over values() and returns null when no constant carries the given
     * number, for example 7.
     */
    public static BalanceHistoryFilterEnum init(int value) {
        for (BalanceHistoryFilterEnum item : BalanceHistoryFilterEnum.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }

    public static BalanceHistoryFilterEnum init(int value, DateTime startDate, DateTime endDate) {
        BalanceHistoryFilterEnum item = BalanceHistoryFilterEnum.init(value);
        item.startDate = startDate;
        item.endDate = endDate;
        return item;
    }

    public int getValue() {
        return value;
    }

    public Result getResult() {
        DateTime now = DateTime.now();
        switch (value) {
            case CONST_THIS_MONTH:
                // On the 15th of March this gives start 1 March and end 31 March (1 April minus
                // one millisecond). The range starts at the beginning of the first day.
                startDate = now.withDate(now.getYear(), now.getMonthOfYear(), 1).withTimeAtStartOfDay();
                endDate = startDate.plusMonths(1).minusMillis(1);
                break;

            case CONST_LAST_MONTH:
                // On 15 March, start is 1 February at 00:00 and end is the last millisecond of
                // February, whether that month has 28 or 29 days.
                DateTime firstDayThisMonth = now.withDate(now.getYear(), now.getMonthOfYear(), 1).withTimeAtStartOfDay();
                startDate = firstDayThisMonth.minusMonths(1);
                endDate = firstDayThisMonth.minusMillis(1);
                break;

            case CONST_THREE_MONTHS_BEFORE_PRESENT:
                // This range is not aligned to day boundaries: at 10:00 on 15 March it runs from
                // 10:00 on 15 December to the present moment.
                startDate = now.minusMonths(3);
                endDate = now;
                break;

            // CUSTOM_RANGE lands here and keeps whatever startDate and endDate were stored
            // earlier.
            default:
                break;
        }

        return new Result(startDate, endDate);
    }

    public class Result {
        private DateTime startDate;
        private DateTime endDate;
        private DateTimeFormatter df = DateTimeFormat.forPattern("dd MMM yyyy"); // format to display in ui
        private String description; // format to display in ui

        public Result(DateTime startDate, DateTime endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = MessageFormat.format("{0} - {1}", startDate.toString(df), endDate.toString(df));
        }

        public String getDescription() {
            return description;
        }

        public DateTime getStartDate() {
            return startDate;
        }

        public DateTime getEndDate() {
            return endDate;
        }
    }
}
