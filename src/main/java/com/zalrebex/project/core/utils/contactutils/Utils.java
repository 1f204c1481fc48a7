/*
 * Static helpers for screen-size queries, dp-to-pixel conversion, a numeric-literal check,
 * whole-file byte reads and writes, StrictMode setup and web-link extraction. getAlertSize builds
 * on getRealSize, which subtracts statusBarHeight. statusBarHeight and getLinks use the
 * application's main context, not a passed one. A missing window service yields zeros, and file IO
 * errors are printed rather than thrown.
 */
package com.zalrebex.project.core.utils.contactutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private final static String SCREEN_LOG = "SCREEN_LOG";

    private Utils() {

    }

    /**
     * These four version checks always return true, so any branch guarded by them always runs.
     */
    public static boolean hasHoneycomb() {
        return true;
    }

    public static boolean hasHoneycombMR1() {
        return true;
    }

    public static boolean hasGingerbread() {
        return true;
    }

    public static boolean hasICS() {
        return true;
    }

    /**
     * Multiplies by the system display density and truncates; at density 2.75, 10 dp gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void enableStrictMode() {
        // Both policies detect every violation and log it; since hasHoneycomb returns true, thread
        // violations also flash the screen.
        if (hasGingerbread()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                    new StrictMode.ThreadPolicy.Builder()
                            .detectAll()
                            .penaltyLog();
            StrictMode.VmPolicy.Builder vmPolicyBuilder =
                    new StrictMode.VmPolicy.Builder()
                            .detectAll()
                            .penaltyLog();

            if (hasHoneycomb()) {
                threadPolicyBuilder.penaltyFlashScreen();
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }
    }

    /**
     * Accepts an optional leading minus, then either 0x plus hex digits, or decimal digits with at
     * most one point, an optional exponent with optional sign, and an optional d, f or l suffix.
     * For example 0x1F, 1.5e3, 1e+5, 12L and 1.5f pass, while 0x, 1e, 1. and 1+5 fail.
     */
    public static boolean isNumber(String str) {
        if (str == null || str.equals("")) return false;
        char[] data = str.toCharArray();
        int length = data.length;
        int i = 0;
        if (data[0] == '-') i++;
        if (length > i + 1 && data[i] == '0' && data[i + 1] == 'x') {
            i += 2;
            if (i == length) return false;
            for (; i < data.length; i++) {
                if ((data[i] >= '0' && data[i] <= '9') ||
                        (data[i] >= 'a' && data[i] <= 'f') ||
                            (data[i] >= 'A' && data[i] <= 'F')) continue;
                return false;
            }
            return true;
        }
        // length now indexes the last character, so the loop checks the earlier characters and the
        // suffix rules below judge the last; in 1.5e3 the loop covers 1.5e and the final 3 returns
        // true.
        length -= 1;
        boolean foundDigit = false;
        boolean mayBeFloat = false, skipCheck = false, hasExp = false;
        for (;;i++) {
            if (i < length || (i < data.length && skipCheck && !foundDigit)) {
                if (data[i] >= '0' && data[i] <= '9') {
                    foundDigit = true;
                    skipCheck = false;
                } else if (data[i] == '.') {
                    if (mayBeFloat || hasExp) return false;
                    mayBeFloat = true;
                } else if (data[i] == 'e' || data[i] == 'E') {
                    // An exponent needs a digit before it and may appear only once, so e5 and
                    // 1e2e3 fail.
                    if (hasExp) return false;
                    if (!foundDigit) return false;
                    hasExp = true;
                    skipCheck = true;
                } else if (data[i] == '+' || data[i] == '-') {
                    // A sign is allowed only straight after the exponent marker and clears
                    // foundDigit, so digits must still follow.
                    if (!skipCheck) return false;
                    skipCheck = false;
                    foundDigit = false;
                } else {
                    return false;
                }
            } else if (i < data.length) {
                // A final digit passes, a final exponent marker fails, d or f passes after any
                // digit, and l passes only without an exponent, so 1e2L fails.
                if (data[i] >= '0' && data[i] <= '9') return true;
                if (data[i] == 'e' || data[i] == 'E') return false;
                if (!skipCheck && (data[i] == 'd' || data[i] == 'D'
                        || data[i] == 'f' || data[i] == 'F')) {
                    return foundDigit;
                }
                if (data[i] == 'l' || data[i] == 'L') return (foundDigit && !hasExp);
                return false;
            } else {
                return !skipCheck && foundDigit;
            }
        }
    }

    /**
     * Uses Display.getSize, unlike getSize below which uses getRealMetrics; returns 0 when the
     * window service is missing.
     */
    public static int getHeight(Context cxt) {
        Log.d(SCREEN_LOG, " getHeight() " + cxt.getClass().getName());
        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(SCREEN_LOG, " getHeight() windowManager = null" + cxt.getClass().getName());
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Takes 90 percent of the smaller dimension; a 1080 by 2200 result from getRealSize gives 1080
     * * 90 / 100 = 972.
     */
    public static int getAlertSize(Context cxt) {
        int[] SIZE = getRealSize(cxt);
        int smallerDimen = Math.min(SIZE[0], SIZE[1]);
        return smallerDimen * 90 / 100;
    }

    public static int[] getSize(Context cxt) {
        Log.d(SCREEN_LOG, " getSize() " + cxt.getClass().getName());
        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(SCREEN_LOG, " getSize() windowManager = null" + cxt.getClass().getName());
            return new int[2];
        }
        Display display = windowManager.getDefaultDisplay();
        int[] result = new int[2];
        DisplayMetrics metrics = new DisplayMetrics();
        // includes window decorations (status bar/menu bar)
        display.getRealMetrics(metrics);
        result[0] = metrics.widthPixels;
        result[1] = metrics.heightPixels;
        return result;
    }

    /**
     * Uses Display.getSize, then subtracts the status bar height; a height of 2280 with an 80 px
     * bar yields 2200.
     */
    public static int[] getRealSize(Context cxt) {
        Log.d(SCREEN_LOG, " getRealSize() " + cxt.getClass().getName());
        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(SCREEN_LOG, " getRealSize() windowManager = null" + cxt.getClass().getName());
            return new int[2];
        }
        Display display = windowManager.getDefaultDisplay();

        int[] result = new int[2];
        Point size = new Point();
        display.getSize(size);
        result[0] = size.x;
        result[1] = size.y - statusBarHeight();

        return result;
    }

    public static int statusBarHeight() {
        int result = 0;
        Resources resources = MainApplication.Companion.getMainContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimension exists, so the height then stays 0.
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }
    public static byte[] getByte(String path) {
        InputStream inputStream;
        byte[] bytes = new byte[0];
        try {
            File file = new File(path);
            Runtime runtime = Runtime.getRuntime();
            long freeSize = (runtime.maxMemory() - runtime.totalMemory());

            // Reads only when the file length is below maxMemory minus totalMemory and below
            // Integer.MAX_VALUE; otherwise the empty array is returned. A missing file has length
            // 0, so opening it throws, which is caught, and the empty array comes back.
            if (freeSize > file.length()) {

                if (file.length() < Integer.MAX_VALUE) {
                    bytes = new byte[(int)file.length()];
                    inputStream = new FileInputStream(file);
                    inputStream.read(bytes);
                    inputStream.close();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static void saveByteesToPath(String path, byte[] bytes) {
        if (path == null || bytes == null) return;
        FileOutputStream outputStream = null;

        try {
            // FileOutputStream replaces any existing file at this path; the finally block closes
            // the stream even when write throws.
            outputStream = new FileOutputStream(path);
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static URLSpan[] getLinks(String smsText) {
        if (smsText == null || smsText.isEmpty()) {
            return null;
        }
        TextView tv = new TextView(MainApplication.Companion.getMainContext());
        tv.setText(smsText);
        // Linkify attaches URLSpans for web addresses to the view's text, which is read back as a
        // Spannable to collect them.
        Linkify.addLinks(tv, Linkify.WEB_URLS);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable spannable = (Spannable)tv.getText();

        return spannable.getSpans(0, spannable.length(), URLSpan.class);
    }
}
