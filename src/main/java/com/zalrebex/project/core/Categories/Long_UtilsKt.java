/*
 * Splits a long millisecond count into hour, minute, second and millisecond parts with integer
 * division and remainder, and joins them with colons, some padded and some not.
 */
package com.zalrebex.project.core.Categories;

public final class Long_UtilsKt {
    public static final int getMillisecond(long millis) {
        return (int) (millis % 1000);
    }

    public static final int getHour(long millis) {
        return (int) ((millis / 3600000) % 3600);
    }

    public static final int getMinute(long millis) {
        return ((int) (millis / 1000)) / 60;
    }

    public static final int getSecond(long millis) {
        return ((int) (millis / 1000)) % 60;
    }

    /**
     * No padding is added: 65042 gives 1 minute, 5 seconds and 42 ms, so "1:5:42".
     */
    public static final String getMinuteSecondMS(long millis) {
        return getMinute(millis) + ":" + getSecond(millis) + ":" + getMillisecond(millis);
    }

    public static final String getHourMinuteSecond(long millis) {
        return getHour(millis) + ":" + getMinute(millis) + ":" + getSecond(millis);
    }

    public static final String getMinuteSecond(long millis) {
        String minutePrefix;
        String secondPrefix = "0";
        if (getMinute(millis) < 10) {
            minutePrefix = secondPrefix;
        } else {
            minutePrefix = "";
        }
        if (getSecond(millis) < 10) {
        } else {
            secondPrefix = "";
        }
        return minutePrefix + getMinute(millis) + ":" + secondPrefix + getSecond(millis);
    }

    /**
     * Builds zero-padded "HH:MM:SS" from successive remainders. For example, 3725000 gives 1 hour,
     * then a 125000 remainder of 2 minutes, then a 5000 remainder of 5 seconds, so "01:02:05".
     */
    public static final String getMillsToHourSecondAndMills(long millis) {
        String hourStringText = "";
        int hour = 3600 * 1000;
        long hoursLong = millis / ((long) hour);
        // Zero or negative hours print as "00"; 100 or more hours print in full, with no cap.
        if (hoursLong <= 0) {
            hourStringText = "00";
        } else if (hoursLong < 10) {
            hourStringText = "0" + hoursLong;
        } else {
            hourStringText = String.valueOf(hoursLong);
        }
        long minuteModule = millis % ((long) hour);
        long minutesLong = minuteModule / 60000;
        // Minutes come from the remainder within the hour, so for non-negative input they stay in
        // 0 to 59.
        String minuteStringText = minutesLong > 0 ? minutesLong < 10 ? "0" + minutesLong : String.valueOf(minutesLong) : "00";
        long secondModule = minuteModule % 60000;
        long secondsLong = secondModule / 1000;
        String secondStringText = secondsLong < 10 ? "0" + secondsLong : String.valueOf(secondsLong);
        return hourStringText + ":" + minuteStringText + ":" + secondStringText;
    }
}
