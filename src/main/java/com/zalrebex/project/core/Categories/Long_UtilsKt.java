package com.zalrebex.project.core.Categories;

/**
 * Helpers that split a long amount of milliseconds into time parts and format them for display.
 * Integer division truncates toward zero.
 */
public final class Long_UtilsKt {
    public static final int getMillisecond(long $this$millisecond) {
        return (int) ($this$millisecond % 1000);
    }

    public static final int getHour(long $this$hour) {
        return (int) (($this$hour / 3600000) % 3600);
    }

    /**
     * Whole minutes with no wrap at 60. Example: 125,000 ms gives 125 s, which gives 2.
     */
    public static final int getMinute(long $this$minute) {
        return ((int) ($this$minute / 1000)) / 60;
    }

    /**
     * Seconds within the current minute. Example: 125,000 ms gives 125 s, which gives 5.
     */
    public static final int getSecond(long $this$second) {
        return ((int) ($this$second / 1000)) % 60;
    }

    public static final String getMinuteSecondMS(long $this$minuteSecondMS) {
        return getMinute($this$minuteSecondMS) + ":" + getSecond($this$minuteSecondMS) + ":" + getMillisecond($this$minuteSecondMS);
    }

    public static final String getHourMinuteSecond(long $this$hourMinuteSecond) {
        return getHour($this$hourMinuteSecond) + ":" + getMinute($this$hourMinuteSecond) + ":" + getSecond($this$hourMinuteSecond);
    }

    /**
     * Zero-pads minutes and seconds below 10. Example: 125,000 ms gives "02:05".
     */
    public static final String getMinuteSecond(long $this$minuteSecond) {
        String minutePrefix;
        String secondPrefix = "0";
        if (getMinute($this$minuteSecond) < 10) {
            minutePrefix = secondPrefix;
        } else {
            minutePrefix = "";
        }
        if (getSecond($this$minuteSecond) < 10) {
        } else {
            secondPrefix = "";
        }
        return minutePrefix + getMinute($this$minuteSecond) + ":" + secondPrefix + getSecond($this$minuteSecond);
    }

    /**
     * Formats milliseconds as a zero-padded "HH:MM:SS". Example: 3,723,000 ms gives "01:02:03".
     * Hours are not capped, so 100 hours prints as "100".
     */
    public static final String getMillsToHourSecondAndMills(long $this$millsToHourSecondAndMills) {
        String hourStringText = "";
        // One hour in milliseconds, which is 3,600,000. This stays well within int range.
        int hour = 3600 * 1000;
        long hoursLong = $this$millsToHourSecondAndMills / ((long) hour);
        // Zero or negative hour counts print as "00".
        if (hoursLong <= 0) {
            hourStringText = "00";
        } else if (hoursLong < 10) {
            hourStringText = "0" + hoursLong;
        } else {
            hourStringText = String.valueOf(hoursLong);
        }
        // The remainder after whole hours is always below one hour, so minutes fall in 0 to 59 for
        // non-negative input.
        long minuteModule = $this$millsToHourSecondAndMills % ((long) hour);
        long minutesLong = minuteModule / 60000;
        String minuteStringText = minutesLong > 0 ? minutesLong < 10 ? "0" + minutesLong : String.valueOf(minutesLong) : "00";
        // The remainder after whole minutes gives seconds in 0 to 59.
        long secondModule = minuteModule % 60000;
        long secondsLong = secondModule / 1000;
        String secondStringText = secondsLong < 10 ? "0" + secondsLong : String.valueOf(secondsLong);
        return hourStringText + ":" + minuteStringText + ":" + secondStringText;
    }
}
