/*
 * Process-wide engine built on ZangiEngine. start2 starts the storage, sticker and profile
 * services once, and stop tears services down and cancels all system notifications; mStarted2
 * links the two. Record and screen services are created lazily on first request. A set of active
 * notification ids is kept in a private SharedPreferences file and edited through
 * removeJidFromMaps.
 */
package com.zalrebex.project;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrebex.project.core.managers.NotificationCreator;
import com.zalrebex.project.core.managers.SystemServiceManager;
import com.zalrebex.project.core.services.impl.SignalingService;
import com.zalrebex.project.core.services.impl.SoundService;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;
import com.zalrebex.project.core.services.impl.ZangiStickerServiceImpl;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.push.NotificationController;
import com.zalrebex.project.services.IMediaRecordAndPlayService;
import com.zalrebex.project.services.IScreenService;
import com.zalrebex.project.services.impl.MediaRecordAndPlay;
import com.zalrebex.project.services.impl.ScreenService;

import java.util.Set;

public class Engine extends ZangiEngine {

    private static final String TAG = Engine.class.getCanonicalName();
    /**
     * Typed as ZangiEngine, so getInstance fills it from the holder and casts it back.
     */
    protected static ZangiEngine sInstance;
    private boolean mStarted2;
    private IScreenService mScreenService;
    private volatile IMediaRecordAndPlayService mRecordService;

    public static Engine getInstance() {
        if (sInstance == null) {
            sInstance = InstanceHolder.getInstance2();
        }
        return (Engine)sInstance;
    }

    /**
     * The JVM creates the instance only when this holder class is first used, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private static final Engine instance = new Engine();

        static Engine getInstance2() {
            return instance;
        }
    }
    
    /**
     * Returns null when the set has never been saved.
     */
    private Set<String> getActivNotificationsSet() {
        Context context = MainApplication.Companion.getMainContext();
        SharedPreferences sp = context.getSharedPreferences("ACTIVE_NOTIFICATIONS",Context.MODE_PRIVATE);
        return sp.getStringSet("ACTIVE_NOTIFICATIONS_SET",null);
    }

    /**
     * Clears every key in the file before writing the new set.
     */
    private void setActiveNotification(Set<String> s) {
        Context context = MainApplication.Companion.getMainContext();
        SharedPreferences sp = context.getSharedPreferences("ACTIVE_NOTIFICATIONS",Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.putStringSet("ACTIVE_NOTIFICATIONS_SET", s).apply();
    }

    /**
     * Each start runs even after an earlier one fails, since &= does not short-circuit. mStarted2
     * is set either way, so a later call returns true without retrying.
     */
    public synchronized boolean start2() {
        Log.i(TAG, "Engine start2 success");
        if(mStarted2){
            Log.i(TAG, "Engine start2 mStarted2");
            return true;
        }
        Log.i(TAG, "start2");
        StorageService storage = StorageService.INSTANCE;
        ZangiStickerServiceImpl sticker = ZangiStickerServiceImpl.getInstance();
        ZangiProfileServiceImpl profil = ZangiProfileServiceImpl.getInstance();
        boolean res = true;
        res &= storage.start();
        res &= sticker.start();
        res &= profil.start();
        mStarted2 = true;
        Log.i(TAG, "Engine start2 success");
        return res;
    }

    public boolean ismStarted2() {
        return mStarted2;
    }

    /**
     * Does nothing when start2 has not run. A failed service stop is only logged, and the flag is
     * still cleared so start2 can run again.
     */
    @Override
    public synchronized boolean stop() {
        if (!mStarted2) {
            return true;
        }
        boolean res = true;
        res &= StorageService.INSTANCE.stop();
        res &= SignalingService.INSTANCE.stop();
        res &= SoundService.INSTANCE.stop();
        res &= ZangiProfileServiceImpl.getInstance().stop();
        if (!res) {
            Log.e(TAG, "Failed to stop services");
        }
        if(SystemServiceManager.INSTANCE.getNotificationManager() != null){
            SystemServiceManager.INSTANCE.getNotificationManager().cancelAll();
        }
        mStarted2 = false;
        return res;
    }

    public void clearAllNotif() {
        NotificationController.INSTANCE.removeAllNotifications();
    }

    /**
     * Leaves preferences untouched when no set has been stored.
     */
    public void removeJidFromMaps(String jid) {
        Set<String> s = getActivNotificationsSet();
        if (s!=null) {
            s.remove(jid);
            setActiveNotification(s);
        }
    }

    public void getNetworkKickAlarm(String message) {
        NotificationCreator.INSTANCE.showNetworkKickAlarmNotificationObject(MainApplication.Companion.getMainContext());
    }

    /**
     * Double-checked locking: the volatile field is read into a local once so the usual path takes
     * no lock, and it is checked again under the lock so only one instance gets created.
     */
    public IMediaRecordAndPlayService getRecordService() {
        IMediaRecordAndPlayService recordServiceReference = mRecordService;

        if (recordServiceReference == null) {
            synchronized(Engine.class) {
                recordServiceReference = mRecordService;
                if (recordServiceReference == null) {
                    recordServiceReference = new MediaRecordAndPlay(MainApplication.Companion.getMainContext());
                    mRecordService = recordServiceReference;
                }
            }
        }

        return recordServiceReference;
    }

    /**
     * Reports STOP_RECORDING when no record service exists yet, without creating one.
     */
    public MediaRecordAndPlay.MediaState getRecordServiceState() {
        if (mRecordService != null) {
            return mRecordService.getMediaRecordState();
        }
        else {
            return MediaRecordAndPlay.MediaState.STOP_RECORDING;
        }
    }

    /**
     * Created on first call and reused afterwards.
     */
    public IScreenService getScreenService() {
        if (mScreenService == null) {
            mScreenService = new ScreenService();
        }
        return mScreenService;
    }

    public void networkChange() {
        SignalingService.INSTANCE.networkChange();
    }
}
