/*
 * Formats message and recents timestamps and parses or produces "yyyy-MM-dd HH:mm:ss" strings. It
 * uses the app's LANGUAGE_CODE setting for the locale and the system 12/24-hour setting for times.
 * getDateForConversationHistory picks a time of day, a weekday name from getDayOfWeek, or a short
 * date. The formatting methods reuse static Calendar and DateFormat fields, resetting them at the
 * start of each call before reading them.
 */
package com.zalrebex.project.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

import app.resources2.StringResourceIds;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ZangiDateTimeUtils {
    private static final String TAG = "ZangiDateTimeUtils";
    /**
     * Default-locale format, used by now() and by parseDate when no format is given.
     */
    static final DateFormat sDefaultDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    protected static Calendar sCalendar = Calendar.getInstance();
    static Calendar date = new GregorianCalendar();
    static final Calendar today = Calendar.getInstance();
    static final Calendar yesterday = new GregorianCalendar();
    static DateFormat df = new SimpleDateFormat("dd.MM.yy", Locale.getDefault());

    /**
     * Today gives a time. A time less than 518400000 ms (6 days) old gives a weekday name. A
     * future time, or one 6 days old or older, gives "dd.MM.yy". Example: a message from 2 days
     * ago shows its weekday.
     */
    public static String getDateForConversationHistory(long time, Context contex) {
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;
        String lang = configurationService.getString(Constants.LANGUAGE_CODE, "default");
        Locale locale = new Locale(lang);
        df = new SimpleDateFormat("dd.MM.yy", locale);
        long currentTime = System.currentTimeMillis();
        date.setTime(new Date(time));
        yesterday.setTime(new Date(currentTime - 86400000));
        today.setTimeInMillis(currentTime);
        long period = currentTime - time;
        if (period < 0 || period >= 518400000) {
            try {
                return df.format(date.getTime());
            } catch (Exception e) {
                Log.e(TAG, "crash in Data formatter " + e.getMessage());
                return "";
            }
        }
        sCalendar.setTimeInMillis(time);
        // Either check is enough. isSameDay compares day, month and year against the current time.
        if (DateUtils.isToday(time) || isSameDay(date, today)) {
            // Only the value "12" selects "h:mm a". A null or any other value falls back to
            // 24-hour "HH:mm".
            String timeFormatString = Settings.System.getString(contex.getContentResolver(), Settings.System.TIME_12_24);
            SimpleDateFormat formatter = null;
            if (timeFormatString != null && timeFormatString.equals("12")) {
                formatter = new SimpleDateFormat("h:mm a", locale);
            } else {
                formatter = new SimpleDateFormat("HH:mm", locale);
            }
            return formatter.format(date.getTime());
        }
        int day = sCalendar.get(Calendar.DAY_OF_WEEK);
        return getDayOfWeek(day);
    }

    /**
     * The argument uses Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday.
     * Anything else returns "". Strings are read through a context localized to the chosen
     * language, or to the system locale when the setting is "default". If that context is null,
     * the main context is used.
     */
    public static String getDayOfWeek(int i) {
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;
        String lang = configurationService.getString(Constants.LANGUAGE_CODE, "default");
        Context context = null;
        if (!lang.equals("default")) {
            SystemServiceManager systemServiceManager = SystemServiceManager.INSTANCE;
            context = systemServiceManager.setLocale(MainApplication.Companion.getMainContext(), lang, null);
        } else {
            SystemServiceManager systemServiceManager2 = SystemServiceManager.INSTANCE;
            Locale locale = Resources.getSystem().getConfiguration().locale;
            context = systemServiceManager2.setLocale(MainApplication.Companion.getMainContext(), locale.getLanguage(), locale);
        }
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }
        switch (i) {
            case 1:
                return context.getResources().getString(StringResourceIds.day_sunday);
            case 2:
                return context.getString(StringResourceIds.day_monday);
            case 3:
                return context.getString(StringResourceIds.day_tuesday);
            case 4:
                return context.getString(StringResourceIds.day_wednesday);
            case 5:
                return context.getString(StringResourceIds.day_thursday);
            case 6:
                return context.getString(StringResourceIds.day_friday);
            case 7:
                return context.getString(StringResourceIds.day_saturday);
            default:
                return "";
        }
    }

    /**
     * Produces the date as dd/MM/yy, then a comma set off by spaces, then the time in the system's
     * 12- or 24-hour style.
     */
    public static String getRecentInfoTDateAndTime(long time, Context context) {
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;
        String lang = configurationService.getString(Constants.LANGUAGE_CODE, "default");
        Locale locale = new Locale(lang);
        df = new SimpleDateFormat("dd/MM/yy", locale);
        date.setTime(new Date(time));
        String tForm = ",";
        String timeFormatString = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        SimpleDateFormat formatter = null;
        if (timeFormatString != null && timeFormatString.equals("12")) {
            formatter = new SimpleDateFormat("h:mm a", locale);
        } else {
            formatter = new SimpleDateFormat("HH:mm", locale);
        }
        return String.format("%s %s %s", df.format(date.getTime()), tForm, formatter.format(date.getTime()));
    }

    /**
     * Compares only the day-of-month, month and year fields, each read in its own calendar's time
     * zone.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    public static String now(String dateFormatString) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat(dateFormatString, Locale.getDefault());
        return f.format(cal.getTime());
    }

    /**
     * A null format falls back to sDefaultDateFormat. A null or empty string, or one that fails to
     * parse, returns the current time instead of throwing.
     */
    public static Date parseDate(String dateStr, DateFormat format) {
        Date parsedDate = new Date();
        if (!ZangiStringUtils.isNullOrEmpty(dateStr)) {
            try {
                if (format == null) {
                    format = sDefaultDateFormat;
                }
                parsedDate = format.parse(dateStr);
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return parsedDate;
    }

    /**
     * Current time in the "yyyy-MM-dd HH:mm:ss" default pattern.
     */
    public static String now() {
        Calendar cal = Calendar.getInstance();
        DateFormat f = sDefaultDateFormat;
        return f.format(cal.getTime());
    }

    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, null);
    }
}
