/*
 * Tracks when a message with a limited lifetime started and deletes the message once the
 * configured keep period has passed. checkLiveDurationTimes reads the LIVE_DURATION_SETTINGS
 * value, loads every stored message that carries a LiveDuration and checks each in turn; an
 * expired entry makes StorageService delete its message by msgId. Instances come from a start time
 * and a message id, or from a cursor row.
 */
package com.zalrebex.project.core.model.sms;

import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ObjectType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveDuration implements Serializable, Comparable<LiveDuration>, ObjectType {

    private final static String TAG = LiveDuration.class.getSimpleName();
    private long id;
    private String msgId;
    private long startTime;

    public LiveDuration(long startTime, String msgId) {
        this.startTime = startTime;
        this.msgId = msgId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setLiveDurationTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLiveDurationTime() {
        return startTime;
    }

    /**
     * Entry point for the sweep; it returns before touching storage when the setting is FOREVER,
     * which is also its default, and when no message has a LiveDuration.
     */
    public static void checkLiveDurationTimes() {
        long duration = ZangiConfigurationService.INSTANCE.getLong("LIVE_DURATION_SETTINGS", KeepMediaEnums.FOREVER.value);
        if (duration == KeepMediaEnums.FOREVER.value) {
            return;
        }
        List<LiveDuration> liveDurationList = getLiveDurationList();
        Log.w(TAG, "checkLiveDurationTimes /size: " + liveDurationList.size());
        if (liveDurationList.size() == 0) {
            return;
        }
        for (LiveDuration liveDuration : liveDurationList) {
            checkLiveDurationTime(liveDuration);
        }
    }

    private static void checkLiveDurationTime(final LiveDuration liveDuration) {
        // The setting is read again for each entry, so a change to FOREVER partway through stops
        // the remaining deletions.
        long duration = ZangiConfigurationService.INSTANCE.getLong("LIVE_DURATION_SETTINGS", KeepMediaEnums.FOREVER.value);
        if (duration == KeepMediaEnums.FOREVER.value) {
            return;
        }
        Log.w(TAG, "liveDuration: " + liveDuration.getLiveDurationTime());
        // Zero counts as expired, so an entry exactly at the keep period is deleted.
        long diff = getLiveDurationEndTimeInterval(liveDuration, duration);

        if (diff <= 0) {
            deleteLiveDuration(liveDuration);
        }
    }

    private static void deleteLiveDuration(LiveDuration liveDuration) {
        Log.w(TAG, "deleteLiveDuration");
        StorageService.INSTANCE.deleteMessage(liveDuration.getMsgId());
    }

    /**
     * Returns the time left: duration minus the absolute gap between now in seconds and the start
     * time; the Date objects give back the same longs they wrap. Example: duration 259200, now
     * 1000000, start 700000 gives a gap of 300000 and a result of -40800, so the message is
     * deleted. Math.abs treats a start after now the same as one before it.
     */
    private static long getLiveDurationEndTimeInterval(LiveDuration liveDuration, long duration) {
        long currentSecond = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long msisdnCreatedTime = liveDuration.getLiveDurationTime();
        Date currentDate = new Date(currentSecond);
        Date msisdnDate = new Date(msisdnCreatedTime);
        long diff = currentDate.getTime() - msisdnDate.getTime();
        return duration - Math.abs(diff);
    }

    private static List<LiveDuration> getLiveDurationList() {
        List<ZangiMessage> messages =  StorageService.INSTANCE.getMessagesWithLiveDuration();
        Log.w(TAG, "message.getLiveDuration()   allFilesConversations: " + messages.size());
        List<LiveDuration> ret = new ArrayList<>();
        for (ZangiMessage zangiMessage : messages) {
            // Messages without a LiveDuration are skipped, so the list can be shorter than the
            // count logged above.
            if (zangiMessage.getLiveDuration() != null) {
                ret.add(zangiMessage.getLiveDuration());
            }
        }
        return ret;
    }


    @Override
    public String toString() {
        return "LiveDuration {  id = '" + msgId +
                "'  msgId = '" + msgId + '\'' +
                ", liveDurationTime = '" + startTime +
                '}';
    }

    /**
     * 259200 is 3 × 86400, so THREE_DAY, ONE_WEEK and ONE_MONTH read as 3, 7 and 30 days in
     * seconds; FOREVER's -1 turns the sweep off.
     */
    public enum KeepMediaEnums {
        THREE_DAY(259200L),
        ONE_WEEK(604800L),
        ONE_MONTH(259200L * 10),
        FOREVER( -1L);

        public Long value;

        KeepMediaEnums(Long value) {
            this.value = value;
        }

    }

    /**
     * Fills the fields from the cursor's current row by column name; fromIndex holds the time
     * column and contactIndex the message id column.
     */
    public LiveDuration(ZCursor cursor) {
        int idIndex = cursor.getColumnIndex("message_live_duration_id");
        int fromIndex = cursor.getColumnIndex("message_live_duration_time");
        int contactIndex = cursor.getColumnIndex("message_live_duration_msg_id");
        setId(cursor.getLong(idIndex));
        setLiveDurationTime(cursor.getLong(fromIndex));
        setMsgId(cursor.getString(contactIndex));

    }

    @Override
    public int compareTo(LiveDuration o) {
        return 0;
    }

    @Override
    public ObjTypesEnum getType() {
        return null;
    }
}
