/*
 * Gathers static helpers that turn chat JIDs into phone numbers and back, normalize dialed numbers
 * to E.164 with libphonenumber, format byte counts and screen sizes for display, and decode
 * amplitude JSON into bytes. The E.164 helpers share one pattern: short or dummy numbers bypass
 * parsing, other numbers are parsed against the region of the stored zip code, a doubled leading
 * "++" is cut to one, and null means rejected. checkNumbersIsZangi ties these together on a
 * background executor: it reads the zip code when needed, normalizes through getE164WithoutPlus,
 * queries the HTTP service and hands a NumberCheckResult back on the UI thread. The only shared
 * state in this class is the two DecimalFormat fields used by the size formatters.
 */
package com.zalrebex.project.core.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.http.ResultBody;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.ContactsManager;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.screens.settings.premium.PremiumPIIModel;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.resources2.StringResourceIds;

import com.google.gson.Gson;

public class ZangiEngineUtils {
    /**
     * Receives the outcome of checkNumbersIsZangi; it is invoked on the UI thread and only while
     * the calling activity is still reachable.
     */
    public interface NumberCheckCallback {
        void onComplete(NumberCheckResult result);
    }

    /**
     * Outcomes of checkNumbersIsZangi: NOT_CONNECTED when the service call returns null or fails,
     * INVALID when the number cannot be normalized, ZANGI when the service returns a non-empty
     * list and NOT_ZANGI when it returns an empty one.
     */
    public enum NumberCheckResult {NOT_CONNECTED, NOT_ZANGI, INVALID, ZANGI}

    private static final String TAG = ZangiEngineUtils.class.getCanonicalName();

    /**
     * Whole-number pattern for kilobyte values, e.g. 2.4 becomes "2".
     */
    private static final DecimalFormat kbFormat = new DecimalFormat("0");
    /**
     * Two-decimal pattern for megabyte values, e.g. 3.0 becomes "3.00"; fileSizeToReadableStr also
     * uses it for the plain byte count.
     */
    private static final DecimalFormat mbFormat = new DecimalFormat("0.00");

    /**
     * Returns true when the string starts with '+', '#' or '*'; an empty string gives false and a
     * null one throws NullPointerException.
     */
    public static boolean isStringStartWithSpecialCharacter(String jid) {
        if (jid.startsWith("+")) {
            return true;
        }
        if (jid.startsWith("#")) {
            return true;
        }
        return jid.startsWith("*");
    }

    /**
     * When the chat domain suffix is present, everything from the first '@' is cut off, and a
     * leading '+' is added unless a special character is already there: user part "12345" becomes
     * "+12345", while "*100" or "#5" stay as they are. Dummy numbers come back untouched and null
     * gives "".
     */
    public static String getNumberFromJidWithPlus(String jid) {
        if (jid == null) return "";
        if (ContactsManager.INSTANCE.isDummyNumber(jid)) {
            return jid;
        }
        if (jid.contains("@xmpp.chat.example")) {
            String preJid = jid.substring(0, jid.indexOf("@"));
            if (isStringStartWithSpecialCharacter(preJid)) {
                return preJid;
            }
            return "+" + preJid;
        }
        if (isStringStartWithSpecialCharacter(jid)) {
            return jid;
        }
        return "+" + jid;
    }

    /**
     * Like getNumberFromJidWithPlus but adds no '+': the part before the first '@' is returned
     * when the chat domain suffix is present, otherwise the input as is.
     */
    public static String getNumberFromJid(String jid) {
        if (jid == null) return "";
        if (jid.contains("@xmpp.chat.example")) {
            return jid.substring(0, jid.indexOf("@"));
        }
        return jid;
    }

