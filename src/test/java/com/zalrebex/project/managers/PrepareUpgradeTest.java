package com.zalrebex.project.managers;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.Pending.Pending;
import com.zalrebex.project.core.Pending.PendingMessageType;
import com.zalrebex.project.core.Pending.PendingType;
import com.zalrebex.project.core.PendingDao.PendingDao;
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A signed-in user's data and database from an older app version are upgraded when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class PrepareUpgradeTest {

    private static Pending pending(String id, PendingMessageType type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msgId", id);
        map.put("to", "37499123456");
        return new Pending(map, System.currentTimeMillis(), id, true, type, PendingType.none);
    }

    @Test
    public void olderDataIsUpgradedAtStart() throws Exception {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000001", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000001", true);
        LoginManager.INSTANCE.setAutoLogin(true);
        // what version 3 of the app left behind
        ZangiConfigurationService.INSTANCE.putInt("PrepareManager_VERSION", 3, true);
        // version 3 still kept delivery receipts in the pending queue
        ContentValues delivery = new ContentValues();
        delivery.put("pending_time", System.currentTimeMillis());
        delivery.put("pending_message_id", "delivery-1");
        delivery.put("pending_message_type", PendingMessageType.delivery.ordinal());
        DatabaseHelper.INSTANCE.getWritableDb().insert("Pending", null, delivery);
        PendingDao.Companion.insert(pending("message-1", PendingMessageType.message));
        // and group ids among the contact numbers
        ContentValues groupNumber = new ContentValues();
        groupNumber.put("e164number", "gid1700000000");
        DatabaseHelper.INSTANCE.getWritableDb().insert("numbers", null, groupNumber);

        assertEquals(1, PendingDao.Companion.get("delivery-1").size());
        assertEquals(1, ContactNumberDao.INSTANCE.getSpoildContactNumbersFromDB().size());

        // and a database of schema 102, which kept each conversation's visibility in t_conversation
        String hidden = "374990" + (System.nanoTime() % 100_000L);
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        db.execSQL("DROP TABLE IF EXISTS tableConversationVisibilityStatus");
        db.execSQL("ALTER TABLE t_conversation ADD COLUMN c_conversation_visibility_status INT DEFAULT 0");
        ContentValues conversation = new ContentValues();
        conversation.put("c_conversation_jid", hidden);
        conversation.put("c_conversation_visibility_status", 1);
        db.insert("t_conversation", null, conversation);
        db.execSQL("PRAGMA user_version = 102");
        DatabaseHelper.INSTANCE.clearDBReferences();

        RuntimeEnvironment.getApplication().onCreate();

        long deadline = System.currentTimeMillis() + 10_000L;
        while (ZangiConfigurationService.INSTANCE.getInt("PrepareManager_VERSION", 0) != PrepareManager.INSTANCE.getPrepareVersion()
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(PrepareManager.INSTANCE.getPrepareVersion(), ZangiConfigurationService.INSTANCE.getInt("PrepareManager_VERSION", 0));
        assertEquals(1, ConversationVisibilityStatusDao.INSTANCE.get(hidden).getVisibilityStatus());
        assertTrue(PendingDao.Companion.get("delivery-1").isEmpty());
        assertEquals(1, PendingDao.Companion.get("message-1").size());
        assertTrue(ContactNumberDao.INSTANCE.getSpoildContactNumbersFromDB().isEmpty());
        assertTrue(MainApplication.Companion.getMainContext().getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
                .getBoolean("SMS_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", false));
    }
}
