/*
 * Drives registration with the native engine through the ProjectWrapperHolder singleton: start
 * gathers the app version, device model and three config URLs and passes them with the caller's
 * settings, while reconnect, unRegister and stop forward directly. Results become booleans, with
 * start, stop and unRegister treating 0 as success and reconnect treating any positive value as
 * success. start, reconnect and unRegister are synchronized on the session; stop is not, and it
 * also halts the invite handler thread whatever the native result.
 */
package com.zalrebex.project.core.wrapper;

import android.content.pm.PackageManager;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.managers.DeviceManager;
import com.zalrebex.project.core.utils.Log;

public class RegistrationSession extends RtmpSession {

    private final static String TAG = RegistrationSession.class.getCanonicalName();

    public synchronized boolean reconnect(int expires) {
        Log.i(TAG, "!!!!!AppWrapper.reconnect start");
        boolean result = ProjectWrapperHolder.INSTANCE.reconnect(expires) > 0;
        Log.i(TAG, "!!!!!AppWrapper.reconnect end result=" + result);
        return result;
    }

    public synchronized boolean start(String userName, int expires, String password, String proxy, String transport, String authUserName, int level, int afterTransferTimerout, boolean mediaStreaming, boolean rateAlwaysVisible, boolean selfAuthorized) {
        Log.i(TAG, "bkMode=" + selfAuthorized);
        // Receives the app's versionName from the package manager and stays empty if the lookup
        // throws NameNotFoundException.
        String packageName = "";
        try {
            packageName = MainApplication.Companion.getMainContext().getPackageManager().getPackageInfo(MainApplication.Companion.getMainContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String deviceModel = DeviceManager.INSTANCE.getModelSDKString();

        // Config URLs are looked up by UrlConfigType ordinal, and each boolean is passed as 1 or
        // 0, so mediaStreaming true becomes 1.
        int start = ProjectWrapperHolder.INSTANCE.start(userName, expires, password, proxy, transport, authUserName,
                "",
                ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.ENGINE_VERSION.ordinal()),
                deviceModel,
                packageName,
                ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PREFIX.ordinal()),
                ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.PROTIME_SIP.ordinal()),
                level, afterTransferTimerout, mediaStreaming ? 1 : 0, rateAlwaysVisible ? 1 : 0, selfAuthorized ? 1 : 0);

        Log.d(TAG, "start result is" + start);
        Log.d(TAG, "start result is" + start);
        return start == 0;
    }

    public boolean stop() {
        int stop = ProjectWrapperHolder.INSTANCE.stop();
        ProjectWrapper.InviteHandlerThread.stopHandler();
        Log.d(TAG, "stop result is" + stop);
        return stop == 0;
    }

    public synchronized boolean unRegister(boolean register) {
        Log.i(TAG, "!!!!!AppWrapper.unRegister");
        return ProjectWrapperHolder.INSTANCE.unRegister(register) == 0;
    }
}