    /**
     * Strips every leading '+', '#' or '*', not just one, so a JID whose user part is "+#12" ends
     * as "12"; input rejected by ZangiStringUtils.isNullOrEmpty returns null rather than "".
     */
    public static String getNumberFromJidWithoutPlus(String jid) {
        if (ZangiStringUtils.isNullOrEmpty(jid)) return null;
        jid = getNumberFromJid(jid);
        while (isStringStartWithSpecialCharacter(jid)) {
            jid = jid.substring(1, jid.length());
        }
        return jid;
    }

    /**
     * Succeeds only when getValidE164 yields a number, so it applies libphonenumber's full
     * validity check rather than the looser possible-number check behind isValidNumber.
     */
    public static boolean isValidNumberE164(String number, String zipCode){
        String e164 = getValidE164(number, zipCode);
        if (e164 != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the E.164 form only when the number passes isValidNumber for the region belonging to
     * zipCode, which is read as a country calling code in digits; otherwise null. Dummy numbers
     * skip parsing and come back with every '+' removed.
     */
    public static String getValidE164(String number, String zipCode){
        if (number == null) {
            return null;
        }
        String result = null;
        boolean isValidNumber = false;
        if(ContactsManager.INSTANCE.isDummyNumber(number)) {
            isValidNumber = true;
            if (number.startsWith("+")) {
                number = number.replace("+", "");
            }
            result = number;
        } else {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                // Integer.parseInt throws on a null or non-numeric zipCode and libphonenumber
                // throws on unparsable input; both land in the catch below, leaving result null
                // and the number rejected.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(zipCode)));

                // INTERNATIONAL formatting serves only as a guard; the stored result is the E.164
                // string.
                if (phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) != null) {
                    result = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                }

                isValidNumber = phoneUtil.isValidNumber(phoneNumber);
                if(!isValidNumber){
                    // For zipCode "374" a number that fails validation is still accepted when its
                    // E.164 string is 12 characters long, the '+' included.
                    if(zipCode.equals("374")){
                        if (result != null && result.length() == 12) {
                            isValidNumber = true;
                        }
                    }
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        if(result != null) {
            // Reduces a doubled "++" to a single '+', e.g. "++123" becomes "+123".
            if (result.startsWith("++")) {
                result = result.substring(1);
            }
        }
        if(isValidNumber){
            return result;
        }

        return null;
    }

    /**
     * Keeps the language only if it is "en", "ru" or "hy"; anything else, null included, falls
     * back to "en", so "fr" gives "en".
     */
    public static String checkLocaleLanguage(String language) {
        String finalLanguage = "en";
        String[] lanList = {"en", "ru", "hy"  };
        for (int i = 0; i < lanList.length; i++) {
            if(lanList[i].equals(language)) {
                finalLanguage = language;
                break;
            }
        }
        return finalLanguage;
    }

    /**
     * Uses getE164 with short numbers disallowed, so acceptance rests on the dummy-number check or
     * on libphonenumber's isPossibleNumber.
     */
    public static boolean isValidNumber(String number, String zipCode) {
        String e164 = getE164(number, zipCode, false);
        if (e164 != null) {
            return true;
        }

        return false;
    }

    /**
     * Works like getValidE164 but checks with isPossibleNumber, a length plausibility test,
     * instead of full validation; when short_number_allowed is set, digit strings of at most five
     * characters are returned as they are, e.g. "112" gives "112".
     */
    public static String getE164(String number, String zipCode, boolean short_number_allowed) {
        if (number == null) {
            return null;
        }

        boolean isValidNumber = false;
        String result = null;
        // Short numbers are tested before dummy numbers, so with the flag set a short dummy number
        // takes the short-number branch.
        if (short_number_allowed && isShortNumber(number)) {
            if (isStringStartWithSpecialCharacter(number)) {
                result = number.substring(1);
            } else {
                result = number;
            }
            isValidNumber = true;
        } else if(ContactsManager.INSTANCE.isDummyNumber(number)) {
            isValidNumber = true;
            if (number.startsWith("+")) {
                number = number.replace("+", "");
            }
            result = number;
        } else {
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(zipCode)));

                if (phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) != null) {
                    result = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                }

                isValidNumber = phoneUtil.isPossibleNumber(phoneNumber);
                if(!isValidNumber){
                    if(zipCode.equals("374")){
                        if (result != null && result.length() == 12) {
                            isValidNumber = true;
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("App", e.getMessage());
            }
        }

        if(result != null){
            if (result.startsWith("++")) {
                result = result.substring(1);
            }
        }

        // Unlike getValidE164, a valid flag with no formatted result still yields null.
        if (isValidNumber && result != null) {
            return result;
        }

        return null;
    }

    /**
     * Only input starting with '+' or '0' is parsed; any other non-empty string, and any dummy
     * number, is returned unchanged and counted valid, so "5551234" comes back as "5551234", while
     * null or "" give null. With short_number_allowed, short digit strings are accepted first and
     * never reach the parsing branch.
     */
    public static String getE164New(String clerNumber, String zipCode, boolean short_number_allowed) {
        String e164Number = null;
        boolean isValidNumber = false;

        if (clerNumber != null && !clerNumber.equals("")) {
            if (short_number_allowed) {
                if (isShortNumber(clerNumber)) {
                    isValidNumber = true;
                    if (isStringStartWithSpecialCharacter(clerNumber)) {
                        e164Number = clerNumber.substring(1);
                    } else {
                        e164Number = clerNumber;
                    }
                }
            }

            if (!isValidNumber) {
                if (!ContactsManager.INSTANCE.isDummyNumber(clerNumber) && (clerNumber.startsWith("+") || clerNumber.startsWith("0"))) {
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(clerNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(zipCode)));

                        if (phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) != null) {
                            e164Number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                        }

                        // Validity here is only isPossibleNumber, with no zip-code-specific
                        // exception as in getE164.
                        isValidNumber = phoneUtil.isPossibleNumber(phoneNumber);

                    } catch (Exception e) {
                        Log.d("App", e.getMessage());
                    }
                } else {
                    // dummy numbers and numbers without a "+" or "0" prefix are taken as they are
                    e164Number = clerNumber;
                    isValidNumber = true;
                }
            }
        }

