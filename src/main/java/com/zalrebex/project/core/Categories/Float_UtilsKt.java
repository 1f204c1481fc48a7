/*
 * Splits a float millisecond count into hour, minute, second and millisecond parts. Each part uses
 * float arithmetic truncated to int, and the parts are joined into colon-separated text. getMinute
 * gives total minutes, not minutes within the hour.
 */
package com.zalrebex.project.core.Categories;

public final class Float_UtilsKt {
    public static final int getMillisecond(float millis) {
        return (int) (millis % 1000f);
    }

    public static final int getHour(float millis) {
        return (int) (millis / 1000f / 3600f % 3600f);
    }

    public static final int getMinute(float millis) {
        return ((int) (millis / 1000)) / 60;
    }

    public static final int getSecond(float millis) {
        return ((int) (millis / 1000)) % 60;
    }

    public static final String getHourMinuteSecond(float millis) {
        return getHour(millis) + ":" + getMinute(millis) + ":" + getSecond(millis);
    }

    /**
     * Both parts are padded to two digits by reusing the "0" prefix, which is cleared only once
     * seconds reach 10; 65000 gives 1 minute and 5 seconds, so "01:05".
     */
    public static final String getMinuteSecond(float millis) {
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
}
