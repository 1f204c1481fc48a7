/*
 * Sends the app's account, registration, contact, sticker, payment and network requests to a
 * server and turns the replies into typed results. Each request method fills a string map of
 * fields, looks up its endpoint through ProjectWrapperHolder.getUrlByType with a UrlConfigType
 * ordinal, and passes both to getResponse together with a Jackson TypeReference for the reply.
 * With useRtmp false, getResponse sends the map over HTTP as a GET, DELETE or form POST, chosen by
 * the isTransfer and isDeleteRequest flags that a caller sets just before the call. With useRtmp
 * true, it forwards the map as JSON through ProjectWrapperHolder.httpRequest and waits on a
 * RequestMonitor registered in the shared requestMap. Contact uploads skip the map and post a raw
 * JSON string through getResponseByteData, and transport or parsing failures inside these helpers
 * are logged and returned as null.
 */
package com.zalrebex.project.core.services.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.briliantengine.AddDocument;
import com.zalrebex.project.core.briliantengine.PackageRequest;
import com.zalrebex.project.core.briliantengine.RegionPackages;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.endtoend.SendKeysJson;
import com.zalrebex.project.core.managers.DeviceManager;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ZangiContactsSet;
import com.zalrebex.project.core.model.http.CallBackCallOutPriceName;
import com.zalrebex.project.core.model.http.EmailRegistrationResponse;
import com.zalrebex.project.core.model.http.LeaveVirtualNetwork;
import com.zalrebex.project.core.model.http.ListItem;
import com.zalrebex.project.core.model.http.LoginResultItem;
import com.zalrebex.project.core.model.http.RateResponse;
import com.zalrebex.project.core.model.http.RatesListItem;
import com.zalrebex.project.core.model.http.RegistrationResponseWithGoogleAccount;
import com.zalrebex.project.core.model.http.ResultBody;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.SignInResponse;
import com.zalrebex.project.core.model.http.StickerListItem;
import com.zalrebex.project.core.model.http.StickersServiceResultItem;
import com.zalrebex.project.core.model.http.UserProfileObject;
import com.zalrebex.project.core.model.http.UserRegistrationStatus;
import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.core.model.http.ZangiRoamingNumber;
import com.zalrebex.project.core.model.http.ZangiUserBalance;
import com.zalrebex.project.core.registerDomain.Device;
import com.zalrebex.project.core.registerDomain.Register;
import com.zalrebex.project.core.services.IZangiHTTPService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.CreditListInoItem;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.PaidListInfoItem;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapper;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import com.google.gson.Gson;


import static com.zalrebex.project.core.configfile.UrlConfigType.*;

public class ZangiHTTPServices implements IZangiHTTPService {

    private static final String TAG = ZangiHTTPServices.class.getCanonicalName();

    // One-shot flags, consumed by the next request of the same thread
    private final ThreadLocal<Boolean> isTransfer = ThreadLocal.withInitial(() -> false);
    /**
     * Read and cleared only in sendPost, and only when IS_NEW_SERVER_ENABLED is true; there it
     * adds the x-access-prefix header to that single POST.
     */
    private final ThreadLocal<Boolean> isAccsesPrefix = ThreadLocal.withInitial(() -> false);
    /**
     * A plain instance field, so unlike the two thread-local flags it is shared by every thread
     * that uses the singleton; getResponse clears it as it sends the DELETE.
     */
    private boolean isDeleteRequest;

    private static final int IMPORT_CONTACTS_REQUEST_CONNECTION_TIME_OUT = 4 * 60 * 1000;
    /**
     * Used for both the connect and the read timeout in doGet and sendPost, so each of those calls
     * can wait up to 20 seconds per phase.
     */
    private static final int DEFAULT_CONNECTION_TIME_OUT = 20000;
    private static final int SHORT_CONNECTION_TIME_OUT = 10000;
    private static final int LOCATION_REQUEST_CONNECTION_TIME_OUT = 20000;
    private static final long RTMP_REQUEST_WAIT_TIME = 20000;

    /**
     * Package-visible and synchronized, keyed by the request key built in getResponse's RTMP path;
     * each entry lives only while its request is waiting, because getResponse removes it in a
     * finally block.
     */
    static Map<String, RequestMonitor> requestMap = Collections.synchronizedMap(new HashMap<String, RequestMonitor>());

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile ZangiHTTPServices sInstance = null;

