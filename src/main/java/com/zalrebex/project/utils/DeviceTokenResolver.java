/*
 * Gets a Firebase Cloud Messaging token and registers it with the app's server on a background
 * thread, with up to ten attempts. A stored token is reused only while the saved app version code,
 * SDK level and expiry still hold; otherwise a fresh token is requested. After a successful server
 * call, the token, both versions and a one-day expiry are written to the configuration service,
 * which the next check reads.
 */
package com.zalrebex.project.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zalrebex.project.core.managers.DeviceManager;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.RequestMonitor;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiConfigurationEntry;
import com.zalrebex.project.managers.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class DeviceTokenResolver {
    final private static String TAG = DeviceTokenResolver.class.getCanonicalName();

    /**
     * 86,400,000 ms, which is one day; the int product fits before it widens to long.
     */
    final public static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 60 * 60 * 24;

    /**
     * Below Android M it logs when Play services are unavailable. It then starts the registration
     * thread and returns at once; a failed check never stops the thread from starting.
     */
    public static void checkAndRegisterDeviceToken(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            } else {
                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
                if (resultCode != ConnectionResult.SUCCESS) {
                    Log.e(TAG, "GOOGLE PLAY SERVICES CONNECTION FAILURE");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GOOGLE PLAY SERVICES CONNECTION FAILURE " + e.getMessage());
        }

        (new Thread("FCM Register Push") {
            // The wait after attempt n is retryDelay * n, so 10 s, 20 s and so on up to 100 s,
            // which is 550 s if all ten attempts run.
            long retryDelay = 10000;
            int repeatTimes = 0;

            @Override
            public void run() {
                String regId = null;
                String existRegId = getExistingDeviceToken(context);

                if (existRegId == null) {
                    regId = getNewDeviceToken();
                } else {
                    regId = existRegId;
                }

                Log.i(TAG, "FCM Register Push Thread start");

                // Each pass does one of three things. With no token held, it fetches one. With
                // auto-login on, it sends the token, and a failed send swaps in a fresh token for
                // the next pass. With auto-login off and a token held, the pass only waits.
                for (int i = 0; i < 10; i++) {
                    boolean valid = LoginManager.INSTANCE.getAutoLogin();
                    repeatTimes++;

                    if (regId == null) {
                        regId = getNewDeviceToken();
                    } else if (valid) {
                        ServiceResult<String> pushId = saveNewDeviceToken(context, regId);
                        if (pushId == null || !pushId.isOk()) {
                            regId = getNewDeviceToken();
                            Log.i(TAG, "FCM device ID NOT registered!!!!!");
                        } else {
                            Log.i(TAG, "FCM device ID Successfully registered");
                            break;
                        }
                    }
                    // The wait is on the thread object's own monitor, so it acts as a timed pause;
                    // an interrupt is printed and the loop goes on.
                    synchronized (this) {
                        try {
                            wait(retryDelay * repeatTimes);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

                Log.i(TAG, "FCM Register Push Thread stop");
            }
        }).start();
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns null when nothing is stored, or when the stored app version, SDK level or expiry
     * marks the token as stale.
     */
    private static String getExistingDeviceToken(Context context) {
        ZangiConfigurationService configurationService = ZangiConfigurationService.INSTANCE;

        String regId = configurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null);
        if (regId == null) {
            Log.i(TAG, "Registration not found.");
        } else {
            // The Integer.MIN_VALUE defaults differ from the -1 lookup-failure value and from the
            // SDK level, so a missing entry fails the comparison below.
            int registeredVersion = configurationService.getInt(ZangiConfigurationEntry.PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int lastSdkVersion = configurationService.getInt(ZangiConfigurationEntry.PROPERTY_LAST_SDK_VERSION, Integer.MIN_VALUE);

            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion || lastSdkVersion != Build.VERSION.SDK_INT || isRegistrationExpired()) {
                Log.i(TAG, "App version changed or registration expired.");
                regId = null;
            }
        }
        Log.i(TAG, "FCM reg ID from config service=" + regId);
        return regId;
    }

    /**
     * Blocks the calling thread on the monitor until the completion listener stores the token and
     * notifies. Returns null if requesting the token throws.
     */
    private static String getNewDeviceToken() {
        final RequestMonitor monitor = new RequestMonitor();
        // A one-element array lets the anonymous listener write the token back into this method.
        final String[] refreshedToken = {null};

        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.e(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    refreshedToken[0] = token;
                    monitor.notifyObj();
                }

            });
            // Skips the wait when the listener has already stored the token before this check.
            if (refreshedToken[0] == null) {
                monitor.waitObj();
            }
        } catch (Exception e) {
            Log.e(TAG, "FCM.getToken failed\n" + e.getMessage());
        }

        Log.i(TAG, "Device registered, reg ID from FCM=" + refreshedToken[0]);

        return refreshedToken[0];
    }

    private static boolean isRegistrationExpired() {
        // A missing entry defaults to -1, which the current time always exceeds, so an unknown
        // expiry counts as expired.
        long expirationTime = ZangiConfigurationService.INSTANCE.getLong(ZangiConfigurationEntry.PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
        return System.currentTimeMillis() > expirationTime;
    }

    /**
     * Sends the token to the server and returns the response, or null if the request threw
     * IOException. On an OK response only, it saves the token, the versions and a new expiry.
     */
    private static ServiceResult<String> saveNewDeviceToken(Context context, String regId) {
        ServiceResult<String> serverResp = null;
        final int appVersion = getAppVersion(context);
        try {
            Log.i(TAG, "AppHTTPServices.getInstance().registerPushNotification(regId)");
            String udid = ZangiConfigurationService.INSTANCE.getString("PHONE_UDID.com.beint.zangi.core.c.b", null);
            serverResp = ZangiHTTPServices.getInstance().registerPushNotification(regId, "4.6.9", DeviceManager.INSTANCE.getModelSDKString(), "2.8.5", udid);
        } catch (IOException ex) {
            Log.i(TAG, "Unable register GCM ID to App");
        }

        if (serverResp != null && serverResp.isOk()) {
            Log.i(TAG, "GCM Saving regId=" + " on app version " + appVersion);

            ZangiConfigurationService.INSTANCE.putString(ZangiConfigurationEntry.PROPERTY_REG_ID, regId, true);

            // A -1 from a failed lookup is not saved, which leaves any earlier stored version in
            // place.
            if (appVersion != -1) {
                ZangiConfigurationService.INSTANCE.putInt(ZangiConfigurationEntry.PROPERTY_APP_VERSION, appVersion, true);
            }
            ZangiConfigurationService.INSTANCE.putInt(ZangiConfigurationEntry.PROPERTY_LAST_SDK_VERSION, Build.VERSION.SDK_INT, true);
            // For example, a save at time T makes isRegistrationExpired true once the clock passes
            // T + 86,400,000.
            long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

            Log.i(TAG, "GCM Saved regId=" + ZangiConfigurationService.INSTANCE.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null));

            ZangiConfigurationService.INSTANCE.putLong(ZangiConfigurationEntry.PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime, true);
        }
        return serverResp;
    }
}
