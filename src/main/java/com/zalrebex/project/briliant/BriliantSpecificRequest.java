/*
 * Static helpers that fetch or build web addresses and open each one in the WebViewCAmera activity
 * through openAddDocumentPage. These cover number purchase, document upload, balance transfer, SMS
 * rates, help and credit pages. Network calls run as AsyncTasks on the application's request
 * executor: doInBackground calls ZangiHTTPServices, and onPostExecute runs on the main thread,
 * where it hides the caller's progress view and opens the returned link or shows a not-connected
 * toast. Balance transfer takes two steps: the RelativeLayout overload of
 * generateBAlanceTransferUrl fetches an auth key through getUserAuthKey, then the String overload
 * builds the token and the address. getDidNumber opens nothing and only posts a GET_DID_NUMBERS
 * notification.
 */
package com.zalrebex.project.briliant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.briliantengine.AddDocument;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.ServiceResultEnum;
import com.zalrebex.project.core.services.impl.RegistrationService;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;
import com.zalrebex.project.utils.ProjectUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.resources2.StringResourceIds;

public class BriliantSpecificRequest {

    /**
     * Opens a page only when the device is online and the link is non-empty. A null or empty link
     * shows the same not-connected toast as being offline. FLAG_ACTIVITY_NEW_TASK is added because
     * callers here pass MainApplication's main context, which need not be an activity, and
     * starting an activity from a non-activity context requires that flag.
     */
    public static void openAddDocumentPage(String link, Context context, String title, Boolean multipleFiles) {
        // the query part may carry tokens, so only the address before it is logged
        Log.i("jhjhjh","     "+(link == null ? null : link.split("\\?", 2)[0]));
        if (ZangiNetworkService.INSTANCE.isOnline()) {
            if (link != null && !link.isEmpty()) {
                Intent intent = new Intent(context, WebViewCAmera.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", link);
                intent.putExtra("title", title);
                intent.putExtra("multiple_files", multipleFiles);
                context.startActivity(intent);
            } else
                Toast.makeText(context, context.getString(StringResourceIds.not_connected), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(StringResourceIds.not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing at all when offline, so no notification is posted in that case.
     */
    public static void getDidNumber() {

        if (ZangiNetworkService.INSTANCE.isOnline()) {
            AsyncTask<Void, Void, ServiceResult<String>> didTask = new AsyncTask<Void, Void, ServiceResult<String>>() {

                @Override
                protected ServiceResult<String> doInBackground(Void... params) {
                    ServiceResult<String> result = null;
                    try {
                        // Any exception leaves result null, which onPostExecute treats the same as
                        // a failed or empty response.
                        result = ZangiHTTPServices.getInstance().getDidNumber(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(ServiceResult<String> stringServiceResult) {
                    super.onPostExecute(stringServiceResult);

                    String loginUsernBrilliant;

                    // Falls back to the stored identity username when the request threw, returned
                    // an empty body or was not OK.
                    if (stringServiceResult != null && !TextUtils.isEmpty(stringServiceResult.getBody()) && stringServiceResult.isOk()) {
                        loginUsernBrilliant = stringServiceResult.getBody();
                    } else {
                        loginUsernBrilliant = ZangiConfigurationService.INSTANCE.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "");

                    }
                    String brilliantDidNumber = ZangiConfigurationService.INSTANCE.getString("DID_NUMBER`com.zalrebex.zangi.core.c.b", "");
                    // Posts the chosen value when no DID number is stored or the stored one
                    // differs from it. When the two are equal nothing is posted, so repeated calls
                    // with an unchanged number stay silent.
                    if (TextUtils.isEmpty(brilliantDidNumber)) {
                        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GET_DID_NUMBERS, loginUsernBrilliant);
                    } else if (!brilliantDidNumber.equals(loginUsernBrilliant)) {
                        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.GET_DID_NUMBERS, loginUsernBrilliant);
                    }
                }
            };
            didTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
        }
    }

    /**
     * Shows the progress view on the calling thread before the task starts, so it must be called
     * on the main thread. Unlike getDocumentStatus, it does not check connectivity before sending
     * the request.
     */
    public static void purchaseNumberDid(RelativeLayout progress_purchase) {
        progress_purchase.setVisibility(View.VISIBLE);
        AsyncTask<Void, Void, ServiceResult<AddDocument>> didPurchaseTask = new AsyncTask<Void, Void, ServiceResult<AddDocument>>() {
            @Override
            protected ServiceResult<AddDocument> doInBackground(Void... params) {
                // Starts as an empty ServiceResult rather than null, and only IOException is
                // caught, so other exceptions leave the background step.
                ServiceResult<AddDocument> result = new ServiceResult<>();
                try {
                    String userID = ZangiEngineUtils.getCurrentRegisteredUserId();
                    result = ZangiHTTPServices.getInstance().didPurchase(userID, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<AddDocument> serviceResultAddDocument) {
                super.onPostExecute(serviceResultAddDocument);
                progress_purchase.setVisibility(View.GONE);
                // Opens the purchase page only when the response has a body with a URL. A missing
                // result, body or URL shows the not-connected toast instead.
                if (serviceResultAddDocument != null && serviceResultAddDocument.getBody() != null && serviceResultAddDocument.getBody().getUrl() != null) {
                    String url = serviceResultAddDocument.getBody().getUrl();
                    openAddDocumentPage(url, MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getString(StringResourceIds.purchase_nuber_text), false);
                } else {
                    progress_purchase.setVisibility(View.GONE);
                    Toast.makeText(MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getString(StringResourceIds.not_connected), Toast.LENGTH_SHORT).show();
                }
            }

        };
        didPurchaseTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Connectivity is checked inside the background step. When offline, the progress view is still
     * shown and then hidden, and the null result ends in the not-connected toast.
     */
    public static void getDocumentStatus(RelativeLayout progress_purchase) {
        AsyncTask<Void, Void, ServiceResult<AddDocument>> didPurchaseTask = new AsyncTask<Void, Void, ServiceResult<AddDocument>>() {
            @Override
            protected void onPreExecute() {
                progress_purchase.setVisibility(View.VISIBLE);
            }

            @Override
            protected ServiceResult<AddDocument> doInBackground(Void... params) {
                ServiceResult<AddDocument> result = null;
                try {
                    String userID = ZangiEngineUtils.getCurrentRegisteredUserId();
                    if (ZangiNetworkService.INSTANCE.isOnline()) {
                        result = ZangiHTTPServices.getInstance().getDocumentStatus(userID, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<AddDocument> serviceResultAddDocument) {
                super.onPostExecute(serviceResultAddDocument);
                progress_purchase.setVisibility(View.GONE);
                // Requires both isOk and a SUCCESS status. A successful response with a null body
                // does nothing. An empty URL is passed on as "", which then reaches
                // openAddDocumentPage's not-connected toast.
                if (serviceResultAddDocument != null && serviceResultAddDocument.getStatus() != null &&
                        serviceResultAddDocument.isOk() && serviceResultAddDocument.getStatus() == ServiceResultEnum.SUCCESS) {
                    AddDocument addDocument = serviceResultAddDocument.getBody();
                    if (addDocument != null) {
                        String url = "";
                        if (!TextUtils.isEmpty(addDocument.getUrl())) {
                            url = addDocument.getUrl();
                        }
                        openAddDocumentPage(url, MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getString(StringResourceIds.add_documents), false);
                    }
                } else {
                    Toast.makeText(MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getString(StringResourceIds.not_connected), Toast.LENGTH_SHORT).show();
                }
            }

        };
        didPurchaseTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Formats the registered user id for the locale and removes plus signs; for example
     * "+37499123456" becomes "37499123456". The result is passed to getUserAuthKey with the device
     * type "zangi", and the address is built later in the String overload.
     */
    public static void generateBAlanceTransferUrl(RelativeLayout progressBarAddCredit) {
        String zangiPhoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        String phoneFormat = ProjectUtils.localeFormatNumber(zangiPhoneNumber);
        if (phoneFormat.startsWith("+")) {
            phoneFormat = phoneFormat.replace("+", "");
        }

        getUserAuthKey(phoneFormat, "zangi", progressBarAddCredit);
    }

    /**
     * When offline no task runs, so the progress view keeps whatever visibility the caller gave
     * it. On completion the view is hidden, and only a non-empty key continues to the URL builder;
     * a null or empty key ends with no message.
     */
    public static void getUserAuthKey(String number, String deviceType, RelativeLayout progressBarAddCredit) {
        if (ZangiNetworkService.INSTANCE.isOnline()) {
            AsyncTask<Void, Void, String> userAuthTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String result = null;
                    try {

                        result = ZangiHTTPServices.getInstance().getUserAuthKey(number, deviceType, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String authKey) {
                    super.onPostExecute(authKey);
                    progressBarAddCredit.setVisibility(View.GONE);

                    if (authKey != null && !TextUtils.isEmpty(authKey)) {
                        generateBAlanceTransferUrl(authKey);
                    }
                }
            };
            userAuthTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
        }
    }

    /**
     * Recomputes the phone number the same way as the RelativeLayout overload instead of taking it
     * as a parameter.
     */
    public static void generateBAlanceTransferUrl(String authKey) {
        String zangiPhoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        String phoneFormat = ProjectUtils.localeFormatNumber(zangiPhoneNumber);
        if (phoneFormat.startsWith("+")) {
            phoneFormat = phoneFormat.replace("+", "");
        }

        String url = "https://payment.example/payments/BalanceTransfer/index?";

        // token: base64 of the phone number, its MD5 and the auth key
        String md5String = ZangiStringUtils.getMD5(phoneFormat);
        // The three parts are joined with no separator. For number N, hash H and key K the token
        // is Base64 of the UTF-8 bytes of N+H+K, and NO_WRAP keeps the result on one line with no
        // newline characters.
        String textToBase64 = phoneFormat + md5String + authKey;

        String encryptedCode = null;
        // UTF-8 is a standard charset, so this catch is not expected to run.
        try {
            encryptedCode = Base64.encodeToString(textToBase64.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays empty when the package lookup fails, so appver is then sent as an empty value.
        String appver = "";
        PackageManager manager = MainApplication.Companion.getMainContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(MainApplication.Companion.getMainContext().getPackageName(), 0);
            appver = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Every value is URL-encoded because Base64 output may contain '+', '/' and '=', which
            // carry meaning in a query string. If encoding throws, url stays as the bare address
            // ending in '?'.
            url = url + "PhoneNumber=" + URLEncoder.encode(phoneFormat, "UTF-8")
                    + "&token=" + URLEncoder.encode(encryptedCode, "UTF-8")
                    + "&appver=" + URLEncoder.encode(appver, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        }

        Log.i("BalanceTransfer","url      "+url.split("\\?", 2)[0]);
        openAddDocumentPage(url, MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.balance_tranfer_fragment_title), false);
    }

    /**
     * Needs no server request, so the page opens at once. Plus signs are removed from the number
     * just as in the balance-transfer builders.
     */
    public static void generateSmsRatesUrl() {
        String zangiPhoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        String phoneFormat = ProjectUtils.localeFormatNumber(zangiPhoneNumber);
        if (phoneFormat.startsWith("+")) {
            phoneFormat = phoneFormat.replace("+", "");
        }

        String url = "https://sms.example/smsgateway/smsrate?";

        try {
            url = url + "PhoneNumber=" + URLEncoder.encode(phoneFormat, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        openAddDocumentPage(url, MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.sms_rates), false);
    }

    /**
     * Packs diagnostics into the help address: connection type, last IP, signaling host,
     * registration state and language. Unlike the other builders, it prepends a plus to the
     * formatted number. didNumber must be non-null, because URLEncoder.encode rejects null.
     */
    public static void generateHelpLinkAndOpen(String didNumber) {
        String helpUrl = ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.APP_LINK.ordinal()) + "/apphelp?";
        String zangiPhoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        String phoneFormat = "+" + ProjectUtils.localeFormatNumber(zangiPhoneNumber);
        String connectionType = "";
        int networkType = ZangiNetworkService.INSTANCE.getActiveNetworkType();
        // Any active network type other than Wi-Fi or mobile is reported as None.
        if (networkType == ConnectivityManager.TYPE_WIFI)
            connectionType = "Wifi";
        else if (networkType == ConnectivityManager.TYPE_MOBILE)
            connectionType = "Mobile Data";
        else
            connectionType = "None";
        String lastIpAddress = ZangiNetworkService.INSTANCE.getLastIpAddress();
        String signalingHost = RegistrationService.INSTANCE.getSignalingHost();
        boolean registered = SignalingService.INSTANCE.isRegistered();
        String regStatus = "FAIL";
        if (registered)
            regStatus = "OK";
        String lang = ZangiConfigurationService.INSTANCE.getString(Constants.LANGUAGE_CODE, "default");
        // The stored value "default" means the app follows the system, so the device locale's
        // language code (for example "en") is sent instead.
        if (lang.equals("default")) {
            Resources res = Resources.getSystem();
            lang = res.getConfiguration().locale.getLanguage();
        }
        try {
            // os is a fixed literal and is not encoded, while every other value is. If encoding
            // throws partway, the parameters appended before that point are kept.
            helpUrl = helpUrl + "phonenumber=" + URLEncoder.encode(phoneFormat, "UTF-8");
            helpUrl = helpUrl + "&did=" + URLEncoder.encode(didNumber, "UTF-8");
            helpUrl = helpUrl + "&os=" + "android";
            helpUrl = helpUrl + "&connection=" + URLEncoder.encode(connectionType, "UTF-8");
            helpUrl = helpUrl + "&ip=" + URLEncoder.encode(lastIpAddress, "UTF-8");
            helpUrl = helpUrl + "&mproxy=" + URLEncoder.encode(signalingHost, "UTF-8");
            helpUrl = helpUrl + "&status=" + URLEncoder.encode(regStatus, "UTF-8");
            helpUrl = helpUrl + "&lang=" + URLEncoder.encode(lang, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        openAddDocumentPage(helpUrl, MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.faq_title), false);
    }

    /**
     * Fetches a page address for the given action and opens it with multiple-file selection
     * enabled. It does not check connectivity first and shows no toast of its own. A null result,
     * null body or empty link only hides the progress view.
     */
    public static void openBriliantGlobalPage(final ViewGroup logUploadProgressBar, final String action, final String title) {
        AsyncTask<Void, Void, ServiceResult<String>> authUrlTask = new AsyncTask<Void, Void, ServiceResult<String>>() {
            @Override
            protected void onPreExecute() {
                logUploadProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected ServiceResult<String> doInBackground(Void... params) {
                ServiceResult<String> result = null;
                try {
                    // Only IOException is caught here; any other exception leaves the background
                    // step.
                    result = ZangiHTTPServices.getInstance().getAddCreditUrl(false, action);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(ServiceResult<String> serviceResult) {
                super.onPostExecute(serviceResult);
                logUploadProgressBar.setVisibility(View.GONE);
                if (serviceResult != null && serviceResult.getBody() != null) {
                    String link = serviceResult.getBody();
                    if (!link.isEmpty()) {
                        openAddDocumentPage(link, MainApplication.Companion.getMainContext(), title, true);
                    }
                }
            }
        };

        authUrlTask.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }
}
