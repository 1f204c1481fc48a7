/*
 * Turns millisecond timestamps, durations and Calendar values into display strings for calls,
 * conversations, recent history and shared items, choosing between relative words (today,
 * yesterday, weekday names) and pattern-based dates by how far the value lies from the current
 * time. Most methods read the system 12/24-hour setting on each call and pick an "h:mm a" or
 * "HH:mm" time pattern from it. Several methods share static Calendar and SimpleDateFormat
 * instances, so one call's result depends on state left by earlier calls and on when
 * updateCalendars was last run. Date patterns that vary by language come from FastDataTimeUtils,
 * and user-facing words come from string resources.
 */
package com.zalrebex.project.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.ZangiDateTimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.resources2.StringResourceIds;

public class DateTimeUtils extends ZangiDateTimeUtils {

    /**
     * Serves as the "today" reference in getDateForRecentHistory; it is set at class load and only
     * refreshed by updateCalendars, so after midnight it stays on the old day until that method
     * runs.
     */
    private static Calendar calend = Calendar.getInstance();
    /**
     * Reused by getDateForRecentHistory, which overwrites it with the moment 24 hours before the
     * current time on every call.
     */
    private static Calendar yesterday = new GregorianCalendar();
    private static final Calendar CachedCalendar = new GregorianCalendar();
    /**
     * Extracts the 0–23 hour so the time methods can decide between AM and PM regardless of which
     * display pattern they use.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
    private static final String EMPTY_SPACE = " ";
    /**
     * Both shared formatters take the default locale as it is when the class loads; a later locale
     * change does not affect them.
     */
    private static SimpleDateFormat aDataFormatter = new SimpleDateFormat("h:mm a", Locale.getDefault());
    private static SimpleDateFormat normalDataFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());


    /**
     * Splits the milliseconds into whole seconds, minutes and hours and zero-pads each part to two
     * digits; hours appear only when non-zero, e.g. 3,725,000 ms gives 1 h, 2 min, 5 s, shown as
     * "01:02:05", while 125,000 ms gives "02:05".
     */
    public static String getCallDuration(final long duration) {
        int sec = (int) (duration / 1000 % 60);
        int min = (int) (duration / 1000 % 3600 / 60);
        int hrs = (int) (duration / 1000 / 3600);

        String sec_str = Integer.toString(sec);
        String min_str = Integer.toString(min);
        String hrs_str = Integer.toString(hrs);

        // A single pass would be enough for non-negative values, because every part already has at
        // least one digit; hours of 100 or more are never truncated.
        for (int i = 0; i < 2; i++) {
            if (sec_str.length() < 2) {
                sec_str = "0" + sec_str;
            }
            if (min_str.length() < 2) {
                min_str = "0" + min_str;
            }
            if (hrs_str.length() < 2) {
                hrs_str = "0" + hrs_str;
            }
        }

        if (hrs > 0) {
            return (hrs_str + ":" + min_str + ":" + sec_str);
        } else {
            return (min_str + ":" + sec_str);
        }
    }

    /**
     * Builds the timestamp shown in a conversation title, with one of five layouts chosen by the
     * calendar day and by the elapsed time between now and the value.
     */
    public static String getConversationTitleDateString(Context context, Calendar calendar) {
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }
        Calendar today = Calendar.getInstance();

        // The 12/24-hour setting is always read through the application context, even when a
        // context is passed in.
        String tFormat = Settings.System.getString(MainApplication.Companion.getMainContext().getContentResolver(), Settings.System.TIME_12_24);
        DateFormat startAtFormat;
        if (tFormat != null && tFormat.equals("12")) {
            startAtFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else {
            startAtFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        Calendar calendar2 = new GregorianCalendar();
        // Subtracting 24 hours gives a moment on the previous calendar day, which isSameDay then
        // compares against the value.
        long yesterdayD = today.getTimeInMillis() - (24 * 60 * 60 * 1000);
        calendar2.setTime(new Date(yesterdayD));

        boolean isToday = isSameDay(calendar, today);
        boolean isYesterday = isSameDay(calendar, calendar2);

        if (isToday) {
            return String.format("%s %s %s", getToDayName(context).toLowerCase(), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if (isYesterday) {
            return String.format("%s %s %s", getYesterdayName(context).toLowerCase(), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if ((today.getTime().getTime() - calendar.getTime().getTime()) <= (30 * 24 * 60 * 60 * 1000L) && (today.getTime().getTime() - calendar.getTime().getTime()) > (48 * 60 * 60 * 1000)) {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByMount(), Locale.getDefault());
            return String.format("%s %s %s", format.format(calendar.getTime()), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if ((today.getTime().getTime() - calendar.getTime().getTime()) > (30 * 24 * 60 * 60 * 1000L) && (today.getTime().getTime() - calendar.getTime().getTime()) < (364 * 24 * 60 * 60L * 1000)) {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByMount(), Locale.getDefault());
            return String.format("%s %s %s", context.getResources().getString(StringResourceIds.last_online_today).toLowerCase(), context.getResources().getString(StringResourceIds.on).toLowerCase(), getDateWithOnlySlashes(calendar.getTimeInMillis()));
        } else {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByYear(), Locale.getDefault());
            return String.format("%s", format.format(calendar.getTime()));
        }
    }

    /**
     * Follows the same five branches as getConversationTitleDateString; only the 30-to-364-day
     * branch differs, returning the month-style date alone.
     */
    public static String getConversationTitleFriendlyOnlineDateString(Context context, Calendar calendar) {
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }
        Calendar today = Calendar.getInstance();

        String tFormat = Settings.System.getString(MainApplication.Companion.getMainContext().getContentResolver(), Settings.System.TIME_12_24);
        DateFormat startAtFormat;
        if (tFormat != null && tFormat.equals("12")) {
            startAtFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else {
            startAtFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        Calendar calendar2 = new GregorianCalendar();
        long yesterdayD = today.getTimeInMillis() - (24 * 60 * 60 * 1000);
        calendar2.setTime(new Date(yesterdayD));

        boolean isToday = isSameDay(calendar, today);
        boolean isYesterday = isSameDay(calendar, calendar2);

        if (isToday) {
            return String.format("%s %s %s", getToDayName(context).toLowerCase(), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if (isYesterday) {
            return String.format("%s %s %s", getYesterdayName(context).toLowerCase(), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if ((today.getTime().getTime() - calendar.getTime().getTime()) <= (30 * 24 * 60 * 60 * 1000L) && (today.getTime().getTime() - calendar.getTime().getTime()) > (48 * 60 * 60 * 1000)) {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByMount(), Locale.getDefault());
            return String.format("%s %s %s", format.format(calendar.getTime()), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if ((today.getTime().getTime() - calendar.getTime().getTime()) > (30 * 24 * 60 * 60 * 1000L) && (today.getTime().getTime() - calendar.getTime().getTime()) < (364 * 24 * 60 * 60L * 1000)) {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByMount(), Locale.getDefault());
            return String.format("%s", format.format(calendar.getTime()));
        } else {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getConversationTitleViewDateFormatByYear(), Locale.getDefault());
            return String.format("%s", format.format(calendar.getTime()));
        }
    }

    /**
     * Returns "today", "yesterday" or a weekday name when the value is within six days of now in
     * either direction, otherwise a language-specific date.
     */
    public static String getDateForRecentHistory(Context context, long date_item) {
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }
        long currentdate = System.currentTimeMillis();

        Calendar calendar2 = new GregorianCalendar();
        calendar2.setTime(new Date(date_item));
        // Math.abs makes future values up to six days ahead take the relative-word path too.
        long timeInterval = Math.abs(currentdate - date_item);

        if (timeInterval < 518400000) { // Time less 6 day
            // Writes to the inherited shared sCalendar, whose day-of-week is then used for the
            // weekday name.
            sCalendar.setTimeInMillis(date_item);
            // Compared against the cached calend, so the result depends on updateCalendars having
            // run since the day changed.
            boolean isToday = isSameDay(calendar2, calend);
            if (isToday) {
                return context.getResources().getString(StringResourceIds.day_today);
            }
            yesterday.setTime(new Date(currentdate - 24 * 60 * 60 * 1000));
            boolean isYesterday = isSameDay(calendar2, yesterday);
            if (isYesterday) {
                return context.getResources().getString(StringResourceIds.day_yesterday);
            }
            int day_of_week = sCalendar.get(Calendar.DAY_OF_WEEK);
            return getDayOfWeekRecent(context, sCalendar, day_of_week);
        } else {
            SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getFormatByLang(), Locale.getDefault());
            return format.format(calendar2.getTime());
        }
    }

    public static String getDateForRecentInfo(long date_item) {
        Date date = new Date(date_item);
        SimpleDateFormat format = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getFormatByLang(), Locale.getDefault());
        return format.format(date);
    }

    public static String getDateWithMonthNameForRecentInfo(long date_item) {
        Date date = new Date(date_item);
        // No locale is given, so the month name follows the default locale, e.g. a long month name
        // followed by "05, 2024".
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        return format.format(date);
    }

    public static String getDateWithMonthNameForSharedItems(long date_item) {
        Date date = new Date(date_item);
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd, yyyy");
        return format.format(date);
    }

    public static String getDateWithOnlySlashes(long date_item) {
        Date date = new Date(date_item);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(date);
    }

    /**
     * A trailing space is appended; callers that concatenate the result rely on it.
     */
    public static String getDateWithoutTime(long date_item) {
        String dateFormat = FastDataTimeUtils.INSTANCE.getFormatByLang();

        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long can
        // be passed directly.
        return format.format(date_item) + EMPTY_SPACE;
    }

    /**
     * Maps Calendar.SUNDAY..SATURDAY (1–7) to localized names; any other number yields an empty
     * string.
     */
    public static String getDayOfWeekRecent(Context context, Calendar calendar, int day) {
        switch (day) {
            case Calendar.SUNDAY:
                return context.getResources().getString(StringResourceIds.day_sunday);
            case Calendar.MONDAY:
                return context.getResources().getString(StringResourceIds.day_monday);
            case Calendar.TUESDAY:
                return context.getResources().getString(StringResourceIds.day_tuesday);
            case Calendar.WEDNESDAY:
                return context.getResources().getString(StringResourceIds.day_wednesday);
            case Calendar.THURSDAY:
                return context.getResources().getString(StringResourceIds.day_thursday);
            case Calendar.FRIDAY:
                return context.getResources().getString(StringResourceIds.day_friday);
            case Calendar.SATURDAY:
                return context.getResources().getString(StringResourceIds.day_saturday);
            default:
                return "";
        }
    }

    /**
     * Same splitting and padding as getCallDuration, but hours are always shown, e.g. 125,000 ms
     * gives "00:02:05".
     */
    public static String getDuration(final long duration) {
        int sec = (int) (duration / 1000 % 60);
        int min = (int) (duration / 1000 % 3600 / 60);
        int hrs = (int) (duration / 1000 / 3600);

        String sec_str = Integer.toString(sec);
        String min_str = Integer.toString(min);
        String hrs_str = Integer.toString(hrs);

        for (int i = 0; i < 2; i++) {
            if (sec_str.length() < 2) {
                sec_str = "0" + sec_str;
            }
            if (min_str.length() < 2) {
                min_str = "0" + min_str;
            }
            if (hrs_str.length() < 2) {
                hrs_str = "0" + hrs_str;
            }
        }
        return (hrs_str + ":" + min_str + ":" + sec_str);
    }

    /**
     * When isString is true, only the bare time, "yesterday" or date is returned; otherwise a
     * last-online sentence is built around it.
     */
    public static String getFriendlyOnlineDateString(Context context, Calendar calendar, boolean isString) {
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }
        Calendar today = Calendar.getInstance();
        String dateFormat = FastDataTimeUtils.INSTANCE.getFormatByLang();

        SimpleDateFormat dateFormat1 = new SimpleDateFormat(dateFormat, Locale.getDefault());

        String tFormat = Settings.System.getString(MainApplication.Companion.getMainContext().getContentResolver(), Settings.System.TIME_12_24);
        DateFormat startAtFormat;
        if (tFormat != null && tFormat.equals("12")) {
            startAtFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else {
            startAtFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        Calendar calendar2 = new GregorianCalendar();
        long yesterdayD = today.getTimeInMillis() - (24 * 60 * 60 * 1000);
        calendar2.setTime(new Date(yesterdayD));

        boolean isToday = isSameDay(calendar, today);
        boolean isYesterday = isSameDay(calendar, calendar2);

        if (isToday) {
            if (isString) {
                return String.format("%s", startAtFormat.format(calendar.getTime()));
            }
            return String.format("%s %s %s", context.getResources().getString(StringResourceIds.last_online_today), context.getResources().getString(StringResourceIds.at_), startAtFormat.format(calendar.getTime()));
        } else if (isYesterday) {
            if (isString) {
                return getYesterdayName(context).toLowerCase();
            }
            return String.format("%s %s %s %s", context.getResources().getString(StringResourceIds.last_online_today), getYesterdayName(context).toLowerCase(), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        } else if ((today.getTime().getTime() - calendar.getTime().getTime()) >= (30 * 24 * 60 * 60 * 1000L)) {
            if (isString) {
                return String.format("%s", dateFormat1.format(calendar.getTime()));
            }
            return String.format("%s %s %s", context.getResources().getString(StringResourceIds.last_online_today), context.getResources().getString(StringResourceIds.at_), dateFormat1.format(calendar.getTime()));
        } else {
            if (isString) {
                return String.format("%s", dateFormat1.format(calendar.getTime()));
            }
            return String.format("%s %s %s %s", context.getResources().getString(StringResourceIds.last_online_today), dateFormat1.format(calendar.getTime()), context.getResources().getString(StringResourceIds.at), startAtFormat.format(calendar.getTime()));
        }
    }

    /**
     * Negative when the date lies in the future.
     */
    public static long getPastTime(long date) {
        return System.currentTimeMillis() - date;
    }

    /**
     * Formats with the shared formatters; when the 12-hour text plus its trailing space is longer
     * than 10 characters, the localized marker is replaced by an English "AM" or "PM" taken from
     * the 0–23 hour.
     */
    public static String getTimeForConversation(long date_item, Context context) {
        Date date = new Date(date_item);
        String tFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        int hour = Integer.valueOf(simpleDateFormat.format(date_item));
        boolean isPm = hour >= 12;
        String formatedDate = null;
        if (tFormat != null && tFormat.equals("12")) {
            formatedDate = aDataFormatter.format(date);
        } else {
            formatedDate = normalDataFormatter.format(date);
        }

        formatedDate += EMPTY_SPACE;

        // A short result such as "9:05 AM " (8 characters) or "14:05 " is returned unchanged, only
        // longer outputs are rebuilt.
        if (formatedDate.length() > 10) {
            String[] elements = formatedDate.split(" ");
            if (isPm) {
                return elements[0] + " PM" + " ";
            } else {
                return elements[0] + " AM" + " ";
            }
        } else {
            return formatedDate;
        }
    }

    /**
     * Joins the language-specific date pattern with a 12- or 24-hour time pattern, then adds a
     * trailing space.
     */
    public static String getTimeForGroupMsgInfo(long date_item, Context context) {
        String tFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        DateFormat aDataFormatter;
        if (tFormat != null && tFormat.equals("12")) {
            aDataFormatter = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getFormatByLang() + " h:mm a", Locale.getDefault());
        } else {
            aDataFormatter = new SimpleDateFormat(FastDataTimeUtils.INSTANCE.getFormatByLang() + " HH:mm", Locale.getDefault());
        }

        return aDataFormatter.format(date_item) + EMPTY_SPACE;
    }

    public static String getTimeForRecentInfo(long date_item, Context context) {
        Date date = new Date(date_item);
        String tFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        DateFormat aDataFormatter;
        if (tFormat != null && tFormat.equals("12")) {
            aDataFormatter = new SimpleDateFormat("h:mm a", Locale.getDefault());
        } else {
            // The 24-hour variant includes seconds while the 12-hour one does not.
            aDataFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        }

        return aDataFormatter.format(date) + EMPTY_SPACE;
    }

    /**
     * Always uses the 24-hour "HH:mm" text and appends an English marker from the hour, e.g. 14:30
     * gives "14:30 PM ".
     */
    public static String getTimeForSharedDocument(Context context, long date_item) {
        Date date = new Date(date_item);

        int hour = Integer.valueOf(simpleDateFormat.format(date_item));
        boolean isPm = hour >= 12;
        String formatedDate = normalDataFormatter.format(date);

        formatedDate += EMPTY_SPACE;

        String[] elements = formatedDate.split(" ");

        if (isPm) {
            return elements[0] + " PM" + " ";
        } else {
            return elements[0] + " AM" + " ";
        }
    }

    public static String getToDayName(Context context) {
        return context.getResources().getString(StringResourceIds.day_today);
    }

    public static String getYesterdayName(Context context) {
        return context.getResources().getString(StringResourceIds.day_yesterday);
    }

    /**
     * Empty means the setting has not been read yet; is12hoursFormat fills it and updateCalendars
     * clears it.
     */
    private static String osFormat = "";

    /**
     * Reads the system setting once and caches it; if the setting is null or empty, false is
     * returned and the setting is read again on the next call.
     */
    public static boolean is12hoursFormat() {
        if (TextUtils.isEmpty(osFormat)) {
            osFormat = Settings.System.getString(MainApplication.Companion.getMainContext().getContentResolver(), Settings.System.TIME_12_24);
        }
        if (!TextUtils.isEmpty(osFormat)) {
            return osFormat.equals("12");
        }
        return false;
    }

    /**
     * True when fewer than 48 hours have elapsed since the date, and also for any future date,
     * whose elapsed time is negative.
     */
    public static boolean isPast2Days(long date) {
        return (getPastTime(date) < TimeUnit.HOURS.toMillis(48));
    }

    /**
     * Each unit is the total in that unit minus the larger unit's total, e.g. 90,061,000 ms is 1
     * day 1 h 1 min 1 s and gives "1d01:01:01"; days and hours are dropped from the text when
     * zero.
     */
    public static String millisToShortDHMS(long duration) {
        String res = "";
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(
                TimeUnit.MILLISECONDS.toDays(duration));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(duration));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(duration));
        if (days > 0) {
            // Locale.ENGLISH keeps ASCII digits whatever the device language.
            res = String.format(Locale.ENGLISH, "%dd%02d:%02d:%02d", days, hours, minutes, seconds);
        } else {
            if (hours > 0) {
                res = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                res = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
            }
        }

        return res;
    }

    /**
     * Call after the date, time zone or 12/24-hour setting changes, so the cached "today"
     * calendars and the cached hour-format value are rebuilt.
     */
    public static void updateCalendars() {
        sCalendar = Calendar.getInstance();
        calend = Calendar.getInstance();
        osFormat = "";
    }
}
