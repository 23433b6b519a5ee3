/*
 * Computes local-midnight timestamps relative to a given time, and compares times against the
 * current clock.
 */
package com.linecorp.pion.promotion.internal.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Moves the date by dayOffset in the device's default time zone, then zeroes the time fields;
     * for example, 15:30 on the 10th with offset -2 gives 00:00 on the 8th.
     */
    private long getTimestampAtDayOffset(long timestamp, int dayOffset) {
        Calendar gregorianCalendar = Calendar.getInstance(TimeZone.getDefault());
        gregorianCalendar.setTimeInMillis(timestamp);
        gregorianCalendar.add(Calendar.DATE, dayOffset);
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);

        return gregorianCalendar.getTimeInMillis();
    }

    public long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }
    public long getTimestampAtNextDay(long timestamp) {
        return getTimestampAtDayOffset(timestamp, 1);
    }
    public long getTimestampAtTwoDayAgo(long timestamp) {
        return getTimestampAtDayOffset(timestamp, -2);
    }

    /**
     * True once the clock reaches or passes timestamp, including the exact millisecond.
     */
    public boolean isPassedTimestamp(long timestamp) {
        return getCurrentTimestamp() >= timestamp;
    }
}
