/*
 * Singleton service that keeps conversation mutes in StorageService and expires the timed ones.
 * muteConversation and unMuteConversation write or delete a stored Mute and post a MUTE_CHANGED
 * notification through NotificationCenter. Reads go through getMute, which passes the stored row
 * through checkMuteState; that deletes an expired timed mute and announces it as unmuted. A shared
 * Timer, created lazily by either startMuteCheckTimer and cleared by stopMuteCheckTimer, re-checks
 * every stored mute every two seconds. It cancels itself once nothing is left to expire.
 */
package com.zalrebex.project.core.services.impl;

import android.content.Intent;

import com.zalrebex.project.core.model.mute.Mute;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.IZangiMuteService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.core.utils.ZangiStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZangiMuteService extends BaseService implements IZangiMuteService {
    private final String TAG = ZangiMuteService.class.getCanonicalName();
    /**
     * Shared by both start methods and stopMuteCheckTimer; null means no check timer is running,
     * and a non-null value blocks creating a second one.
     */
    Timer checkTimer = null;

    public static ZangiMuteService getInstance() {
        return ZangiMuteService.InstanceHolder.INSTANCE.getInstance();
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    // Returns the mute if it is still active; an expired or unknown mute is deleted and announced as unmuted.
    private Mute checkMuteState(Mute mute) {
        if (mute == null) {
            return null;
        } else {
            long muted = mute.getMutedTime();
            long interval = mute.getMutedInterval();
            long currentTime = this.getCurrentTime();
            Mute.MuteType muteType = mute.getMuteType();
            Mute result;
            switch(muteType) {
                case MUTED_15_MIN:
                case MUTED_60_MIN:
                case MUTED_24_HRS:
                case MUTED_8_HRS:
                    // Times are compared in milliseconds against System.currentTimeMillis; for
                    // example, muted at 1,000,000 with an interval of 900,000 stays active until
                    // 1,900,000.
                    if (muted + interval > currentTime) {
                        result = mute;
                    } else {
                        // The notification goes out before the row is deleted, and it carries the
                        // mute's own conversation id.
                        this.broadcastMute(mute, mute.getConvId(), Mute.MuteType.NOT_MUTED);
                        StorageService.INSTANCE.deleteMute(mute);
                        result = null;
                    }
                    break;
                case MUTED_FOREVER:
                    result = mute;
                    break;
                // Every other mute type, including NOT_MUTED, is treated as not active, so its
                // stored row is removed.
                default:
                    this.broadcastMute(mute, mute.getConvId(), Mute.MuteType.NOT_MUTED);
                    StorageService.INSTANCE.deleteMute(mute);
                    result = null;
            }

            return result;
        }
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Unlike getMute, this returns the stored type without checking expiry, so an expired timed
     * mute still reports its type until it is deleted.
     */
    public Mute.MuteType getMutedType(String jid) {
        if (ZangiStringUtils.isNullOrEmpty(jid)) {
            return null;
        } else {
            // Mutes are stored under the number taken from the jid without a leading plus.
            String number = ZangiEngineUtils.getNumberFromJidWithoutPlus(jid);
            Mute mute = StorageService.INSTANCE.getMuteByStrId(number);
            return mute == null ? null : mute.getMuteType();
        }
    }

    public Mute getMute(String jid) {
        if (ZangiStringUtils.isNullOrEmpty(jid)) {
            return null;
        } else {
            String number = ZangiEngineUtils.getNumberFromJidWithoutPlus(jid);
            Mute mute = StorageService.INSTANCE.getMuteByStrId(number);
            return this.checkMuteState(mute);
        }
    }

    /**
     * Both Conversation overloads return null for a null conversation and otherwise look up its
     * jid.
     */
    public Mute getMute(Conversation conv) {
        if (conv == null) {
            return null;
        } else {
            String jid = conv.getConversationJid();
            return this.getMute(jid);
        }
    }

    public Mute.MuteType getMutedType(Conversation conv) {
        if (conv == null) {
            return null;
        } else {
            String jid = conv.getConversationJid();
            return this.getMutedType(jid);
        }
    }

    /**
     * Personal conversations are never muted here; the new mute records the current time as its
     * start.
     */
    public boolean muteConversation(final Conversation conv, Mute.MuteType mutyType) {
        if (conv.isPersonal()) {
            return false;
        } else {
            long currentTime = this.getCurrentTime();
            Mute.MuteType muteType = mutyType;
            Mute mute = Mute.createMuteByConversation(conv, muteType, currentTime);
            if (mute == null) {
                return false;
            } else {
                // Insert-or-update means muting again replaces the earlier mute and restarts its
                // countdown.
                boolean resutl = StorageService.INSTANCE.insertOrUpdateMute(mute);
                if (resutl) {
                    conv.setCurrentMute(mute);
                    muteType = mutyType;
                    this.broadcastMute(mute, conv.getConversationFildId(), muteType);
                }

                // The check timer is started whether or not the store succeeded; if a timer
                // already exists, the call does nothing.
                this.startMuteCheckTimer(conv);
                return resutl;
            }
        }
    }

    public boolean unMuteConversation(Conversation conv) {
        if (conv.isPersonal()) {
            return false;
        } else {
            // A NOT_MUTED Mute is built only to identify the stored row to delete.
            Mute.MuteType muteType = Mute.MuteType.NOT_MUTED;
            long currentTime = this.getCurrentTime();
            Mute mute = Mute.createMuteByConversation(conv, muteType, currentTime);
            if (mute == null) {
                return false;
            } else {
                boolean resutl = StorageService.INSTANCE.deleteMute(mute);
                if (resutl) {
                    conv.setCurrentMute((Mute)null);
                    this.broadcastMute(mute, conv.getConversationFildId(), muteType);
                }

                return resutl;
            }
        }
    }

    /**
     * The Intent is used only as a payload for NotificationCenter; tillWhen is 0 when no mute is
     * given.
     */
    private void broadcastMute(Mute mute, Long convId, Mute.MuteType type) {
        Intent intent = new Intent("com.brilliant.connect.com.bd.MUTE_CHANGED");
        intent.putExtra("com.brilliant.connect.com.bd.MUTE_CHANGED_TYPE", type);
        intent.putExtra("com.brilliant.connect.com.bd.MUTE_CHANGED_CONVID", convId);
        long tillWhen = mute != null ? mute.getWhenMuteEnding() : 0L;
        intent.putExtra("com.brilliant.connect.com.bd.MUTE_CHANGED_TILL_WHEN", tillWhen);

        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.MUTE_CHANGED, intent);
    }

    /**
     * The timer's first run comes two seconds after creation and then repeats every two seconds.
     */
    public void startMuteCheckTimer(Conversation _conv) {
        if (this.checkTimer == null) {
            this.checkTimer = new Timer();
            Log.i(this.TAG, "mute timer create");
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    Log.i(ZangiMuteService.this.TAG, "mute timer tick");
                    List<Mute> mutes = StorageService.INSTANCE.getAllMutes();
                    ArrayList<Mute> tmp = new ArrayList<>();

                    for (Mute mute : mutes) {
                        if (mute != null) {
                            ZangiMuteService.this.checkMuteState(mute);
                            // checkMuteState does not change the in-memory type, so an expired
                            // timed mute still counts on this tick; the timer stops on a later
                            // tick, once storage no longer returns it.
                            if (mute.getMuteType() != Mute.MuteType.MUTED_FOREVER) {
                                tmp.add(mute);
                            }
                        }
                    }

                    // Only mutes that can expire keep this timer alive; for example, a list
                    // holding only MUTED_FOREVER entries stops it.
                    if (tmp.size() <= 0) {
                        ZangiMuteService.this.stopMuteCheckTimer();
                    }
                }
            };
            this.checkTimer.schedule(timerTask, 2000L, 2000L);
        }

    }

    /**
     * Unlike the overload above, this one stops only when storage holds no mutes at all, so a
     * forever mute keeps it ticking.
     */
    public void startMuteCheckTimer() {
        if (this.checkTimer == null) {
            this.checkTimer = new Timer();
            Log.i(this.TAG, "mute timer create");
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    List<Mute> mutes = StorageService.INSTANCE.getAllMutes();

                    for (Mute mute : mutes) {
                        if (mute != null) {
                            ZangiMuteService.this.checkMuteState(mute);
                        }
                    }

                    if (mutes.size() <= 0) {
                        ZangiMuteService.this.stopMuteCheckTimer();
                    }
                }
            };
            this.checkTimer.schedule(timerTask, 2000L, 2000L);
        }

    }

    /**
     * Timer.cancel makes the Timer unusable, so the field is nulled and the next start call builds
     * a new one.
     */
    public synchronized void stopMuteCheckTimer() {
        if (this.checkTimer != null) {
            Log.i(this.TAG, "mute timer destroy");
            this.checkTimer.cancel();
            this.checkTimer = null;
        }

    }

    /**
     * Lazy singleton holder: the static block runs once when INSTANCE is first used.
     */
    private static final class InstanceHolder {
        public static final ZangiMuteService.InstanceHolder INSTANCE;
        private static final ZangiMuteService instance;

        public final ZangiMuteService getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }

        static {
            ZangiMuteService.InstanceHolder holder = new ZangiMuteService.InstanceHolder();
            INSTANCE = holder;
            instance = new ZangiMuteService();
        }
    }

    public interface OnMuteFinishedCallback {
        void onMuteFinished(boolean finished);
    }
}