        if(e164Number != null) {
            if (e164Number.startsWith("++")) {
                e164Number = e164Number.substring(1);
            }
        }
        if (isValidNumber && e164Number != null) {
            return e164Number;
        } else {
            return null;
        }
    }

    /**
     * Accepts only non-empty all-digit strings of at most five characters: "112" and "12345" pass,
     * "123456" fails, and "+112" fails because '+' is not a digit.
     */
    public static boolean isShortNumber(String clerNumber) {
        if (TextUtils.isEmpty(clerNumber)) return false;
        if (!TextUtils.isDigitsOnly(clerNumber)) return false;
        if (isStringStartWithSpecialCharacter(clerNumber)) {
            clerNumber = clerNumber.substring(1);
        }
        return clerNumber.length() <= 5;
    }

    /**
     * Runs getE164New with the given flag and drops a single leading '+' from its result; a null
     * result stays null.
     */
    public static String getE164WithoutPlus(String number, String zipCode, boolean short_number_allowed) {
        if (short_number_allowed) {
            String e164 = getE164New(number, zipCode, short_number_allowed);
            if (e164 != null && e164.startsWith("+")) {
                e164 = e164.substring(1);
            }
            return e164;
        } else {
            String e164 = getE164New(number, zipCode, short_number_allowed);
            if (e164 != null && e164.startsWith("+")) {
                return e164.substring(1);
            }
            return e164;
        }

    }

    /**
     * Unlike getE164WithoutPlus, it falls back to the original input whenever getE164 returns null
     * or a string without a leading '+', so a rejected number comes back unchanged rather than as
     * null.
     */
    public static String getE164WithoutPlusAndShortNumbers(String number, String zipCode) {
        String e164 = getE164(number, zipCode, false);
        if (e164 != null && e164.startsWith("+")) {
            return e164.substring(1);
        }
        return number;
    }

    /**
     * Appends the chat domain suffix unless the string already contains it, the reverse of
     * getNumberFromJid; null gives "".
     */
    public static String getJidFromNumber(String number) {
        if (number == null) return "";
        if (!number.contains("@xmpp.chat.example")) {
            return number + "@xmpp.chat.example";
        }
        return number;
    }

    /**
     * Integer percentage truncated toward zero: 50 of 200 gives 25 and 199 of 200 gives 99; a zero
     * or negative maximum gives 0 instead of dividing by zero. The multiplication by 100 comes
     * first, so a current above Long.MAX_VALUE / 100 overflows.
     */
    public static long convertToPercentage(long current, long maximum) {
        return maximum > 0 ? (current * 100 / maximum) : 0;
    }

    /**
     * Negative sizes count as 0. Above 1024 KiB the size is shown in megabytes with two decimals,
     * above 1 KiB in whole kilobytes, otherwise in bytes: 3145728 gives "3.00" plus the megabyte
     * text, 2048 gives "2" plus the kilobyte text, and 512 gives "512.00 B". The thresholds are
     * strict, so exactly 1024 bytes shows as "1024.00 B". Unit labels come from the application's
     * string resources, so the main context must be available.
     */
    public static String fileSizeToReadableStr(long fileSize) {
        if (fileSize < 0) {
            fileSize = 0;
        }

        double convertedFileSize = fileSize / 1024.0;

        String readableFileSize;
        if ((convertedFileSize) > 1024) {
            readableFileSize = mbFormat.format(convertedFileSize / 1024) + MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.megabait_text);
        } else if ((convertedFileSize) > 1) {
            readableFileSize = kbFormat.format(convertedFileSize) + MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.kilobyte_text);
        } else {
            readableFileSize = mbFormat.format(fileSize) + " B";
        }

        return readableFileSize;
    }

    /**
     * Uses the same thresholds as fileSizeToReadableStr but takes a Double and formats the byte
     * case without decimals, so 512.0 gives "512 B"; a null argument throws when unboxed for the
     * comparison.
     */
    public static String fileSizeToReadableStrRound(Double fileSize) {
        if (fileSize < 0) {
            fileSize = 0.0;
        }

        double convertedFileSize = fileSize / 1024.0;

        String readableFileSize;
        if ((convertedFileSize) > 1024) {
            readableFileSize = mbFormat.format(convertedFileSize / 1024) + MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.megabait_text);
        } else if ((convertedFileSize) > 1) {
            readableFileSize = kbFormat.format(convertedFileSize) + MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.kilobyte_text);
        } else {
            readableFileSize = kbFormat.format(fileSize) + " B";
        }

        return readableFileSize;
    }

    /**
     * Drops every non-digit character and parses the rest, so "+1 (555) 12" gives 155512; when no
     * digits remain or they exceed the long range, the parse fails and null is returned.
     */
    public static Long getLongFromString(String original, String prompt) {
        String onlyDigits = original.replaceAll("[^0-9]", "");
        Long ret = null;
        try {
            ret = Long.parseLong(onlyDigits);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Placeholder of 50 zero bytes, also returned by jsonToByteArray when parsing fails.
     */
    public static byte[] getFictiveAmplitudesArray() {
        byte[] mByte = new byte[50];
        for (int i = 0; i < 50; i++) {
            mByte[i] = 0;
        }
        return mByte;
    }

    /**
     * Picks a preset size string from the screen density bucket: DENSITY_XHIGH or DENSITY_400 give
     * "800x450", DENSITY_XXHIGH gives "1068x600", and any density not listed gives "224x154".
     */
    public static String getWidthForMyScreen(Context app) {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        int width = 0;
        int height = 0;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                width = 267;
                height = 150;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                width = 400;
                height = 225;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                width = 534;
                height = 300;
                break;
            case DisplayMetrics.DENSITY_260:
                width = 534;
                height = 300;
                break;
            case DisplayMetrics.DENSITY_280:
                width = 534;
                height = 300;
                break;
            case 300:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_340:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_360:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_400:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_420:
                width = 800;
                height = 450;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                width = 1068;
                height = 600;
                break;
            case DisplayMetrics.DENSITY_560:
                width = 1068;
                height = 600;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                width = 1068;
                height = 600;
                break;
            default:
                width = 224;
                height = 154;
        }

        return width + "x" + height;
    }

    /**
     * Parses a JSON array of numbers such as "[1,-2,3]" into bytes with a lenient mapper that
     * tolerates unknown properties, backslash escapes of any character and raw control characters;
     * a parse failure returns the 50-zero placeholder.
     */
    public static byte[] jsonToByteArray(String json) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

        Byte[] aa;
        try {
            aa = mapper.readValue(json, new TypeReference<Byte[]>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return getFictiveAmplitudesArray();
        }

        return toPrimitiveArray(aa);
    }

    /**
     * Unboxes element by element into a new array of the same length.
     */
    private static byte[] toPrimitiveArray(final Byte[] array) {
        final byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i].byteValue();
        }
        return result;
    }

    /**
     * Normalizes only text starting with "0" or "+", using the stored zip code and allowing short
     * numbers; other text is sent as typed. The normalization and the network call run on the
     * request executor, not on the caller's thread.
     */
    public static void checkNumbersIsZangi(String text, final NumberCheckCallback callback, Activity activity) {
        // Holds the activity weakly so the queued task does not keep a finished activity alive; if
        // it has been collected by the time the result is ready, the callback is skipped.
        final WeakReference<Activity> activityReference = new WeakReference<Activity>(activity);

        MainApplication.Companion.getRequestServiceExecutor().submit(
            () -> {
                String number = text;
                if (text != null) {
                    if (text.startsWith("0") || text.startsWith("+")) {
                        String zipCode = getZipCode();
                        number = ZangiEngineUtils.getE164WithoutPlus(number, zipCode, true);
                    }
                }
                final String finalNumber = number;

                ZangiEngineUtils.NumberCheckResult res = null;
                // A null number, from null text or a rejected normalization, is reported as
                // INVALID without contacting the service.
                if (finalNumber == null) {
                    res = ZangiEngineUtils.NumberCheckResult.INVALID;
                } else {
                    List<String> list = new ArrayList<String>();
                    list.add(finalNumber);
                    ServiceResult<List<String>> result = ZangiHTTPServices.getInstance().checkNumbersIsZangi(list, false);
                    // NOT_CONNECTED covers both a null result and a result that reports failure.
                    if (result == null || !result.isOk()) {
                        res = ZangiEngineUtils.NumberCheckResult.NOT_CONNECTED;
                    } else {
                        if (result.getBody().equals("INVALID")) {
                            res = ZangiEngineUtils.NumberCheckResult.INVALID;
                        } else {
                            // A non-empty body means the service knows the number; an empty one
                            // means it does not.
                            if (result.getBody().size() > 0) {
                                res = ZangiEngineUtils.NumberCheckResult.ZANGI;
                            } else {
                                res = ZangiEngineUtils.NumberCheckResult.NOT_ZANGI;
                            }
                        }
                    }
                }
                final ZangiEngineUtils.NumberCheckResult res1 = res;
                if (activityReference.get() != null) {
                    // Posting through runOnUiThread lets the callback touch views; a null callback
                    // is tolerated.
                    activityReference.get().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onComplete(res1);
                        }
                    });
                }
            }
        );
    }

    /**
     * Returns a ContactNumber marked with setZangi(1) only when the service answers successfully
     * with a non-empty body whose first entry has profile info; every other outcome gives null.
     * With a non-empty tag list, number and full number come from the first entry's username and
     * the email from the first tag; otherwise both come from the first element of number, which
     * must then be non-empty.
     */
    public static ContactNumber checkNumberIsZangiSync(List<String> tag, List<String> number, boolean isEmail) {
        ServiceResult<List<ResultBody>> result = ZangiHTTPServices.getInstance().checkUserIsZangi(tag, number, isEmail);
        if (result != null && result.isOk() && result.getBody() != null) {
            if (!result.getBody().equals("INVALID") && !result.getBody().isEmpty() && (result.getBody().isEmpty() || result.getBody().get(0).getProfileInfo() != null)) {
                ContactNumber cn = new ContactNumber();
                if(!tag.isEmpty()) {
                    cn.setNumber(result.getBody().get(0).getUsername());
                    cn.setEmail(tag.get(0));
                    cn.setFullNumber(result.getBody().get(0).getUsername());
                } else {
                    cn.setNumber(number.get(0));
                    cn.setFullNumber(number.get(0));
                }
                cn.setZangi(1);
                return cn;
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns the key "<username>_<type>" built from the model's two fields.
     */
    public static String getPremiumPIIJson(PremiumPIIModel model) {
        Gson responseJsonParser = new Gson();
        responseJsonParser.toJson(model);
        String key = model.getUsername() + "_" + model.getType();
        return key;
    }

    /**
     * Parses with an empty region, so only numbers written in international form with a leading
     * '+' can parse; others throw NumberParseException and give false, as do null and "". Unlike
     * the other helpers this is an instance method.
     */
    public boolean isValidPhoneNumber(String number) {
        if (number != null && !number.isEmpty()) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                return phoneUtil.isValidNumber(phoneUtil.parse(number, ""));
            } catch (NumberParseException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the stored user id from configuration, falling back to "" when absent.
     */
    public static String getCurrentRegisteredUserId() {
        return getCurrentRegisteredUserId("");
    }

    public static String getCurrentRegisteredUserId(String defaultValue) {
        return ZangiConfigurationService.INSTANCE.getString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", defaultValue);
    }

    /**
     * The E.164 helpers pass this value to Integer.parseInt as a country calling code, so the
     * empty default makes their parsing branch fail and reject the number.
     */
    public static String getZipCode() {
        return getZipCode("");
    }

    public static String getZipCode(String defaultValue) {
        return ZangiConfigurationService.INSTANCE.getString("IDENTITY_ZIP_CODE.com.beint.zangi.core.c.b", defaultValue);
    }


    /**
     * Asks whether to unblock the number and, on yes, unblocks it (BlockContactServiceImpl with the
     * user's zip code) and runs onUnblocked when given. isZangi is kept for callers' form (the
     * number is unblocked the same way). Returns the shown dialog, or null without an activity.
     */
    public static androidx.appcompat.app.AlertDialog getUnblockContactDialog(Activity activity, boolean isZangi, final String number, final Runnable onUnblocked) {
        // A null number also returns null, with no dialog shown.
        if (activity == null || number == null) return null;
        androidx.appcompat.app.AlertDialog.Builder builder = com.zalrebex.project.utils.AlertDialogUtils.getAlertDialog(activity);
        builder.setTitle(StringResourceIds.unbloc_button);
        builder.setMessage(StringResourceIds.unblock_contact_text);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(StringResourceIds.unbloc_button).toUpperCase(), (dialog, which) -> {
            List<String> numbers = new ArrayList<>();
            numbers.add(number);
            // The zip code is read when the button is pressed, not when the dialog is built.
            com.zalrebex.project.core.services.impl.BlockContactServiceImpl.getInstance().unBlockContactNumber(numbers, getZipCode());
            if (onUnblocked != null) onUnblocked.run();
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(activity.getString(StringResourceIds.cancel).toUpperCase(), (dialog, which) -> {
        });
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
        com.zalrebex.project.utils.AlertDialogUtils.setCurrentDialog(alertDialog);
        return alertDialog;
    }
}
