package com.zalrebex.project.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.managers.ContactsNativeManager;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import app.resources2.StringResourceIds;
import app.resources2.ColorResources;

/**
 * Screen sizes, unit conversion, bitmaps, search highlighting and small number/text helpers used
 * across the app.
 */
public final class ProjectUtils {
    private static final String TAG = ProjectUtils.class.getSimpleName();
    private static final int MAX_COUNT_FOR_SEND_MEDIA = 10;
    private static final double EMA_FILTER = 0.6;
    private static double mEMA = 0.0;

    /** Size of the default display, filled on first use. */
    public static final Point displaySize = new Point();

    /** The span that marks the matched part of a keypad search result. */
    public static final Object highlightTextSpankeyPad =
            new ForegroundColorSpan(ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorResources.app_main_color));

    private ProjectUtils() {
    }

    private static DisplayMetrics metrics() {
        return MainApplication.Companion.getMainContext().getResources().getDisplayMetrics();
    }

    public static Point getDisplaySize() {
        DisplayMetrics metrics = metrics();
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
        return displaySize;
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(metrics().density * value);
    }

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static float dpToPx(float dp) {
        return dp * metrics().density;
    }

    public static int dpToPx(int dp, Resources resources) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / metrics().density);
    }

    /** Pixels in the given number of centimetres, along x (isX) or y. */
    public static float getPixelsInCM(float cm, boolean isX) {
        DisplayMetrics metrics = metrics();
        return (cm / 2.54f) * (isX ? metrics.xdpi : metrics.ydpi);
    }

    /** Full display size in pixels, system bars included: {width, height}. */
    public static int[] getRealSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    /** Usable screen size {width, height} in pixels. */
    public static int[] getScreenWithAndHeigth() {
        Point size = getDisplaySize();
        return new int[]{size.x, size.y};
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setPortraitOrientationToActivityIfNeeded(Activity activity) {
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** A round bitmap cut from the centre of the given one. */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Decodes the image at a file path or content/file uri; null when it can't be read. */
    public static Bitmap getBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (path.startsWith("content:") || path.startsWith("file:")) {
                InputStream stream = MainApplication.Companion.getMainContext().getContentResolver().openInputStream(Uri.parse(path));
                try {
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /** The flag of a country code, from the assets "flags/<code>.png". */
    public static Bitmap getFlagFromAssets(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        try {
            InputStream stream = MainApplication.Companion.getMainContext().getAssets().open("flags/" + code.toLowerCase(Locale.US) + ".png");
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The photo of the first number that a device contact holds, made round when asked. */
    public static Bitmap getProfileImage(List<ContactNumber> numbers, String code, Context context, boolean isRound) {
        if (numbers == null || context == null) {
            return null;
        }
        for (ContactNumber number : numbers) {
            String fullNumber = number.getFullNumber();
            if (TextUtils.isEmpty(fullNumber)) {
                continue;
            }
            Bitmap photo = loadContactPhoto(context.getContentResolver(), fullNumber);
            if (photo != null) {
                return isRound ? getCroppedBitmap(photo) : photo;
            }
        }
        return null;
    }

    private static Bitmap loadContactPhoto(ContentResolver resolver, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                InputStream stream = resolver.openInputStream(Uri.parse(cursor.getString(0)));
                try {
                    return BitmapFactory.decodeStream(stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /** The lookup key of the device contact holding this number, or "" when none does. */
    public static String getContactIdentifier(String number, Context context) {
        if (TextUtils.isEmpty(number) || context == null) {
            return "";
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Start of the query in the name (case-insensitive) and the query length; -1 as start when
     * the query is empty or absent.
     */
    public static int[] indexOfSearchQuery(String name, String query) {
        int[] location = new int[2];
        if (!TextUtils.isEmpty(query) && name != null) {
            String names = name.toLowerCase(Locale.getDefault());
            String queryNames = query.toLowerCase(Locale.getDefault());
            location[0] = names.indexOf(queryNames);
            location[1] = queryNames.length();
        } else {
            location[0] = -1;
        }
        return location;
    }

    /** As below, with the platform's default buffer type. */
    public static boolean highlightText(TextView textView, CharSequence text, String query) {
        return highlightText(textView, text, query, TextView.BufferType.NORMAL);
    }

    /** Sets the text with the query marked in the app colour; true when the query was found. */
    public static boolean highlightText(TextView textView, CharSequence text, String query, TextView.BufferType bufferType) {
        if (textView == null || text == null) {
            return false;
        }
        int[] location = indexOfSearchQuery(text.toString(), query);
        if (location[0] == -1) {
            textView.setText(text, bufferType);
            return false;
        }
        SpannableString word = new SpannableString(text);
        word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), ColorResources.app_main_color)),
                location[0], location[0] + location[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(word, bufferType);
        return true;
    }

    /** The text as a Spannable with the query marked in the app colour (unmarked when not found); null for no text. */
    public static Spannable highlightText(CharSequence text, String query) {
        if (text == null) {
            return null;
        }
        SpannableString word = new SpannableString(text);
        int[] location = indexOfSearchQuery(text.toString(), query);
        if (location[0] != -1) {
            word.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.Companion.getMainContext(), ColorResources.app_main_color)),
                    location[0], location[0] + location[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return word;
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** At least 6 characters with no spaces, holding both a letter and a digit. */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.contains(" ")) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isLetter(c)) {
                hasLetter = true;
            } else if (Character.isDigit(c)) {
                hasDigit = true;
            }
        }
        return hasLetter && hasDigit;
    }

    public static boolean isWifiTurnedOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Writes the digits of the text in the digits of the current locale. */
    public static String localeFormatNumber(String number) {
        if (number == null) {
            return "";
        }
        char zero = DecimalFormatSymbols.getInstance(Locale.getDefault()).getZeroDigit();
        if (zero == '0') {
            return number;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            sb.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return sb.toString();
    }

    public static String localisationLabels(String label, Context context) {
        return ContactsNativeManager.INSTANCE.getLocalizationStringByLabel(label, context);
    }

    /** Keeps only the digits (and a leading '+' when asked). */
    public static String stripExceptNumbers(String str, boolean includePlus) {
        if (str == null) {
            return "";
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c) || (includePlus && c == '+' && res.length() == 0)) {
                res.append(c);
            }
        }
        return res.toString();
    }

    /** The number the GSM call-out path dials: digits only, with a leading '+'. */
    public static String makeGSMNumber(String number) {
        String digits = stripExceptNumbers(number, false);
        return digits.isEmpty() ? "" : "+" + digits;
    }

    public static String getPlusNumberFromJid(String jid) {
        return ZangiEngineUtils.getNumberFromJidWithPlus(jid);
    }

    /** Milliseconds to whole seconds, rounded to the nearest. */
    public static int roundDuration(long durationMs) {
        return (int) Math.round(durationMs / 1000.0);
    }

    public static int getMaxCountForSendMedia() {
        return MAX_COUNT_FOR_SEND_MEDIA;
    }

    /** Smoothed recorder amplitude (exponential moving average). */
    public static double getAmplitudeEMA(MediaRecorder recorder) {
        double amplitude = 0;
        try {
            amplitude = recorder != null ? recorder.getMaxAmplitude() : 0;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        mEMA = EMA_FILTER * amplitude + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    /** Amplitude as decibels relative to the full scale of the recorder. */
    public static float soundDb(double amplitude) {
        if (amplitude <= 0) {
            return 0f;
        }
        return (float) (20 * Math.log10(amplitude));
    }

    public static String translateCallStatus(RecentStatus status, Context context) {
        if (status == null || context == null) {
            return "";
        }
        switch (status) {
            case INCOMING:
            case GROUP_INCOMING:
                return context.getString(StringResourceIds.status_incoming);
            case OUTGOING:
            case GROUP_OUTGOING:
            case CALL_OUT:
                return context.getString(StringResourceIds.status_outgoing);
            case CALLBACK:
                return context.getString(StringResourceIds.status_callback);
            case CANCELED:
                return context.getString(StringResourceIds.status_canceled);
            case MISSED:
            case MISSED_GROUP_CALL:
                return context.getString(StringResourceIds.status_missed);
            case FAILED:
                return context.getString(StringResourceIds.status_failed);
            default:
                return status.getValue();
        }
    }

    /** Decodes a quoted-printable vCard value (=XX escapes, soft line breaks). */
    public static byte[] decodeName(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i];
            if (b == '=') {
                if (i + 2 < bytes.length) {
                    if (bytes[i + 1] == '\r' || bytes[i + 1] == '\n') {
                        i += bytes[i + 1] == '\r' && bytes[i + 2] == '\n' ? 2 : 1;
                        continue;
                    }
                    int u = Character.digit((char) bytes[i + 1], 16);
                    int l = Character.digit((char) bytes[i + 2], 16);
                    if (u == -1 || l == -1) {
                        return null;
                    }
                    buffer.write((char) ((u << 4) + l));
                    i += 2;
                } else {
                    return null;
                }
            } else {
                buffer.write(b);
            }
        }
        return buffer.toByteArray();
    }

    /**
     * Removes the signed-in user's data (databases, preferences, files), keeping the app's own
     * settings when keepSettings is set, then runs the callback.
     */
    public static void deleteUserData(Activity activity, boolean keepSettings, Runnable callback) {
        Context context = activity != null ? activity : MainApplication.Companion.getMainContext();
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        if (!keepSettings) {
            java.io.File prefsDir = new java.io.File(context.getApplicationInfo().dataDir, "shared_prefs");
            String[] prefs = prefsDir.list();
            if (prefs != null) {
                for (String pref : prefs) {
                    String prefName = pref.endsWith(".xml") ? pref.substring(0, pref.length() - 4) : pref;
                    context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
