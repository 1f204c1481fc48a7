package com.zalrebex.project.core.Categories;

/**
 * Helpers that split a float amount of milliseconds into time parts and format them for display.
 */
public final class Float_UtilsKt {
    public static final int getMillisecond(float $this$millisecond) {
        return (int) ($this$millisecond % 1000f);
    }

    public static final int getHour(float $this$hour) {
        return (int) ($this$hour / 1000f / 3600f % 3600f);
    }

    /**
     * Whole minutes with no wrap at 60, so 3,600,000 ms gives 60. Example: 125,000 ms gives 125 s,
     * which gives 2.
     */
    public static final int getMinute(float $this$minute) {
        return ((int) ($this$minute / 1000)) / 60;
    }

    /**
     * Seconds within the current minute. Example: 125,000 ms gives 125 s, and 125 % 60 gives 5.
     */
    public static final int getSecond(float $this$second) {
        return ((int) ($this$second / 1000)) % 60;
    }

    public static final String getHourMinuteSecond(float $this$hourMinuteSecond) {
        return getHour($this$hourMinuteSecond) + ":" + getMinute($this$hourMinuteSecond) + ":" + getSecond($this$hourMinuteSecond);
    }

    /**
     * Pads minutes and seconds below 10 with a leading zero. Example: 125,000 ms gives "02:05",
     * while 3,600,000 ms gives "60:00".
     */
    public static final String getMinuteSecond(float $this$minuteSecond) {
        String minutePrefix;
        String secondPrefix = "0";
        // The "0" held in secondPrefix is reused here as the minute padding.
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
}
