package com.zalrebex.project.core.utils;

import com.zalrebex.project.MainApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every line goes to the platform log and is appended to one file a day
 * (getTodayLogName), which the settings screen can send or delete.
 */
public final class Log {
    private static final long MAX_LOG_SIZE = 20L * 1024 * 1024;
    private static final String LOG_EXT = ".log";

    private Log() {
    }

    private static File getLogDir() {
        File dir = new File(MainApplication.Companion.getMainContext().getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String dayName(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String getTodayLogName() {
        return getTodayLogName("");
    }

    public static String getTodayLogName(String suffix) {
        return new File(getLogDir(), dayName(new Date()) + suffix + LOG_EXT).getAbsolutePath();
    }

    private static synchronized void write(String level, String tag, String msg, Throwable tr) {
        try {
            FileWriter writer = new FileWriter(getTodayLogName(), true);
            try {
                String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
                if (tr != null) {
                    writer.write(android.util.Log.getStackTraceString(tr) + "\n");
                }
            } finally {
                writer.close();
            }
        } catch (Throwable ignored) {
            // no application context yet or storage unavailable: the platform log still has the line
        }
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
        write("V", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        write("D", tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, String.valueOf(msg), tr);
        write("D", tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        write("I", tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, String.valueOf(msg), tr);
        write("I", tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        write("W", tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
        write("W", tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        write("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
        write("E", tag, msg, tr);
    }

    /** Joins all parts into one info line under the first part as tag. */
    public static void info(String tag, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        i(tag, sb.toString());
    }

    public static void deleteAllLogsFile() {
        File[] files = getLogDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /** Removes log files grown past the size limit. */
    public static void deleteBigLogs() {
        File[] files = getLogDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.length() > MAX_LOG_SIZE) {
                file.delete();
            }
        }
    }

    /** Removes a file dated after today (left by a device clock set forward). */
    public static void deleteTomorrowLog() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        File file = new File(getLogDir(), dayName(calendar.getTime()) + LOG_EXT);
        if (file.exists()) {
            file.delete();
        }
    }
}