    /**
     * Reads versionCode from the package manager and returns it as a decimal string, e.g.
     * versionCode 512 gives "512"; if the app's own package is not found, the exception is
     * swallowed and the method falls through to return an empty string.
     */
    private static String getAppVersion(Context ctx) {
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Double-checked locking: sInstance is read once without a lock, and only when it is null does
     * the thread lock the class and check again, so at most one instance is built even when
     * several threads race here. The local serv saves a second volatile read on the common path.
     */
    public static ZangiHTTPServices getInstance() {
        ZangiHTTPServices serv = sInstance;

        if (serv == null) {
            synchronized (ZangiHTTPServices.class) {
                serv = sInstance;
                if (serv == null) {
                    sInstance = serv = new ZangiHTTPServices();
                }
            }
        }
        return serv;
    }

    /**
     * Hashes the string's bytes, taken in the platform default charset, and returns 32 lowercase
     * hex digits; a missing MD5 provider is rethrown as an unchecked RuntimeException.
     */
    public static String getMD5Hash(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // Signum 1 makes the digest read as a positive number, so toString(16) never emits a
            // minus sign, but it does drop leading zero digits.
            BigInteger digestInt = new BigInteger(1, messageDigest);
            StringBuilder h= new StringBuilder(digestInt.toString(16));

            // Pad with leading zeros
            while (h.length() < 32) {
                h.insert(0, "0");
            }

            hexString.append(h);

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Adds HTTP Basic authorization built from the stored identity username and password; if
     * either is null or empty the connection is left without the header. sendPost and
     * sendPostByteData call it only when IS_NEW_SERVER_ENABLED is false.
     */
    private static void setAuthorizationOnRequest(HttpURLConnection conn) {
        ZangiConfigurationService ps = ZangiConfigurationService.INSTANCE;
        String username = ps.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
        String password = ps.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", null);

        if (!ZangiStringUtils.isNullOrEmpty(username) && !ZangiStringUtils.isNullOrEmpty(password)) {
            try {
                // With SEND_REQUEST_BY_ZANGI_PATH the credential is username:password; otherwise
                // the configured PREFIX value is joined directly in front of the username, e.g.
                // prefix "p", user "u" and password "w" encode "pu:w". NO_WRAP keeps the Base64
                // text on one line, since a line break inside a header value would break the
                // header.
                conn.setRequestProperty("Authorization", "Basic "
                        + (Constants.SEND_REQUEST_BY_ZANGI_PATH ? Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP) :
                        Base64.encodeToString((ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()) + username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP)));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset on every Java platform, so this branch is not
                // expected to run; if it did, the request would go out without an Authorization
                // header.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each construction registers a new RequestServiceCallBack with ProjectWrapper; through
     * getInstance this happens once for the singleton.
     */
    protected ZangiHTTPServices() {
        ProjectWrapper.setRequestCallBack(new RequestServiceCallBack());
    }

    /**
     * The caller passes the full URL instead of a UrlConfigType, the platform field is left out
     * when null, and the request always goes over HTTP.
     */
    public ServiceResult<String> makeAnalyticRequest(String url, String sid, String platform) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("sid", sid);
        if (platform != null) {
            dataList.put("platform", platform);
        }
        return getResponse(url, dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    /**
     * The regionCode argument is sent under the "audio" key and "android" is fixed at "1"; with
     * useRtmp the map goes through the signaling engine instead of HTTP.
     */
    public ServiceResult<String> verifyNumberNewAudio(String number, String language, String countryCode, String regionCode, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("username", number);
        dataList.put("language", language);
        dataList.put("audio", regionCode);
        dataList.put("android", "1");
        dataList.put("countryCode", countryCode);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_VERIFY.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * Uses REGISTER3 plus an empty "reseller" field when SEND_REQUEST_BY_ZANGI_PATH is set,
     * otherwise REGISTER_USER without it. getResponse also calls this to log in again when a reply
     * says the user is not logged in, passing the stored identity credentials and the
     * ENGINE_VERSION value as version.
     */
    public ServiceResult<LoginResultItem> registerLoginUser(String username, String password, String version) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("password", password);
        dataList.put("version", version);
        dataList.put("username", username);
        dataList.put("android", "1");
        if (Constants.SEND_REQUEST_BY_ZANGI_PATH) {
            dataList.put("reseller", "");
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(REGISTER3.ordinal()), dataList, new TypeReference<ServiceResult<LoginResultItem>>() {
            }, false);
        } else {
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(REGISTER_USER.ordinal()), dataList, new TypeReference<ServiceResult<LoginResultItem>>() {
            }, false);
        }
    }

    /**
     * The field set depends on IS_NEW_SERVER_ENABLED: the new server gets countryCode, regionCode
     * and the stored REGISTRATION_ANALYTIC_KEY as sid (an empty string when nothing is stored),
     * while the old one gets language instead of those three.
     */
    public ServiceResult<String> verifyNumberNewSMS(String number, String countryCode, String language, String regionCode, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("username", number);
        if (Constants.IS_NEW_SERVER_ENABLED) {
            dataList.put("countryCode", countryCode);
            dataList.put("regionCode", regionCode);
            dataList.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));
        } else {
            dataList.put("language", language);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_VERIFY.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * Sends the username and optional password with device and app details to LOGIN_BY_PASSWORD. A
     * null value among these fields makes URLEncoder throw inside the HTTP path, which getResponse
     * logs and turns into a null result.
     */
    public ServiceResult<SignInResponse> loginByPassword(String username, String password, String deviceToken, String deviceName, String platform_version, String app_version, String engineVersion, String language, String platform, String pushToken, boolean dev, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("username", username);
        // password.length() runs before any request, so a null password throws
        // NullPointerException straight to the caller, outside getResponse's catch; an empty
        // password just leaves the field out.
        if (password.length() != 0) {
            dataList.put("password", password);
        }
        dataList.put("device_token", deviceToken);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platform_version);
        dataList.put("app_version", app_version);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("platform",platform);
        dataList.put("pushToken",pushToken);
        // The boolean is sent as text: true becomes "1" and false "0".
        if (dev) {
            dataList.put("dev", "1");
        } else {
            dataList.put("dev", "0");
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(LOGIN_BY_PASSWORD.ordinal()), dataList, new TypeReference<ServiceResult<SignInResponse>>() {
        }, useRtmp);
    }

    public ServiceResult<RateResponse> getCountrysList(String currency, String iso, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("currency", currency);
        dataList.put("countryCode", iso);
        // "nullCheck" is always sent as "1" next to the currency and country code.
        dataList.put("nullCheck", "1");
        ObjectMapper objectMapper = new ObjectMapper();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(PRICES.ordinal()), dataList, new TypeReference<ServiceResult<RateResponse>>() {
        }, useRtmp);
    }

    /**
     * Always sent over HTTP with dev fixed at "2", the ID token under "idToken" and iso under
     * "regionCode", plus the stored analytic key as sid.
     */
    public ServiceResult<RegistrationResponseWithGoogleAccount> requestSignInByGoogleAccount(String token, String iso, String deviceToken, String deviceName, String platform_version, String app_version, String engineVersion, String language, String platform, String pushToken) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("idToken", token);
        dataList.put("regionCode", iso);
        dataList.put("device_token", deviceToken);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platform_version);
        dataList.put("app_version", app_version);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("platform",platform);
        dataList.put("pushToken",pushToken);
        dataList.put("dev", "2");
        dataList.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(REGISTER_WITH_GOOGLE.ordinal()), dataList, new TypeReference<ServiceResult<RegistrationResponseWithGoogleAccount>>() {
        }, false);
    }

    /**
     * Sends the email and its verifyCode with device details to SIGN_IN_BY_EMAIL; the stored
     * analytic key is added as sid, empty when nothing is stored.
     */
    public ServiceResult<EmailRegistrationResponse> requestSignInByEmail(String regionCode, String deviceName, String platformVersion, String appVersion, String platform, String deviceToken, String verifyCode, String email, String engineVersion, String language, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("regionCode", regionCode);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platformVersion);
        dataList.put("app_version", appVersion);
        dataList.put("platform", platform);
        dataList.put("device_token", deviceToken);
        dataList.put("verifyCode", verifyCode);
        dataList.put("email", email);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SIGN_IN_BY_EMAIL.ordinal()), dataList, new TypeReference<ServiceResult<EmailRegistrationResponse>>() {
        }, useRtmp);
    }

    /**
     * Posts the email, iso as regionCode and the stored analytic key; the reply body is read as a
     * plain string.
     */
    public ServiceResult<String> requestValidateByEmail(String email, String iso, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("email", email);
        dataList.put("regionCode", iso);
        dataList.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(VALIDET_BY_EMAIL.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<SignInResponse> requestSignIn(String username, String verifyCode, String deviceToken, String deviceName, String platform_version, String app_version, String engineVersion, String language, String platform, String pushToken, String iso, String regionCode, boolean useRtmp) {
        // BrililiantRequestUtils is initialised with the application context before any of its
        // getters below are read, so this call must stay ahead of the ipAddress, imei and network
        // code fields.
        BrililiantRequestUtils.Companion.initializet(MainApplication.Companion.getMainContext());
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("username", username);
        dataList.put("verifyCode", verifyCode);
        dataList.put("device_token", deviceToken);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platform_version);
        dataList.put("app_version", app_version);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("platform",platform);
        dataList.put("pushToken",pushToken);
        // iso goes under "countryCode" and regionCode under its own key, so both country values
        // reach the server.
        dataList.put("countryCode",iso);
        dataList.put("regionCode",regionCode);
        dataList.put("ipAddress", BrililiantRequestUtils.Companion.getCurrentIpAddress());
        dataList.put("imei", BrililiantRequestUtils.Companion.getImie());
        dataList.put("osVersion", DeviceManager.INSTANCE.getModelSDKString());
        dataList.put("mobileNetworkCode", BrililiantRequestUtils.Companion.getMobile_Network_Code());
        dataList.put("mobileCountryCode", BrililiantRequestUtils.Companion.getMobile_country_code());
        dataList.put("homeMobileCountryCode", BrililiantRequestUtils.Companion.getHome_mobile_country_code());
        dataList.put("homeMobileNetworkCode", BrililiantRequestUtils.Companion.getHome_mobile_network_cod());
        // dev is fixed at "0" here, unlike the Google sign-in which sends "2".
        dataList.put("dev","0");
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SIGN_IN_VN.ordinal()), dataList, new TypeReference<ServiceResult<SignInResponse>>() {
        }, useRtmp);
    }


    /**
     * Fetches the share text for textId in the given language; the body is read as a
     * string-to-string map.
     */
    public ServiceResult<Map<String, String>> getFBShareTextLin(String textId, String lang, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("textId", textId);
        dataList.put("language", lang);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(FB_TEXT.ordinal()), dataList, new TypeReference<ServiceResult<Map<String, String>>>() {
        }, useRtmp);
    }

    /**
     * The friend list and the current user are each serialized to JSON text and sent as ordinary
     * form values; a serialization failure is a JsonProcessingException, an IOException, and
     * reaches the caller before anything is sent.
     */
    public ServiceResult<Boolean> sendUserFrend(List<ListItem> count, ListItem me, String advId, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        dataList.put("friends", objectMapper.writeValueAsString(count));
        dataList.put("user", objectMapper.writeValueAsString(me));
        dataList.put("promotionId", advId);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(FB_SHARE.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    /**
     * The sticker id goes under "stId" and the os argument under "fbId".
     */
    public ServiceResult<Boolean> shareAndGetFreeSticker(String username, String action, String id, String os, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        dataList.put("username", username);
        dataList.put("action", action);
        dataList.put("stId", id);
        dataList.put("fbId", os);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(FB_STSHARE.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    /**
     * Reads the key bundle for the given number into SendKeysJson, always over HTTP.
     */
    public ServiceResult<SendKeysJson> getCryptKey(String number) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("number", number);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_CRYPT_KEY.ordinal()), dataList, new TypeReference<ServiceResult<SendKeysJson>>() {
        }, false);
    }

    /**
     * Each argument goes under the server key written next to it rather than under its own name,
     * e.g. identityKeyPrivate as "identityKeyPublic" and preKeyId as "sessionPreKeyId"; the three
     * ints become decimal strings. Always sent over HTTP.
     */
    public ServiceResult<Boolean> addCryptKey(String identityKeyPrivate, String signedKeyPrivate, String signedPreKeySignature, String preKeyPublic, int signedPreKeyId, int preKeyId, int registrationId) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("identityKeyPublic", identityKeyPrivate);
        dataList.put("signedKeyPublic", signedKeyPrivate);
        dataList.put("signedPreKeySignature", signedPreKeySignature);
        dataList.put("sessionKeyPublic", preKeyPublic);
        dataList.put("signedPreKeyId", String.valueOf(signedPreKeyId));
        dataList.put("sessionPreKeyId", String.valueOf(preKeyId));
        dataList.put("registrationId", String.valueOf(registrationId));
        // Writes every field name and value to the debug log before the request is made.
        for (String key : dataList.keySet()) {
            String value = dataList.get(key);
            Log.d(TAG, "addCryptKey = " + key + " value = " + value);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ADD_CRYPT_KEY.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, false);
    }

    /**
     * Sends to USER_CHECK_2. An empty list is left out of the form rather than sent as "[]", and a
     * null list throws NullPointerException to the caller. If serializing a list fails, the error
     * is printed and the request still goes out with the fields added before the failure.
     */
    public ServiceResult<List<ResultBody>> checkUser2IsZangi(List<String> emailList, List<String> numberList, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            if (!emailList.isEmpty()) {
                dataList.put("emailList", objectMapper.writeValueAsString(emailList));
            }
            if (!numberList.isEmpty()) {
                dataList.put("numberList", objectMapper.writeValueAsString(numberList));
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(USER_CHECK_2.ordinal()), dataList, new TypeReference<ServiceResult<List<ResultBody>>>() {
        }, useRtmp);
    }

    /**
     * Same form and list rules as checkUser2IsZangi, but sent to USER_CHECK.
     */
    public ServiceResult<List<ResultBody>> checkUserIsZangi(List<String> emailList, List<String> numberList, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            if (!emailList.isEmpty()) {
                dataList.put("emailList", objectMapper.writeValueAsString(emailList));
            }
            if (!numberList.isEmpty()) {
                dataList.put("numberList", objectMapper.writeValueAsString(numberList));
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(USER_CHECK.ordinal()), dataList, new TypeReference<ServiceResult<List<ResultBody>>>() {
        }, useRtmp);
    }

    /**
     * Sends no fields at all; the reply is read as a string-to-string map.
     */
    public ServiceResult<Map<String, String>> getLocation(boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(LOCATION.ordinal()), dataList, new TypeReference<ServiceResult<Map<String, String>>>() {
        }, useRtmp);
    }

    /**
     * The sync argument is sent under the "version" key.
     */
    public ServiceResult<Map<String, String>> getSettings(String sync, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("version", sync);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SETTINGS.ordinal()), dataList, new TypeReference<ServiceResult<Map<String, String>>>() {
        }, useRtmp);
    }

    /**
     * The referral code travels under the "reseller" key.
     */
    public ServiceResult<String> enterReferralCode(String code, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        dataList.put("reseller", code);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ADD_RESSELLER.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * The transfer argument picks the verb on the HTTP path: true makes getResponse send a GET
     * with regionCode as a query parameter, false a form POST.
     */
    public ServiceResult<RegionPackages> getPackageInfo(String regionCode, boolean useRtmp, boolean transfer) throws IOException {
        this.isTransfer.set(transfer);
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("regionCode", regionCode);
        ObjectMapper mapper = new ObjectMapper();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_BALANCE_PACKAGES.ordinal()), dataList, new TypeReference<ServiceResult<RegionPackages>>() {
        }, useRtmp);
    }

    public ServiceResult<PackageRequest> getPackages(String regionCode, boolean useRtmp, boolean transfer, String localeCode) throws IOException {
        // isTransfer is set to true whatever transfer holds, so the HTTP path always uses GET;
        // only localeCode is sent, under "localCode", and regionCode is not sent.
        this.isTransfer.set(true);
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("localCode", localeCode);
        ObjectMapper mapper = new ObjectMapper();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_BALANCE_PACKAGES.ordinal()), dataList, new TypeReference<ServiceResult<PackageRequest>>() {
        }, useRtmp);
    }

    public ServiceResult<String> buyPackage(String id, boolean useRtmp) throws IOException {
        HashMap<String, String> dataList = new HashMap<String, String>();
        // Makes the next sendPost on this thread add the x-access-prefix header, but only when
        // IS_NEW_SERVER_ENABLED is true and the request goes over HTTP.
        this.isAccsesPrefix.set(true);
        // The id is put into the BUY_PACKAGE URL template with String.format, e.g. a template
        // ending in "/%s" and id "42" give a URL ending in "/42"; the form body is empty.
        return getResponse(String.format(ProjectWrapperHolder.INSTANCE.getUrlByType(BUY_PACKAGE.ordinal()), id), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * The Boolean is sent as "true" or "false"; a null argument throws NullPointerException before
     * any request is made.
     */
    public ServiceResult<String> disableOrEnabledScreenShot(Boolean disableScreen) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("disable", disableScreen.toString());
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(DISABLE_SCREEN.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    public ServiceResult<String> getDeepLink(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_DEEP_LINK.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * A GET whose LinkedHashMap keeps username ahead of amount, so the query reads
     * ?username=...&amount=... in that order; the HashMaps used elsewhere give no fixed order.
     */
    public ServiceResult<Boolean> balanceTransfer(String userName, String credit, boolean useRtmp) {
        this.isTransfer.set(true);
        Map<String, String> dataList = new LinkedHashMap<String, String>();
        dataList.put("username", userName);
        dataList.put("amount", credit);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ADD_CREDIT_TRANSFER.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<String> setActiveRoamingNumberByIso(String iso, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        // The iso code is sent under "country", which is also the key the delete call uses.
        dataList.put("country", iso);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SET_ROAMING_ACTIVE_ISO.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> deleteRoamingNumberByIso(String iso, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("country", iso);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(DELETE_ROAMING_NUMBER_ISO.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> editRoamingNumberByIso(ZangiRoamingNumber roamingNumber, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        // The whole roaming number object is serialized to JSON and sent as one form field; a
        // serialization error reaches the caller as an IOException.
        dataList.put("roamingNumber", objectMapper.writeValueAsString(roamingNumber));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(EDIT_ROAMING_NUMBER_ISO.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> getUserMining(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_USER_MINING.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<AddDocument> didPurchase(String role, boolean useRtmp) throws IOException {
        // Sends a GET with the role argument as the "number" query parameter.
        this.isTransfer.set(true);
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("number", role);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_DID_PURCHASE.ordinal()), dataList, new TypeReference<ServiceResult<AddDocument>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> enterPromoCode(String promoCode, boolean useRtmp) throws IOException {
        Map<String, String> cardData = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        // The promo code is sent under "card" to the CHARGING_CARD endpoint.
        cardData.put("card", promoCode);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHARGING_CARD.ordinal()), cardData, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<String> getDidNumber(boolean useRtmp) {
        // A GET with no query parameters, so doGet uses the URL exactly as looked up.
        this.isTransfer.set(true);
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_DID_NUMBER.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> getAddCreditUrl(boolean useRtmp, String locale) throws IOException {
        // The stored LANGUAGE_CODE is used unless it reads "default", which is also the fallback
        // when nothing is stored; then the system locale's language, such as "en", is used.
        String lang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        if (lang.equals("default")) {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        String appVersion = getAppVersion(MainApplication.Companion.getMainContext());

        Map<String, String> dataList = new HashMap<String, String>();
        // The username is the currently registered user id; the locale argument goes under
        // "global" and platformId is fixed at "2".
        dataList.put("username", ZangiEngineUtils.getCurrentRegisteredUserId());
        dataList.put("global", locale);
        dataList.put("lang", lang);
        dataList.put("platformId", "2");
        dataList.put("appVersion", appVersion);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_ADD_CREDIT_URL.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> blockOrRemoveBlockContact(List<String> list, String action, boolean useRtmp) throws IOException {
        Map<String, String> numbers = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        numbers.put("contacts", objectMapper.writeValueAsString(list));
        numbers.put("action", action);
        Log.i("BC ->", "blockOrRemoveBlockContact START");
        // The server answers this endpoint with an integer body, which is read here and then
        // turned into a Boolean result.
        ServiceResult<Integer> res = getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(BLOCK_CONTACTS.ordinal()), numbers, new TypeReference<ServiceResult<Integer>>() {
        }, useRtmp);
        // A null reply gives null; otherwise status and message are copied, the body becomes true
        // only for 1 (0 or 2 give false), and a null body leaves the body unset.
        ServiceResult<Boolean> serviceResult = null;
        if (res != null) {
            serviceResult = new ServiceResult<Boolean>();
            serviceResult.setMessage(res.getMessage());
            serviceResult.setStatus(res.getStatus());
            if (res.getBody() != null) {
                serviceResult.setBody(res.getBody() == 1);
                Log.i("BC ->", "res.getBody() == " + (res.getBody() == 1));
            } else {
                Log.i("BC ->", "res.getBody() == null");
            }
        } else {
            Log.i("BC ->", "res == null");
        }
        return serviceResult;
    }

    /**
     * Same BLOCK_CONTACTS endpoint and form as blockOrRemoveBlockContact, but the reply body is
     * read as a list of strings.
     */
    public ServiceResult<List<String>> getBlockContactsList(List<String> deletedNumbers, String action, boolean useRtmp) throws IOException {
        Map<String, String> numbers = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        numbers.put("contacts", objectMapper.writeValueAsString(deletedNumbers));
        numbers.put("action", action);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(BLOCK_CONTACTS.ordinal()), numbers, new TypeReference<ServiceResult<List<String>>>() {
        }, useRtmp);
    }

    public ServiceResult<CallBackCallOutPriceName> getNumberPriceForCallOutCallBack(String number, boolean useRtmp) throws IOException {
        Map<String, String> numbers = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        // The number is sent under "number" and the reply read as a CallBackCallOutPriceName.
        numbers.put("number", number);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_CALL_PRICE.ordinal()), numbers, new TypeReference<ServiceResult<CallBackCallOutPriceName>>() {
        }, useRtmp);
    }

    public ServiceResult<String> callBack(String identifier, boolean useRtmp) throws IOException {
        Map<String, String> numbers = new HashMap<String, String>();
        // The identifier is sent as "callee".
        numbers.put("callee", identifier);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CALLBACK.ordinal()), numbers, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> addCreditAfterInvite(String amount, String currency, String label, String orderId, boolean useRtmp) {
        Log.i(TAG, "addCreditAfterInvite");
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("amount", amount);
        dataList.put("currency", currency);
        // label is sent under "code" and orderId under "description", next to amount and currency.
        dataList.put("code", label);
        dataList.put("description", orderId);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ADD_CREDIT.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> requestPinEmail(String email, boolean useRtmp) {
        // Uses the literal URL here instead of an endpoint looked up by UrlConfigType.
        String url = "http://test-api.example/v3/auth/check/zz";
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("email", email);
        return getResponse(url, dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> unRegisterPushNotification(String pushToken, boolean useRtmp) {
        Log.i(TAG, "unRegisterPushNotification");
        Map<String, String> dataList = new HashMap<String, String>();
        // The push token is sent under "deviceID", with "android" fixed at "true".
        dataList.put("deviceID", pushToken);
        dataList.put("android", "true");
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(UNREGISTER_PUSH_NOTIFICATION.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * Always sent over HTTP. With IS_NEW_SERVER_ENABLED the form holds pushToken, an empty
     * voipPushToken, platform "2" and online under "resource"; otherwise it holds deviceID,
     * android "true", version and osVersion.
     */
    public ServiceResult<String> registerPushNotification(String deviceID, String version, String osVersion, String appVersion, String online) throws IOException {
        Log.i(TAG, "registerPushNotification");
        Map<String, String> dataList = new HashMap<String, String>();
        if (Constants.IS_NEW_SERVER_ENABLED) {
            dataList.put("pushToken", deviceID);
            dataList.put("voipPushToken", "");
            dataList.put("engineVersion", version);
            dataList.put("appVersion", appVersion);
            dataList.put("platform", "2");
            dataList.put("platform_version", osVersion);
            dataList.put("resource", online);
        } else {
            dataList.put("deviceID", deviceID);
            dataList.put("android", "true");
            dataList.put("version", version);
            dataList.put("osVersion", osVersion);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(REGISTER_PUSH_NOTIFICATION.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    /**
     * true becomes "1" and false "0"; the request always goes through the RTMP path, so it returns
     * null when the signaling service is not registered.
     */
    public ServiceResult<Boolean> setJoinSettings(boolean settings) throws IOException {
        Map<String, String> data = new HashMap<String, String>();
        data.put("join", settings ? "1" : "0");
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SET_USER_SETTINGS.ordinal()), data, new TypeReference<ServiceResult<Boolean>>() {
        }, true);
    }

    /**
     * The body is read as a Set, so entries that are equal by ZangiRoamingNumber's equals collapse
     * into one.
     */
    public ServiceResult<Set<ZangiRoamingNumber>> getRoamingNumberListByIso(boolean useRtmp) throws IOException {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_ROAMING_LIST_ISO.ordinal()), dataList, new TypeReference<ServiceResult<Set<ZangiRoamingNumber>>>() {
        }, useRtmp);
    }

    public ServiceResult<Register> requestRegister(Device device, String sid, String regionCode, String ts) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("device_token", device.getDeviceToken());
        data.put("device_name", device.getDeviceName());
        data.put("platform_version", device.getPlatformVersion());
        data.put("app_version", device.getAppVersion());
        data.put("engine_version", device.getEngineVersion());
        data.put("language", device.getLanguage());
        data.put("platform", device.getPlatform());
        data.put("pushToken", device.getPushToken());
        // The sid argument is sent under "countryCode", while the stored analytic key goes under
        // "sid" further down.
        data.put("countryCode", sid);
        data.put("regionCode", regionCode);
        data.put("ts", ts);

        // The Android ID from Settings.Secure is sent as unique_id and is also part of the
        // checksum below.
        String androidId = Settings.Secure.getString(MainApplication.Companion.getMainContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        data.put("unique_id", androidId);

        // cs is the MD5 hex of a fixed literal, the PREFIX value, the Android ID, ts and the app
        // version joined in that order; ts and the app version are also sent as plain fields, so
        // changing either value or the join order changes the checksum.
        String cs = getMD5Hash("hyehqwtyeftjkynmqy647sdf" + ProjectWrapperHolder.INSTANCE.getUrlByType(PREFIX.ordinal()) + androidId + ts + device.getAppVersion());
        data.put("cs", cs);
        data.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));

        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SIGN_IN_BLANK.ordinal()), data, new TypeReference<ServiceResult<Register>>() {
        }, false);
    }

    /**
     * Follows the same password rule as loginByPassword and sends the code under the lowercase key
     * "verifycode"; both SEND_REQUEST_BY_ZANGI_PATH branches send the same request to
     * SET_VERIFY_CALL.
     */
    public ServiceResult<SignInResponse> setVerifyCall(String hash, String password, String verifyCode, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("username", hash);
        if (password.length() != 0) {
            data.put("password", password);
        }
        data.put("verifycode", verifyCode);
        if (Constants.SEND_REQUEST_BY_ZANGI_PATH) {
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SET_VERIFY_CALL.ordinal()), data, new TypeReference<ServiceResult<SignInResponse>>() {
            }, useRtmp);
        } else {
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SET_VERIFY_CALL.ordinal()), data, new TypeReference<ServiceResult<SignInResponse>>() {
            }, useRtmp);
        }
    }

    public ServiceResult<StickerListItem> getStickerPackage(String packageId, String lang, boolean useRtmp, String country) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("stickerPackageId", packageId);
        data.put("language", lang);
        // The country argument is sent under the "os" key.
        data.put("os", country);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_PACKAGE.ordinal()), data, new TypeReference<ServiceResult<StickerListItem>>() {
        }, useRtmp);
    }

    /**
     * Always sent over HTTP; the reply is read as a LoginResultItem.
     */
    public ServiceResult<LoginResultItem> setPassword(String password) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("password", password);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SET_PASSWORD.ordinal()), data, new TypeReference<ServiceResult<LoginResultItem>>() {
        }, false);
    }

    public ServiceResult<List<String>> getStickersCountry(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_STICKERS_COUNTRY.ordinal()), dataList, new TypeReference<ServiceResult<List<String>>>() {
        }, useRtmp);
    }

    public String getUserAuthKey(String username, String deviceToken, boolean useRtmp) {
        // isTransfer makes this a GET with userid and devicetype as query parameters.
        this.isTransfer.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userid", username);
        parameters.put("devicetype", deviceToken);
        // Unlike the other calls, the reply is parsed straight into a String rather than a
        // ServiceResult, so the server body has to be a single JSON scalar value.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_USER_AUTH_KEY.ordinal()), parameters, new TypeReference<String>() {
        }, useRtmp);
    }

    public ServiceResult<ZangiContactsSet> diffContacts(long timeStamp, boolean useRtmp) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        // The timestamp is sent as a decimal string under the key held in Constants.SYNC_CONTACT.
        parameters.put(Constants.SYNC_CONTACT, String.valueOf(timeStamp));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(DIFF_CONTACTS.ordinal()), parameters, new TypeReference<ServiceResult<ZangiContactsSet>>() {
        }, useRtmp);
    }

    /**
     * The contact collection goes out as one raw JSON body through getResponseByteData, which has
     * no RTMP option and no form encoding.
     */
    public ServiceResult<ZangiContactsSet> importContacts(Collection<Contact> numbers) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        String userListStr = objectMapper.writeValueAsString(numbers);
        return getResponseByteData(ProjectWrapperHolder.INSTANCE.getUrlByType(IMPORT_CONTACTS.ordinal()), userListStr, new TypeReference<ServiceResult<ZangiContactsSet>>() {
        });
    }

    /**
     * Same raw JSON upload as importContacts, sent to ADD_CONTACTS, with the reply read as a list
     * of contacts.
     */
    public ServiceResult<List<Contact>> addContacts(Collection<Contact> contacts) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        String userListStr = objectMapper.writeValueAsString(contacts);
        return getResponseByteData(ProjectWrapperHolder.INSTANCE.getUrlByType(ADD_CONTACTS.ordinal()), userListStr, new TypeReference<ServiceResult<List<Contact>>>() {
        });
    }

    public ServiceResult<AddDocument> getDocumentStatus(String username, boolean useRtmp) throws IOException {
        // The flag is set here, but the getDocumentStatus helper clears it and always sends a GET;
        // the useRtmp argument is not read.
        this.isTransfer.set(true);

        String lang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        if (lang.equals("default")) {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        Map<String, String> data = new HashMap<String, String>();
        String appVersion = getAppVersion(MainApplication.Companion.getMainContext());
        data.put("username", username);
        data.put("appVersion", appVersion);
        // platformCode is a fixed literal sent with the username, app version and language.
        data.put("platformCode", "BD.A");
        data.put("lang", lang);
        // The reply is parsed by Gson in the helper, not by Jackson like the other calls.
        return getDocumentStatus(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_DOCUMENT_STATUS.ordinal()), data, new TypeReference<ServiceResult<AddDocument>>() {
        });
    }

    public ServiceResult<RatesListItem> getChooseCountryInfo(String currency, String iso, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        dataList.put("currency", currency);
        dataList.put("countryCode", iso);
        // Same currency and country fields as getCountrysList, sent to ADDITIONAL_PRICES without
        // the nullCheck field.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ADDITIONAL_PRICES.ordinal()), dataList, new TypeReference<ServiceResult<RatesListItem>>() {
        }, useRtmp);
    }

    public ServiceResult<StickersServiceResultItem> getStickersList(String lang, String country, String os, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("language", lang);
        data.put("country", country);
        data.put("os", os);
        // Sent to PACKAGE_BY_COUNTRY_VIRUS; getStickersTabList uses the same endpoint with an
        // extra tab field.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(PACKAGE_BY_COUNTRY_VIRUS.ordinal()), data, new TypeReference<ServiceResult<StickersServiceResultItem>>() {
        }, useRtmp);
    }

    /**
     * Places its arguments under rotated keys: country as "language", os as "country", lang as
     * "os", and valueOf as "tab".
     */
    public ServiceResult<StickersServiceResultItem> getStickersTabList(String valueOf, String lang, String country, String os, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("language", country);
        data.put("country", os);
        data.put("tab", valueOf);
        data.put("os", lang);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(PACKAGE_BY_COUNTRY_VIRUS.ordinal()), data, new TypeReference<ServiceResult<StickersServiceResultItem>>() {
        }, useRtmp);
    }

    ServiceResult<Map<String, String>> requestGetServicesByToken(String token, boolean useRtmp) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("token", token);
        // Sends the token and reads the reply as a string-to-string map.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_SERVICES_BY_TOKEN.ordinal()), parameters, new TypeReference<ServiceResult<Map<String, String>>>() {
        }, useRtmp);
    }

    ServiceResult<Map<String, String>> requestJoinService(String token, boolean useRtmp) {
        // A GET in which the token argument is sent as the "serviceId" query parameter.
        this.isTransfer.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("serviceId", token);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(JOIN_SERVICES.ordinal()), parameters, new TypeReference<ServiceResult<Map<String, String>>>() {
        }, useRtmp);
    }

    ServiceResult<Object> requestLiveService(String token, boolean useRtmp) {
        // Same GET shape as requestJoinService, sent to LEAVE_SERVICES; the body is read as a
        // plain Object, so Jackson produces maps, lists or scalars for it.
        this.isTransfer.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("serviceId", token);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(LEAVE_SERVICES.ordinal()), parameters, new TypeReference<ServiceResult<Object>>() {
        }, useRtmp);
    }

    ServiceResult<ArrayList<CreditListInoItem>> requestCreditData(boolean useRtmp) {
        // A GET with no parameters; the body is read as a list of CreditListInoItem.
        this.isTransfer.set(true);
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_PAYMENT_HISTORY.ordinal()), dataList, new TypeReference<ServiceResult<ArrayList<CreditListInoItem>>>() {
        }, useRtmp);
    }

    ServiceResult<ArrayList<PaidListInfoItem>> requestPaidData(boolean useRtmp) {
        // A GET with no parameters; the body is read as a list of PaidListInfoItem.
        this.isTransfer.set(true);
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_CALL_HISTORY.ordinal()), dataList, new TypeReference<ServiceResult<ArrayList<PaidListInfoItem>>>() {
        }, useRtmp);
    }

    ServiceResult<ArrayList<Map<String, String>>> requestGetJoinedServiceList(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        // A form POST with an empty body; each joined service comes back as a string map.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_JOINED_SERVICES.ordinal()), dataList, new TypeReference<ServiceResult<ArrayList<Map<String, String>>>>() {
        }, useRtmp);
    }

    public ServiceResult<VirtualNetwork> requestGetVirtualNetwork(String token, boolean useRtmp) {
        // A GET with the token as a query parameter.
        this.isTransfer.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("token", token);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_JOINED_NETWORK.ordinal()), parameters, new TypeReference<ServiceResult<VirtualNetwork>>() {
        }, useRtmp);
    }

    public ServiceResult<VirtualNetwork> requestJoinVirtualNetwork(String token, boolean useRtmp) {
        // A form POST that also carries x-access-prefix when the new server is enabled and the
        // HTTP path is used.
        this.isAccsesPrefix.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("token", token);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(JOIN_NETWORK.ordinal()), parameters, new TypeReference<ServiceResult<VirtualNetwork>>() {
        }, useRtmp);
    }

    public ServiceResult<LeaveVirtualNetwork> requestLeaveVirtualNetwork(Long token, boolean useRtmp) {
        // A GET with the network id as a decimal string; a null id throws NullPointerException
        // before any request.
        this.isTransfer.set(true);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("networkId", token.toString());
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(LEAVE_NETWORK.ordinal()), parameters, new TypeReference<ServiceResult<LeaveVirtualNetwork>>() {
        }, useRtmp);
    }

    /**
     * The argument is not read and the request always goes over HTTP.
     */
    public ServiceResult<ZangiUserBalance> getBalance(boolean used) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_USER_BALANCE.ordinal()), dataList, new TypeReference<ServiceResult<ZangiUserBalance>>() {
        }, false);
    }

    public ServiceResult<List<Contact>> updateContacts(Collection<Contact> updatedContacts) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        String userListStrUpdate = objectMapper.writeValueAsString(updatedContacts);
        // Logs the full JSON of the updated contacts before sending it as a raw body.
        Log.i(TAG, "sxal -> " + userListStrUpdate);
        return getResponseByteData(ProjectWrapperHolder.INSTANCE.getUrlByType(UPDATE_CONTACTS.ordinal()), userListStrUpdate, new TypeReference<ServiceResult<List<Contact>>>() {
        });
    }

    public ServiceResult<Boolean> deleteContacts(Collection<Long> deletedIds, boolean useRtmp) throws IOException {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        // The ids go out as one JSON array in a form field, e.g. ids 3 and 7 become
        // contacts=[3,7], URL-encoded as %5B3%2C7%5D.
        dataList.put("contacts", objectMapper.writeValueAsString(deletedIds));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(DELETE_CONTACTS.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<String> checkNumber(String number, String countryCode, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("countryCode", countryCode);
        // Both SEND_REQUEST_BY_ZANGI_PATH branches put the number under "username" and send the
        // same request to CHECK_NUMBER.
        if (Constants.SEND_REQUEST_BY_ZANGI_PATH) {
            dataList.put("username", number);
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_NUMBER.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
            }, useRtmp);
        } else {
            dataList.put("username", number);
            return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_NUMBER.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
            }, useRtmp);
        }
    }

    public ServiceResult<List<String>> checkNumbersIsZangi(List<String> numbers, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            dataList.put("contacts", objectMapper.writeValueAsString(numbers));
            // "list" is the JSON text of the number 1, so the form value is "1".
            dataList.put("list", objectMapper.writeValueAsString(1));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_NUMBERS.ordinal()), dataList, new TypeReference<ServiceResult<List<String>>>() {
        }, useRtmp);
    }

    public ServiceResult<String> checkNumberV3(String number, String email, String iso) {
        Map<String, String> dataList = new HashMap<String, String>();
        // The number is sent only when non-empty, with iso joined directly in front, e.g. iso "1"
        // and number "5551234" give "15551234"; the email is likewise sent only when non-empty.
        if (!TextUtils.isEmpty(number)) {
            dataList.put("number", iso + number);
        }
        if (!TextUtils.isEmpty(email)) {
            dataList.put("email", email);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_IS_PASSWORD_EXIST.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    public ServiceResult<Boolean> buyStickerFromBalance(String id, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        // The id is sent under "bucketId" to ANDROID_PAYMENTS.
        dataList.put("bucketId", id);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ANDROID_PAYMENTS.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> rateUserPromotions(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(RATE_USER.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    /**
     * The caller builds the map, which is passed through unchanged.
     */
    public ServiceResult<UserRegistrationStatus> checkUserRegistrationStatus(Map<String, String> dataList, boolean useRtmp) {
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_USER_REGISTRATION_STATUS.ordinal()), dataList, new TypeReference<ServiceResult<UserRegistrationStatus>>() {
        }, useRtmp);
    }

    public ServiceResult<UserRegistrationStatus> getUserRegistrationStatus(Map<String, String> dataList, boolean useRtmp) {
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_USER_REGISTRATION_STATUS.ordinal()), dataList, new TypeReference<ServiceResult<UserRegistrationStatus>>() {
        }, useRtmp);
    }

    public ServiceResult<UserProfileObject> getUserProfile(String username, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("username", username);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(PROFILE_GET.ordinal()), dataList, new TypeReference<ServiceResult<UserProfileObject>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> editUserProfile(String firstName, String lastName, String imageUrl, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("fName", firstName);
        data.put("lName", lastName);
        // A null imageUrl is sent as an empty string, while null names reach URLEncoder and end in
        // a null result.
        data.put("img", imageUrl == null ? "" : imageUrl);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(PROFILE_EDIT.ordinal()), data, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> isZangiNumber(String number, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("number", number);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(IS_USER_REGISTERED.ordinal()), data, new TypeReference<ServiceResult<Boolean>>() {
        }, useRtmp);
    }

    public ServiceResult<List<Integer>> getPurchasedStickersList(boolean useRtmp) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_MY_STICKERS.ordinal()), dataList, new TypeReference<ServiceResult<List<Integer>>>() {
        }, useRtmp);
    }

    public ServiceResult<String> getSignedUrl(String bucket, String method, String path, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        dataList.put("bucket", bucket);
        dataList.put("method", method);
        dataList.put("path", path);
        // bucket, method and path are passed through as given, and the reply is read as one
        // string.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(GET_SIGNED_URL.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<Boolean> uploadSubscriptionData(String packageName, String sku, String purchaseToken, String price, String priceCurrencyCode) throws IOException {
        Map<String, String> data = new HashMap<String, String>();
        data.put("packageName", packageName);
        data.put("productId", sku);
        data.put("token", purchaseToken);
        // amount and currency are sent only when both are non-null; this upload always goes over
        // HTTP.
        if (price != null && priceCurrencyCode != null) {
            data.put("amount", price);
            data.put("currency", priceCurrencyCode);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SUBSCRIPTION.ordinal()), data, new TypeReference<ServiceResult<Boolean>>() {
        }, false);
    }

    public ServiceResult<Boolean> validatePurchase(String packageName, String sku, String purchaseToken, String price, String priceCurrencyCode) throws IOException {
        Map<String, String> data = new HashMap<String, String>();
        data.put("packageName", packageName);
        data.put("productId", sku);
        data.put("token", purchaseToken);
        // Same fields and rule as uploadSubscriptionData, but this call always uses the RTMP path,
        // so it returns null when the signaling service is not registered.
        if (price != null && priceCurrencyCode != null) {
            data.put("amount", price);
            data.put("currency", priceCurrencyCode);
        }
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(ANDROID_PURCHASES.ordinal()), data, new TypeReference<ServiceResult<Boolean>>() {
        }, true);
    }

    /** The publishable key the card screen (StripeCreditActivity) tokenizes cards with. */
    public ServiceResult<String> getStripeKey() {
        HashMap<String, String> dataList = new HashMap<String, String>();
        // Always sent over HTTP with an empty form; the key comes back as the string body.
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(STRIPE_KEY.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    /** Asks the server to charge a tokenized card; amountCents is the credit price in cents. */
    public ServiceResult<String> makeStripePayment(String token, long amountCents) {
        HashMap<String, String> dataList = new HashMap<String, String>();
        dataList.put("token", token);
        // The amount is sent as a plain decimal string, e.g. 1999 becomes "1999".
        dataList.put("amount", String.valueOf(amountCents));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(STRIPE_PAYMENT.ordinal()), dataList, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    /**
     * An empty form over HTTP; the reply body is read as a Boolean.
     */
    public ServiceResult<Boolean> checkPurchasesLimit() throws IOException {
        HashMap<String, String> dataList = new HashMap<String, String>();
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(CHECK_PURCHASES_LIMIT.ordinal()), dataList, new TypeReference<ServiceResult<Boolean>>() {
        }, false);
    }

    public ServiceResult<SignInResponse> signInByPassword(String number, String password, String deviceToken, String deviceName, String platform_version, String app_version, String engineVersion, String language, String platform, String pushToken, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        // Same initialisation order as requestSignIn: the helper is set up before its getters fill
        // the ipAddress, imei and network code fields. The password is always added, so a null
        // password ends in a null result rather than being left out.
        BrililiantRequestUtils.Companion.initializet(MainApplication.Companion.getMainContext());
        dataList.put("username", number);
        dataList.put("password", password);
        dataList.put("device_token", deviceToken);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platform_version);
        dataList.put("app_version", app_version);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("platform", platform);
        dataList.put("pushToken", pushToken);
        dataList.put("ipAddress", BrililiantRequestUtils.Companion.getCurrentIpAddress());
        dataList.put("imei", BrililiantRequestUtils.Companion.getImie());
        dataList.put("osVersion", DeviceManager.INSTANCE.getModelSDKString());
        dataList.put("mobileNetworkCode", BrililiantRequestUtils.Companion.getMobile_Network_Code());
        dataList.put("mobileCountryCode", BrililiantRequestUtils.Companion.getMobile_country_code());
        dataList.put("homeMobileCountryCode", BrililiantRequestUtils.Companion.getHome_mobile_country_code());
        dataList.put("homeMobileNetworkCode", BrililiantRequestUtils.Companion.getHome_mobile_network_cod());
        dataList.put("dev", "0");
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SIGN_IN_BY_PASSWORD.ordinal()), dataList, new TypeReference<ServiceResult<SignInResponse>>() {
        }, useRtmp);
    }

    public ServiceResult<SignInResponse> signInByEmailPassword(String email, String password, String deviceToken, String deviceName, String platform_version, String app_version, String engineVersion, String language, String platform, String pushToken, boolean useRtmp) {
        Map<String, String> dataList = new HashMap<String, String>();
        // Same device and network fields as signInByPassword, keyed by email rather than username,
        // plus the stored analytic key as sid.
        BrililiantRequestUtils.Companion.initializet(MainApplication.Companion.getMainContext());
        dataList.put("email", email);
        dataList.put("password", password);
        dataList.put("device_token", deviceToken);
        dataList.put("device_name", deviceName);
        dataList.put("platform_version", platform_version);
        dataList.put("app_version", app_version);
        dataList.put("engine_version", engineVersion);
        dataList.put("language", language);
        dataList.put("platform", platform);
        dataList.put("pushToken", pushToken);
        dataList.put("ipAddress", BrililiantRequestUtils.Companion.getCurrentIpAddress());
        dataList.put("imei", BrililiantRequestUtils.Companion.getImie());
        dataList.put("osVersion", DeviceManager.INSTANCE.getModelSDKString());
        dataList.put("mobileNetworkCode", BrililiantRequestUtils.Companion.getMobile_Network_Code());
        dataList.put("mobileCountryCode", BrililiantRequestUtils.Companion.getMobile_country_code());
        dataList.put("homeMobileCountryCode", BrililiantRequestUtils.Companion.getHome_mobile_country_code());
        dataList.put("homeMobileNetworkCode", BrililiantRequestUtils.Companion.getHome_mobile_network_cod());
        dataList.put("dev", "0");
        dataList.put("sid", ZangiConfigurationService.INSTANCE.getString("REGISTRATION_ANALYTIC_KEY", ""));
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SIGN_IN_BY_EMAIL_PASSWORD.ordinal()), dataList, new TypeReference<ServiceResult<SignInResponse>>() {
        }, useRtmp);
    }

    public ServiceResult<String> deleteAccount(String hContact) {
        Log.i(TAG, "deleteAccount");
        Map<String, String> data = new HashMap<String, String>();
        // The contact argument is sent under "user"; always over HTTP.
        data.put("user", hContact);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(DELETE_USER.ordinal()), data, new TypeReference<ServiceResult<String>>() {
        }, false);
    }

    /**
     * Returns null instead of throwing when the GET fails, which includes HTTP error statuses,
     * since doGet reads getInputStream and that throws IOException for them. The image request
     * carries the same x-access headers as any other GET.
     */
    public byte[] downloadImage(String fullUrl) {
        byte[] resultBytes = null;
        try {
            fullUrl += " ";
            resultBytes = doGet(fullUrl, new HashMap<String, String>());
        } catch (IOException e) {
            Log.i(TAG, "downloadImage Error message -> " + e.getMessage());
        }
        return resultBytes;
    }

    /**
     * synchronized on the singleton, so doGet, doDelete and sendPostByteData run one at a time
     * across threads; sendPost is not synchronized and can overlap with them.
     */
    synchronized protected byte[] doGet(String url, Map<String, String> qparams) throws IOException {

        String useURL;
        boolean qStart = false;
        StringBuffer str = new StringBuffer(url);
        // Builds the query string, e.g. {"a": "1", "b": "x y"} gives url?a=1&b=x+y&; the "?" is
        // added only when the map has entries.
        if (qparams != null) {
            if (qparams.size() > 0) {
                str.append("?");
                qStart = true;
            }
            for (String key : qparams.keySet()) {
                String value = qparams.get(key);
                str.append(key).append("=");
                // URLEncoder.encode(String) uses the platform default encoding and turns spaces
                // into "+"; a null value throws NullPointerException, which the callers' catch
                // blocks turn into a null result.
                str.append(URLEncoder.encode(value));
                str.append("&");
            }
        }

        if (qStart) {
            // Drops the trailing "&" left by the loop; with no parameters nothing was appended, so
            // the URL is used unchanged.
            useURL = str.toString().substring(0, str.toString().length() - 1);
        } else {
            useURL = str.toString();
        }

        URL url1 = new URL(useURL);
        HttpURLConnection con = null;

        // With IS_SERVER_HTTPS on, the URL must be https, or the cast to HttpsURLConnection throws
        // ClassCastException.
        if (Constants.IS_SERVER_HTTPS) {
            HttpsURLConnection connhttps = (HttpsURLConnection) url1.openConnection();
            con = connhttps;
        } else {
            con = (HttpURLConnection) url1.openConnection();
        }

        con.setConnectTimeout(DEFAULT_CONNECTION_TIME_OUT);
        con.setReadTimeout(DEFAULT_CONNECTION_TIME_OUT);

        // Identifies the caller with the registered user id, the stored identity password as the
        // token and the PREFIX value; a missing password is sent as an empty token.
        con.setRequestProperty("x-access-number", ZangiEngineUtils.getCurrentRegisteredUserId());
        con.setRequestProperty("x-access-token",ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ""));
        con.setRequestProperty("x-access-prefix", ProjectWrapperHolder.INSTANCE.getUrlByType(PREFIX.ordinal()));

        con.setRequestProperty("Content-Type", "application/json");


        byte[] buf = new byte[16 * 1024];
        byte[] result;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        while (true) {
            // getInputStream returns the same stream on each call and throws IOException for
            // statuses of 400 and up, so an error response never reaches the buffer; bytes are
            // copied in 16 KB chunks until end of stream.
            int n = con.getInputStream().read(buf, 0, buf.length);

            if (n == -1) {
                break;
            }

            out.write(buf, 0, n);
        }

        out.flush();
        result = out.toByteArray();
        return result;

    }

    /**
     * Mirrors doGet's query building and x-access headers but sends DELETE; getResponse reaches it
     * only while isDeleteRequest is true and isTransfer is false.
     */
    synchronized protected byte[] doDelete(String url, Map<String, String> qparams) throws IOException {

        String useURL;
        boolean qStart = false;
        StringBuffer str = new StringBuffer(url);
        if (qparams != null) {
            if (qparams.size() > 0) {
                str.append("?");
                qStart = true;
            }
            for (String key : qparams.keySet()) {
                String value = qparams.get(key);
                str.append(key).append("=");
                str.append(URLEncoder.encode(value));
                str.append("&");
            }
        }

        if (qStart) {
            useURL = str.toString().substring(0, str.toString().length() - 1);
        } else {
            useURL = str.toString();
        }

        URL url1 = new URL(useURL);
        HttpURLConnection con = null;

        if (Constants.IS_SERVER_HTTPS) {
            HttpsURLConnection connhttps = (HttpsURLConnection) url1.openConnection();
            con = connhttps;
        } else {
            con = (HttpURLConnection) url1.openConnection();
        }

        // Must be set before the streams are opened, since HttpURLConnection fixes the method once
        // the connection starts.
        con.setRequestMethod("DELETE");

        con.setRequestProperty("x-access-number", ZangiEngineUtils.getCurrentRegisteredUserId());
        con.setRequestProperty("x-access-token",ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ""));
        con.setRequestProperty("x-access-prefix", ProjectWrapperHolder.INSTANCE.getUrlByType(PREFIX.ordinal()));

        con.setRequestProperty("Content-Type", "application/json");


        byte[] buf = new byte[16 * 1024];
        byte[] result;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        while (true) {
            int n = con.getInputStream().read(buf, 0, buf.length);

            if (n == -1) {
                break;
            }

            out.write(buf, 0, n);
        }

        out.flush();
        result = out.toByteArray();
        return result;
    }

    /**
     * Sends the map as a form body, e.g. {"a": "1"} becomes "a=1&" with the trailing "&" kept; a
     * null key set throws NullPointerException, and so does a null value in URLEncoder.
     */
    protected byte[] sendPost(String url, Map<String, String> qparam) throws IOException {
        StringBuffer str = new StringBuffer();
        for (String key: qparam.keySet()) {
            String value = qparam.get(key);
            str.append(key).append("=");
            str.append(URLEncoder.encode(value));
            str.append("&");
        }

        // Content-Length is counted on the UTF-8 bytes; the URL-encoded text is plain ASCII, so
        // bytes and characters match.
        byte[] postData = str.toString().getBytes("UTF-8");
        int postDataLength = postData.length;

        String charset = "utf-8";
        URL reqUrl = new URL(url);
        HttpURLConnection conn = null;

        if (Constants.IS_SERVER_HTTPS) {
            HttpsURLConnection connhttps = (HttpsURLConnection) reqUrl.openConnection();
            conn = connhttps;
        } else {
            conn = (HttpURLConnection) reqUrl.openConnection();
        }

        conn.setConnectTimeout(DEFAULT_CONNECTION_TIME_OUT);
        conn.setReadTimeout(DEFAULT_CONNECTION_TIME_OUT);
        // Redirects are not followed, so a 3xx reply's own body is what getResponse tries to
        // parse.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");

        // The new server authenticates with x-access headers; the old one with Basic authorization
        // from setAuthorizationOnRequest.
        if (Constants.IS_NEW_SERVER_ENABLED) {
            conn.setRequestProperty("x-access-number", ZangiEngineUtils.getCurrentRegisteredUserId());
            conn.setRequestProperty("x-access-token",ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ""));
            // The one-shot prefix flag is cleared as it is used, so only this POST on the thread
            // gets the header.
            if (this.isAccsesPrefix.get()) {
                this.isAccsesPrefix.set(false);
                conn.setRequestProperty("x-access-prefix", ProjectWrapperHolder.INSTANCE.getUrlByType(PREFIX.ordinal()));
            }
        } else {
            setAuthorizationOnRequest(conn);
        }

        conn.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.15 (KHTML, like Gecko) Chrome/24.0.1295.0 Safari/537.15" );
        conn.setRequestProperty( "Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5" );
        conn.setRequestProperty( "Accept-Charset", charset );
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setUseCaches(false);

        conn.setDoInput(true);
        conn.setDoOutput(true);

        // Getting the output stream opens the connection, so every header above must be set before
        // this point.
        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        wr.write(postData);

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Read errors are logged and swallowed, so out can hold a partial or empty body; an empty
        // body makes Jackson throw in getResponse, which then returns null.
        readDataFromConnection(conn, out);

        out.flush();
        return out.toByteArray();
    }

    /**
     * Copies the response in 1 KB chunks, then closes the streams and disconnects whether or not
     * the read succeeded.
     */
    private void readDataFromConnection(HttpURLConnection conn, ByteArrayOutputStream out) {
        InputStream is = null;
        try {
            int len = 1024;
            byte[] buf = new byte[len];
            is = conn.getInputStream();
            while (true) {
                int bytesRead = is.read(buf, 0, len);

                if (bytesRead == -1) {
                    break;
                }
                out.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        } finally {
            try {
                // getResponseCode picks which stream to close: the error stream for 400 and up,
                // otherwise the input and output streams. If getErrorStream returns null, the
                // NullPointerException is caught and logged like any close failure.
                int code = conn.getResponseCode();
                if (code >= 400) {
                    conn.getErrorStream().close();
                } else {
                    conn.getInputStream().close();
                    conn.getOutputStream().close();
                }
                conn.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "cannot close connection " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Posts dataString as a raw UTF-8 body with no Content-Type header; the header choice follows
     * IS_NEW_SERVER_ENABLED as in sendPost, but the prefix flag is neither read nor cleared.
     */
    synchronized protected byte[] sendPostByteData(String url, String dataString) throws IOException {

        byte[] postData = dataString.getBytes("UTF-8");
        int postDataLength = postData.length;
        URL reqUrl = new URL(url);
        HttpURLConnection conn = null;

        if (Constants.IS_SERVER_HTTPS) {
            HttpsURLConnection connhttps = (HttpsURLConnection) reqUrl.openConnection();
            conn = connhttps;
        } else {
            conn = (HttpURLConnection) reqUrl.openConnection();
        }
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");

        if (Constants.IS_NEW_SERVER_ENABLED) {
            conn.setRequestProperty("x-access-number", ZangiEngineUtils.getCurrentRegisteredUserId());
            conn.setRequestProperty("x-access-token",ZangiConfigurationService.INSTANCE.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", ""));
        } else {
            setAuthorizationOnRequest(conn);
        }

        conn.setRequestProperty( "User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.15 (KHTML, like Gecko) Chrome/24.0.1295.0 Safari/537.15" );
        conn.setRequestProperty( "Accept", "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5" );
        conn.setRequestProperty( "Accept-Charset", "utf-8" );
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        conn.setUseCaches(false);
        DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
        wr.write(postData);
        byte[] result;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];

        while (true) {
            // Same copy loop as doGet: an HTTP error status throws IOException from
            // getInputStream, which getResponseByteData catches and turns into null.
            int fff = conn.getInputStream().read(buf, 0, buf.length);

            if (fff == -1) {
                break;
            }

            out.write(buf, 0, fff);
        }

        out.flush();
        result = out.toByteArray();

        return result;
    }

    public ServiceResult<String> sendSms(String numbers, String message, boolean useRtmp) {
        Map<String, String> data = new HashMap<String, String>();
        // The numbers argument is sent as one "to" value, passed through as given.
        data.put("to", numbers);
        data.put("message", message);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(SEND_SMS.ordinal()), data, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    public ServiceResult<String> sendQR(String token, String user, String password, boolean useRtmp) throws IOException {
        Map<String, String> data = new HashMap<String, String>();
        // The QR token is sent as "qrcode" along with the username and password.
        data.put("qrcode", token);
        data.put("username", user);
        data.put("password", password);
        return getResponse(ProjectWrapperHolder.INSTANCE.getUrlByType(QR_CODE.ordinal()), data, new TypeReference<ServiceResult<String>>() {
        }, useRtmp);
    }

    /**
     * Central dispatcher for the map-based calls. The HTTP path builds the request from the
     * thread's flags and parses the raw reply bytes; the RTMP path hands the JSON map to the
     * engine and waits for its reply. Both return null on any exception.
     */
    protected <T> T getResponse(String api, Map<String, String> data, TypeReference type, boolean useRTMP) {
        if (!useRTMP) {
            T result = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON fields in the reply are ignored, so extra server fields do not fail
                // the parse.
                objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                Log.i("HttpDebug", "!!!!!getResponse HTTP start URL=  " + api);
                Log.i("HttpDebug", "!!!!!getResponse data  " + data.keySet().toString());
                Log.i("HttpDebug", "!!!!!getResponse isTransfer   " + isTransfer.get());
                byte[] resultBytes;
                // isTransfer takes priority over isDeleteRequest, and a POST is the default. Each
                // flag is cleared before its request is sent, so a failed request does not leave
                // it set for the next call.
                if (isTransfer.get()) {
                    isTransfer.set(false);
                    resultBytes = doGet(api, data);
                } else {
                    if (isDeleteRequest) {
                        isDeleteRequest = false;
                        resultBytes = doDelete(api, data);
                    } else {
                        resultBytes = sendPost(api, data);
                    }
                }

                // Decoded with the default charset only for logging and the phrase check; parsing
                // below uses the raw bytes.
                String resultStr = new String(resultBytes);

                Log.i("HttpDebug", "!!!!!getResponse HTTP end =" + resultStr);
                // On the old server, a reply containing this phrase triggers a fresh
                // registerLoginUser with the stored credentials. That result is discarded, and the
                // current reply is still parsed and returned as it is.
                if (resultStr.contains("User is not logged in")) {
                    ZangiConfigurationService ps = ZangiConfigurationService.INSTANCE;
                    String phone = ps.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null);
                    String password = ps.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", null);
                    if (!Constants.IS_NEW_SERVER_ENABLED) {
                        registerLoginUser(phone, password, ProjectWrapperHolder.INSTANCE.getUrlByType(ENGINE_VERSION.ordinal()));
                    }
                }
                // The cast is unchecked: a mismatch between the TypeReference and the caller's
                // declared type shows up as ClassCastException at the caller, outside this catch.
                result = (T) objectMapper.readValue(resultBytes, type);
            } catch (Exception e) {
                // A null exception message is logged as "NullPointerException"; every failure,
                // parsing included, returns null.
                String errorMsg = (e.getMessage() == null) ? "NullPointerException" : e.getMessage();
                Log.e(TAG, errorMsg);
                Log.i(TAG, errorMsg, e);
            }
            return result;
        } else {
            // The key is the current time in milliseconds as text; it names this request in
            // requestMap for the length of the wait.
            String key = String.valueOf(System.currentTimeMillis());
            T result = null;
            try {
                SignalingService signalingService = SignalingService.INSTANCE;
                // When the signaling service is not registered, nothing is sent and null is
                // returned.
                if (signalingService.isRegistered()) {
                    RequestMonitor monitor = new RequestMonitor();
                    ObjectMapper dataMapper = new ObjectMapper();
                    // The form map becomes a JSON object string, e.g. {"token":"abc"}, which is
                    // the payload passed to the engine.
                    String dataString = dataMapper.writeValueAsString(data);
                    requestMap.put(key, monitor);
                    Log.i(TAG, "!!!!!getResponse RTMP start URL=" + api);
                    ProjectWrapperHolder.INSTANCE.httpRequest(key, api, dataString);
                    // Blocks until waitObj returns; the reply is read from
                    // monitor.getServerJson(), and a null reply leaves the result null.
                    monitor.waitObj();
                    Log.i(TAG, "!!!!!getResponse RTMP end");
                    // This mapper keeps Jackson's default of failing on unknown properties, so a
                    // reply with fields the result type lacks lands in the catch and returns null.
                    ObjectMapper objectMapper = new ObjectMapper();
                    if (monitor.getServerJson() != null) {
                        result = (T) objectMapper.readValue(monitor.getServerJson(), type);
                    }
                } else {
                    Log.i(TAG, "!!!!!HTTP SERVICE " + " httpRequest engine is NOT CONNECTED skipping");
                }
            } catch (Exception e) {
                String errorMsg = (e.getMessage() == null) ? "NullPointerException" : e.getMessage();
                Log.e(TAG, errorMsg);
                Log.i(TAG, errorMsg, e);
            } finally {
                // Removes the entry whether the wait succeeded, failed or was skipped, so
                // requestMap only holds requests still in progress.
                requestMap.remove(key);
            }
            return result;
        }
    }

    /**
     * Posts data as a raw JSON body through sendPostByteData and parses the reply with unknown
     * fields ignored; this path has no RTMP option and does not read the thread flags.
     */
    protected <T> T getResponseByteData(String api, String data, TypeReference type) {
        T result = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            Log.i(TAG, "!!!!!getResponse HTTP start URL=" + api);
            byte[] resultBytes = sendPostByteData(api, data);
            Log.i(TAG, "!!!!!getResponse HTTP end =" + new String(resultBytes));
            result = (T) objectMapper.readValue(resultBytes, type);
        } catch (Exception e) {
            String errorMsg = (e.getMessage() == null) ? "NullPointerException" : e.getMessage();
            Log.e(TAG, errorMsg);
            Log.i(TAG, errorMsg, e);
        }
        return result;
    }

    /**
     * Always a GET, with isTransfer cleared first so a flag set by the caller does not leak into
     * the thread's next request. The reply is parsed with Gson, and only IOException is caught, so
     * a Gson parse error propagates to the caller.
     */
    protected <T> T getDocumentStatus(String api, Map<String, String> data, TypeReference type) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try {
            isTransfer.set(false);
            byte[] resultBytes = doGet(api, data);

            String resultStr = new String(resultBytes);
            Log.i("DocDebug", "---resultStr--->               " + resultStr);
            Gson mResponseJsonParser = new Gson();
            // type.getType() hands Gson the generic type captured by the TypeReference, so the
            // full ServiceResult<AddDocument> shape is used for parsing.
            Object resultObject = mResponseJsonParser.fromJson(resultStr, type.getType());
            return (T) resultObject;
        } catch (IOException e) {
            Log.i("DocDebug", "--IOException---->               " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing and reports false.
     */
    @Override
    public boolean start() {
        return false;
    }

    /**
     * Only logs and reports false; no connections or pending RTMP requests are touched.
     */
    @Override
    public boolean stop() {
        Log.i(TAG, "stop");
        return false;
    }


    String getUniqueDeviceIdentifier() {
        return "";
    }
}
