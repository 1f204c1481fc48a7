/*
 * Singleton service for the call history: it stores new call records, clears them, and groups
 * stored records for display. addRecent fills in the E.164 number before saving, and for a newly
 * saved missed call it bumps the missed-call badge. It may also raise a local missed-call
 * notification. getRecentGroupList walks the stored list in order and folds consecutive records
 * into ZangiRecentGroup objects, each one seeded from its first record by createNewGroup.
 */
package com.zalrebex.project.core.services.impl;

import android.content.Context;
import android.content.Intent;

import com.zalrebex.project.MainActivity;
import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.recent.RecentStatus;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.recent.ZangiRecentGroup;
import com.zalrebex.project.core.services.BadgeManager;
import com.zalrebex.project.core.services.IZangiRecentService;
import com.zalrebex.project.core.signal.AVSession;
import com.zalrebex.project.core.utils.ZangiDateTimeUtils;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.managers.SignalingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZangiRecentService extends BaseService implements IZangiRecentService {
    private final String TAG = ZangiRecentService.class.getCanonicalName();

    public static ZangiRecentService getInstance() {
        return ZangiRecentService.InstanceHolder.INSTANCE.getInstance();
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    /**
     * Always returns null.
     */
    public ZangiRecent getRecentInfo() {
        return null;
    }

    /**
     * Returns false for a null record, or for one whose call id is already stored, so a call is
     * never added twice.
     */
    public boolean addRecent(ZangiRecent recent, boolean pushEnabled, String sessionId) {
        if (recent == null) {
            return false;
        } else if (StorageService.INSTANCE.isRecentExist(recent.getCallId())) {
            return false;
        } else {
            String number = recent.getDisplayNumber();
            String zipCode = ZangiEngineUtils.getZipCode();
            // The E.164 form is derived from the display number and the device zip code before the
            // record is saved.
            String e164FullNumber = ZangiEngineUtils.getE164(number, zipCode, true);
            recent.setE164Number(e164FullNumber);
            boolean result = StorageService.INSTANCE.addRecent(recent);
            // The missed-call push is attempted only after a successful insert, for both single
            // and group missed calls.
            if ((recent.getStatus() == RecentStatus.MISSED || recent.getStatus() == RecentStatus.MISSED_GROUP_CALL) && result) {
                this.showLocalMissedPush(recent, pushEnabled, sessionId);
            }

            return result;
        }
    }

    public void removeRecent(String callId) {
        StorageService.INSTANCE.removeRecent(callId);
    }

    public void removeAll() {
        // The badge is reset and a badge broadcast sent before the records are deleted.
        BadgeManager.INSTANCE.setMissedCallsCount(0);
        Intent intent = new Intent("com.brilliant.connect.com.bd.ScreenRecent.badge");
        MainApplication.Companion.getMainContext().sendBroadcast(intent);
        StorageService.INSTANCE.removeAllRecents();
    }

    private ZangiRecentGroup createNewGroup(String number, ZangiRecent _recent) {
        // The group's display fields, status and date come from the first record placed in it;
        // later records do not change them.
        ZangiRecentGroup recentGroup = new ZangiRecentGroup();
        String displayNumber = _recent.getDisplayNumber();
        recentGroup.setDisplayNumber(displayNumber);
        String email = _recent.getEmail();
        recentGroup.setDisplayEmail(email);

        RecentStatus status = _recent.getStatus();
        recentGroup.setStatus(status);
        recentGroup.setDate(_recent.getStartTime());
        recentGroup.setNetworkId(_recent.getNetworkId());
        String networkCallName = _recent.getNetworkCallName();
        recentGroup.setNetworkCallName(networkCallName);
        // Prefer the running activity as context, otherwise fall back to the application context.
        MainActivity.Companion companion = MainActivity.Companion;
        Context context = companion.getInstance() != null && companion.getInstance().get() != null
                ? (Context) companion.getInstance().get() : MainApplication.Companion.getMainContext();
        String dateString = ZangiDateTimeUtils.getRecentInfoTDateAndTime(recentGroup.getDate(), context);
        recentGroup.setDateString(dateString);
        boolean backTermination = _recent.isBackTermination();
        recentGroup.setBackTermination(backTermination);
        return recentGroup;
    }

    // Consecutive calls of the same number (or group call) on the same day share one group;
    // a missed call is not grouped together with a call of another status.
    public List<ZangiRecentGroup> getRecentGroupList(boolean missedOnly) {
        List<ZangiRecentGroup> recentGroupList = new ArrayList<>();
        List<ZangiRecent> list = missedOnly ? StorageService.INSTANCE.getRecentMissedHistory() : this.getRecentHistory();
        String number = null;
        ZangiRecentGroup group = null;
        RecentStatus lastStatus = null;
        Date lastDate = null;
        ZangiEngineUtils.getZipCode();

        for (ZangiRecent obj : list) {
            String e164Number = obj.getE164Number();
            // A conference call is keyed by its display number instead of an E.164 number.
            if (obj.isConferenceCall()) {
                e164Number = obj.getDisplayNumber();
            }

            // Taken before any add in this step, so currentIndex - 1 is always the current last
            // group.
            int currentIndex = recentGroupList.size();
            if (group == null) {
                group = this.createNewGroup(e164Number, obj);
                recentGroupList.add(group);
                lastDate = new Date(obj.getStartTime());
            } else {
                // The comparison number is read from the first group only once; after that it is
                // refreshed whenever a new group starts.
                if (number == null) {
                    number = group.getE164NumberOrConferenceId();
                }

                Date currentDate = new Date(obj.getStartTime());
                // Compares calendar day, month and year in the default time zone; for example,
                // 23:50 and 00:10 the next day fall into different groups.
                boolean date = lastDate != null && currentDate.getDate() == lastDate.getDate()
                        && currentDate.getMonth() == lastDate.getMonth() && currentDate.getYear() == lastDate.getYear();

                boolean sameGroup;
                // Group-call records match on the group's field uid and the same status id; other
                // records match on the number.
                if (obj.getGroupFiledUid() != null && !obj.getGroupFiledUid().isEmpty()) {
                    sameGroup = group.getGroup() != null && group.getGroup().getFiledUid() != null
                            && group.getGroup().getFiledUid().equals(obj.getGroupFiledUid())
                            && group.getStatus().getId() == obj.getStatus().getId();
                } else {
                    sameGroup = e164Number != null && e164Number.equals(number);
                }

                // A change between missed and not missed breaks the group; for example, missed,
                // missed, then a non-missed call from one number on one day gives groups of two
                // and one.
                boolean keepGroup = false;
                if (sameGroup && date) {
                    keepGroup = true;
                    RecentStatus status = obj.getStatus();
                    if (status != null && status.equals(RecentStatus.MISSED)
                            && lastStatus != null && !lastStatus.equals(RecentStatus.MISSED)) {
                        keepGroup = false;
                    } else if (status != null && !status.equals(RecentStatus.MISSED)
                            && lastStatus != null && lastStatus.equals(RecentStatus.MISSED)) {
                        keepGroup = false;
                    }
                }

                if (keepGroup) {
                    // Merging leaves the group unchanged; lastDate is also kept, so each record's
                    // day is compared with the day of the group's first record.
                    group = recentGroupList.get(currentIndex - 1);
                } else {
                    group = this.createNewGroup(e164Number, obj);
                    recentGroupList.add(group);
                    lastDate = new Date(obj.getStartTime());
                    number = group.getE164NumberOrConferenceId();
                }
            }

            // Recorded after every record, so the next step compares against the immediately
            // preceding record whether or not it started a group.
            lastStatus = obj.getStatus();
            group.addRecent(obj);
        }

        return recentGroupList;
    }

    public List<ZangiRecent> getRecentHistory() {
        return StorageService.INSTANCE.getRecentHistory();
    }

    public void showLocalMissedPush(ZangiRecent recent, boolean pushEnabled, String sessionId) {
        // The badge count is raised even when push is disabled.
        BadgeManager.INSTANCE.setMissedCallsCount(BadgeManager.INSTANCE.getMissedCallsCount() + 1);
        if (pushEnabled) {
            AVSession session = AVSession.Companion.getSession(sessionId);
            // No notification is shown if the session with this id exists and was hung up from the
            // call screen; with no matching session, the notification is still sent.
            if (session != null && session.getHangUpCallInScreen()) {
                return;
            }

            SignalingManager.INSTANCE.missedPushNotify(recent);
        }

    }

    /**
     * Lazy singleton holder: the static block runs once when INSTANCE is first used.
     */
    private static final class InstanceHolder {
        public static final ZangiRecentService.InstanceHolder INSTANCE;
        private static final ZangiRecentService instance;

        public final ZangiRecentService getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }

        static {
            ZangiRecentService.InstanceHolder holder = new ZangiRecentService.InstanceHolder();
            INSTANCE = holder;
            instance = new ZangiRecentService();
        }
    }
}
