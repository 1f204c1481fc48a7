/*
 * Creates and migrates the app's local SQLite schema as a subclass of ZSQLiteOpenHelper. onCreate
 * builds the tables in their current column layout, adds the relID column and then the indexes.
 * onUpgrade walks a chain of "oldVersion < N" blocks in ascending order, so a database several
 * versions behind runs every later block in one call. Both paths share the private create helpers
 * and the guarded addColumn, createIndex and isFieldExist helpers, which let a step repeat without
 * a duplicate-column error. Some upgrade steps also rewrite stored rows (message types and
 * statuses, member roles, conversation identifiers), or touch files, preferences and settings
 * outside the database.
 */
package com.zalrebex.project.core.dataaccess

import android.content.ContentValues
import android.content.Context

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataBase.MessageReactionDao
import com.zalrebex.project.core.dataBase.SignalingHostDao
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.dataaccess.openHelper.ZSQLiteOpenHelper
import com.zalrebex.project.core.emojiArrays.EmojiUS
import com.zalrebex.project.core.emojiArrays.EmojiUsModel
import com.zalrebex.project.core.fileWorker.DataBase.Dao.FileWorkerDao
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.BackgroundServiceImpl
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils

import java.io.File
import java.lang.reflect.Type
import java.util.TreeMap

import com.google.gson.reflect.TypeToken

import com.google.gson.Gson

/**
 * Passes the database name, DATABASE_VERSION from the companion and the AppUserManager.isEncrypted
 * value read at construction time to ZSQLiteOpenHelper; onCreate and onUpgrade below override its
 * callbacks.
 */
class DBConnector(context: Context, name: String) : ZSQLiteOpenHelper(
    context, name, DATABASE_VERSION, AppUserManager.isEncrypted
) {
    /**
     * Shape of each element of the JSON list kept in the settings table before version 58. In
     * insertVirtualNetworkFromOldJsonToTable, Gson fills these nullable fields by name, so a key
     * missing from the JSON leaves its field null.
     */
    class VirtualNetworkOldObject(
        var callName: String?,
        var description: String?,
        var networkId: Long?, var nickname: String?
    )    

    /**
     * This statement has no IF NOT EXISTS, so calling it when t_conversation already exists makes
     * execSQL throw. It is called from onCreate and from the version-21 step, right after the old
     * conversations table is renamed out of the way. The column list already holds the columns
     * that later steps add with addColumn (pinned, email, server, stealth, prevent-capture and
     * last-reaction ids), so a fresh table matches the one the upgrade chain builds step by step.
     */
    private fun createConversationTable(database: ZSQLiteDatabase?) {
        if (database == null) return

        database.execSQL("CREATE TABLE t_conversation (c_conversation_id INTEGER PRIMARY KEY AUTOINCREMENT, c_background TEXT, c_incomplete_text TEXT, c_last_message_id BIGINT,c_reply_message_id BIGINT,c_edit_message_id BIGINT,c_last_update_date BIGINT,c_conversation_jid TEXT,c_conversation_email TEXT,c_conversation_last_message TEXT,c_conv_pinned INT DEFAULT 0,is_outgoing_sms INT DEFAULT 0,c_conv_pin_date BIGINT,c_group_id BIGINT,c_conversation_unread_messages_count INT,table_conv_is_notify_screen_rec INT DEFAULT 0,TABLE_CONVERSATION_STEALTH_ID BIGINT,TABLE_CONVERSATION_PREVENT_CAPTURE_ID BIGINT,TABLE_CONVERSATION_LAST_REACTION_ID BIGINT,TABLE_CONVERSATION_SERVER INT);")
    }

    /**
     * Builds the schema for a fresh database. No onUpgrade step runs for it, so each table must be
     * created here in its latest column layout. The four DAO calls near the end create tables
     * whose definitions live in those classes.
     */
    override fun onCreate(db: ZSQLiteDatabase?) {
        createRecentTable(db)
        createNumbersTable(db)
        createContactsTable(db)
        createStickerMarketTables(db)
        createBlockedNumbersTable(db)
        createUserProfileTable(db)
        createGifTable(db)
        createMessagesTable(db)
        createConversationTable(db)
        createGroupTable(db)
        createGroupMembersTable(db)
        createMessageLinkTable(db)
        createMuteTable(db)
        createZangiMessageLiveDurationTable(db)
        createConversationSizeTable(db)
        createZangiMessageInfoTable(db)
        createSecurityKeyTable(db)
        createEnd2EndSubscriptionTable(db)
        createMemberConfigurationTable(db)
        createVirtualNetworkTable(db)
        // Besides creating emoji_us, this starts a background thread that fills it, so onCreate
        // can return before the table holds its rows.
        createEmojiUSTable(db)
        createPendingTable(db)
        createStealthTable(db)
        createPreventCaptureTable(db)
        FileWorkerDao.createFileWorkerTable(db)
        SignalingHostDao.createSignalingHostTable(db)
        MessageReactionDao.createTable(db)
        ConversationVisibilityStatusDao.createTable(db)

        // The message table created above has no relID column, so it is added here; the
        // isFieldExist guard lets the ALTER run only while the column is missing.
        if(!isFieldExist(db, "message", "relID")) {
            db?.execSQL("ALTER TABLE message ADD COLUMN relID TEXT")
        }

        createMessageStatusTable(db)

        // Indexes come last because createIndex only indexes a column that isFieldExist can find.
        // The tables and the relID column must already exist; a column still missing at this point
        // gets no index and raises no error.
        createIndexesForAllTables85(db)
        
        Log.i(TAG, "Tables created")
    }

    /**
     * Each block tests "oldVersion < N" rather than equality, so every step newer than the stored
     * version runs in ascending order. For example, upgrading from 96 runs the blocks for 97, 98,
     * 99, 102 and 103 and nothing else. newVersion is only logged. Order matters because later
     * steps alter tables made by earlier ones, such as the version-42 step adding gif_path to the
     * gif_Table created in the version-41 step.
     */
    override fun onUpgrade(db: ZSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if(db == null) return

        Log.i(TAG, "Upgrade sqlite to newVersion=" + newVersion)        
        // The step for versions below 6 only logs.
        if (oldVersion < 6) {
            Log.i(TAG, "Upgrade sqlite to version 6")

        }

        // Moves a customBackground.jpg in the backgrounds folder to a name built from the current
        // registered user id. It then copies the default background path and the online-status
        // flag from ZangiConfigurationService into StorageService, with "bg01.jpg" and true as
        // fallbacks.
        if (oldVersion < 7) {
            val file =
                    File(PathManager.BACKGROUNDS_DIR + "customBackground.jpg")
            if (file.exists()) {
                val newPath = ZangiEngineUtils.getCurrentRegisteredUserId("customBackground").toString() +
                        ".jpg"
                file.renameTo(File(PathManager.BACKGROUNDS_DIR + newPath))
            }
            val backgroundName: String? = ZangiConfigurationService.getString(
                    "DEFAULT_BACKGROUND_PATH",
                    "bg01.jpg"
            )
            StorageService.setSettings(
                    "DEFAULT_BACKGROUND_PATH",
                    backgroundName
            )
            // The Boolean is stored as its string form, "true" or "false", because setSettings is
            // given a string here.
            val onlineStatus = ZangiConfigurationService.getBoolean(
                    "SHOW_ONLINE_STATUS", true
            )
            StorageService.setSettings(
                    "SHOW_ONLINE_STATUS", onlineStatus.toString()
            )
        }

        // This is a raw ALTER with no existence check. updateConversationSeen then sets seen to 1
        // on every existing message row.
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE message ADD COLUMN seen INT")
            updateConversationSeen(db)
        }

        // Creates the sticker tables and then rewrites old named sticker values in message.info to
        // the numeric codes.
        if (oldVersion < 12) {
            createStickerMarketTables(db)
            updateOldStickerValues(db)
        }

        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE message ADD COLUMN file_duration INT")
        }

        // Like the other non-IF-NOT-EXISTS create helpers, this throws if blocked_numbers is
        // already present.
        if (oldVersion < 15) {
            createBlockedNumbersTable(db)
        }

        // Overwrites whatever default background path the version-7 step stored.
        if (oldVersion < 16) {
            StorageService.setSettings(
                    "DEFAULT_BACKGROUND_PATH", "a007.jpg"
            )
        }

        // The version-19 step below calls loadBackgroundByScreenDestination again, so a database
        // older than 18 triggers that load twice in one upgrade.
        if (oldVersion < 18) {
            createUserProfileTable(db)
            val backgroundService: BackgroundServiceImpl = BackgroundServiceImpl.instance
            backgroundService.loadBackgroundByScreenDestination(ZangiFileUtils.getBackgroundsBucketDestination())
        }

        if (oldVersion < 19) {
            val backgroundService: BackgroundServiceImpl = BackgroundServiceImpl.instance
            backgroundService.loadBackgroundByScreenDestination(ZangiFileUtils.getBackgroundsBucketDestination())
            // The preferences file name is the constant prefix plus the current profile key, so it
            // reads the profile from ZangiProfileServiceImpl during the upgrade. commit writes the
            // removal synchronously before the upgrade continues.
            val sharedPreferences = MainApplication.mainContext.getSharedPreferences(
                    Constants.HASH_MAP_FROM_PREFERANCE + ZangiProfileServiceImpl.getInstance().myProfile.key, Context.MODE_PRIVATE
            )
            sharedPreferences
                    .edit().remove(Constants.HASH_MAP_IN_PREFERANCE).commit()

        }

        // This is an unguarded ALTER; existing recents rows get -1 in call_traffic from the
        // DEFAULT.
        if (oldVersion < 20) {
            db.execSQL("ALTER TABLE recents ADD COLUMN call_traffic INT DEFAULT -1")
        }

        // The old conversations table is renamed, not dropped, so its rows stay in
        // zibil_conversations. New conversation, group, link and mute tables are then created
        // alongside it; the message table is created only where it does not exist yet.
        if (oldVersion < 21) {
            db.execSQL("ALTER TABLE conversations RENAME TO zibil_conversations;")
            createConversationTable(db)
            createGroupTable(db)
            createGroupMembersTable(db)
            createMessagesTable(db)
            createMessageLinkTable(db)
            createMuteTable(db)
            // call_id is filled from the integer primary key id, so each existing row gets a
            // distinct value and the unique index created next succeeds. Afterwards, an insert
            // that repeats a call_id violates this index; createRecentTable declares the same
            // UNIQUE constraint for new installs.
            db.execSQL("ALTER TABLE recents ADD COLUMN call_id TEXT")
            db.execSQL("UPDATE recents SET call_id=id")
            db.execSQL("CREATE UNIQUE INDEX call_id_idx ON recents(call_id)")
        }
        // The column check guards the ALTER, because message already has this column if
        // createMessagesTable in the version-21 step made the table fresh.
        if (oldVersion < 22 && !isFieldExist(db, "message", "msg_file_transfer_id")) {
            db.execSQL("ALTER TABLE message ADD COLUMN msg_file_transfer_id INT DEFAULT -1")
        }
        // The bucket table made by createStickerMarketTables in the version-12 step already has
        // both columns, so each ALTER runs only when its column is missing.
        if (oldVersion < 23) {
            if (!isFieldExist(db, "bucket", "is_for_info")) {
                db.execSQL("ALTER TABLE bucket ADD COLUMN is_for_info INT DEFAULT 0")
            }
            if (!isFieldExist(db, "bucket", "is_sticker_seen")) {
                db.execSQL("ALTER TABLE bucket ADD COLUMN is_sticker_seen INT DEFAULT 1")
            }
        }
        // The update has no where clause, so it clears c_incomplete_text in every t_conversation
        // row. After that, relID is ensured on message.
        if (oldVersion < 24) {
            val value = ContentValues()
            value.put("c_incomplete_text", "")
            db.update("t_conversation", value, null, null)
            addColumn(db, "message", "relID", DBTableType.DBSTRING)
        }
        if (oldVersion < 25) {
            createMessageStatusTable(db)
        }

        // addColumn does nothing when the column exists, which is the case when t_conversation was
        // created by createConversationTable earlier in the same run.
        if (oldVersion < 26) {
            addColumn(db, "t_conversation", "c_conv_pinned", DBTableType.DBINT_DEFAULT)
            addColumn(db, "t_conversation", "c_conv_pin_date", DBTableType.DBBIGINT_DEFAULT)
        }
        // Rewrites conversations and their messages from jid form to number form; see
        // convertConversationFromJidToNumber.
        if (oldVersion < 27) {
            convertConversationFromJidToNumber(db)
        }
        if (oldVersion < 28) {
            addColumn(
                db,
                "message",
                "message_edit",
                DBTableType.DBINT_DEFAULT
            )
        }
        if (oldVersion < 29) {
            // Runs the conversion a second time and passes only the conversations it changed in
            // this pass to deleteDublicatedConversation. That method removes one row for each such
            // jid that now matches more than one conversation.
            val list: List<Conversation> = convertConversationFromJidToNumber(db)
            deleteDublicatedConversation(db, list)
        }
        if (oldVersion < 30) {
            addColumn(
                db,
                "message",
                "msg_byte_data",
                DBTableType.DBBLOB_DEFAULT
            )
        }
        if (oldVersion < 32) {
            // After the two columns are added, every message with a status above zero has its
            // status raised by one.
            addColumn(db, "message", "msg_calulation_info", DBTableType.DBINT)
            addColumn(db, "message", "reply_message_id", DBTableType.DBINT)
            createZangiMessageInfoTable(db)
            updateMessagesStatusForrecievedMessage(db)
        }
        // The live-duration table is created before the message column that goes with it.
        if (oldVersion < 33) {
            createZangiMessageLiveDurationTable(db)
            addColumn(db, "message", "msg_Live_duration", DBTableType.DBINT)
        }
        if (oldVersion < 34) {
            createConversationSizeTable(db)
        }
        if (oldVersion < 36) {
            addColumn(db, "message", "need_to_download", DBTableType.DBINT)
        }
        if (oldVersion < 37) {
            addColumn(db, "message", "table_message_aspect_ratio", DBTableType.DBINT)
        }
        if (oldVersion < 39) {
            addColumn(db, "message", "table_message_image_url", DBTableType.DBSTRING)
        }
        // createGifTable uses IF NOT EXISTS, so this step can run against a database that already
        // has gif_Table.
        if (oldVersion < 41) {
            createGifTable(db)
            addColumn(db, "message", "ext", DBTableType.DBSTRING)
        }
        // These columns are added to gif_Table created in the version-41 step. addColumn skips
        // them when that table was just built with them.
        if (oldVersion < 42) {
            addColumn(db, "gif_Table", "gif_path", DBTableType.DBSTRING)
            addColumn(db, "gif_Table", "gif_thumb_path", DBTableType.DBSTRING)
        }
        if (oldVersion < 43) {
            addColumn(db, "gif_Table", "gif_height", DBTableType.DBSTRING)
        }
        if (oldVersion < 44) {
            addColumn(db, "numbers", "display_email", DBTableType.DBSTRING)
        }
        if (oldVersion < 45) {
            addColumn(db, "message", "table_message_email", DBTableType.DBSTRING)
        }
        if (oldVersion < 46) {
            addColumn(db, "recents", "email", DBTableType.DBSTRING)
        }
        if (oldVersion < 47) {
            addColumn(db, "t_conversation", "c_conversation_email", DBTableType.DBSTRING)
        }

        if (oldVersion < 48) {
            addColumn(db, "t_chat_members", "m_chatemail", DBTableType.DBSTRING)
        }
        if (oldVersion < 49) {
            addColumn(db, "t_c_size", "t_c_voice_size", DBTableType.DBINT)
        }
        if (oldVersion < 51) {
            addColumn(db, "t_conversation", "is_outgoing_sms", DBTableType.DBINT)
            addColumn(db, "message", "table_message_is_outgoing_sms", DBTableType.DBINT)
        }
        // The security_key and end_to_end_subscription tables are created here alongside the new
        // message encryption columns.
        if (oldVersion < 52) {
            addColumn(db, "message", "table_message_encrypt_message", DBTableType.DBSTRING)
            addColumn(db, "message", "table_message_encrypt_info", DBTableType.DBSTRING)
            addColumn(db, "message", "table_message_remote_path", DBTableType.DBSTRING)
            addColumn(db, "message", "table_message_encrypt_thumb", DBTableType.DBINT)
            addColumn(db, "message", "table_message_resend_count", DBTableType.DBBLOB_DEFAULT)
            addColumn(db, "message", "e2e_encrypt_info", DBTableType.DBINT)
            createSecurityKeyTable(db)
            createEnd2EndSubscriptionTable(db)
        }
        if (oldVersion < 53) {
            addColumn(db, "t_conversation", "c_conversation_last_message", DBTableType.DBSTRING)
        }

        // end_to_end_subscription is recreated when isFieldExist cannot find its id column. That
        // includes the case where the table itself is missing, because the failing query makes
        // isFieldExist return false.
        if (oldVersion < 55) {
            addColumn(db, "message", "table_message_exist_key", DBTableType.DBINT)
            if (!this.isFieldExist(db, "end_to_end_subscription", "end_to_end_subscription_id")) {
                createEnd2EndSubscriptionTable(db)
            }
        }

        // First creates t_member_configuration and adds the link columns, then remaps m_memberrole
        // values with updateMembersType.
        if (oldVersion < 57) {
            createMemberConfigurationTable(db)
            addColumn(db, "t_group", "g_configuration_id", DBTableType.DBINT)
            addColumn(db, "t_chat_members", "m_member_configuration_id", DBTableType.DBINT)
            updateMembersType(db)
        }

        // Creates t_virtual_network and copies into it the network list held as JSON in the
        // settings table.
        if (oldVersion < 58) {
            this.createVirtualNetworkTable(db)
            this.insertVirtualNetworkFromOldJsonToTable(db)
        }

        // Both ALTERs are guarded by column checks, so a recents table that already has the
        // columns is left as it is.
        if (oldVersion < 59) {
            if (!isFieldExist(db, "recents", "network_id")) {
                db.execSQL("ALTER TABLE recents ADD COLUMN network_id INT DEFAULT 0")
            }

            if (!isFieldExist(db, "recents", "network_call_name")) {
                db.execSQL("ALTER TABLE recents ADD COLUMN network_call_name TEXT")
            }
        }

        if (oldVersion < 61) {
            addColumn(db, "recents", "recent_back_termination", DBTableType.DBINT_DEFAULT)
            addColumn(db, "numbers", "is_syncProfile", DBTableType.DBBIGINT)
            addColumn(db, "t_group", "g_syncProfile", DBTableType.DBBIGINT)
        }

        if (oldVersion < 62) {
            addColumn(db, "t_conversation", "TABLE_CONVERSATION_SERVER", DBTableType.DBINT_DEFAULT)
            addColumn(db, "message", "TABLE_MESSAGE_VERIFIED", DBTableType.DBBIGINT)
            addColumn(db, "user_profile", "TABLE_USER_PROFILE_PATH", DBTableType.DBSTRING)
        }

        if (oldVersion < 63) {
            addColumn(db, "message", "TABLE_MESSAGE_DESCRIPTION", DBTableType.DBSTRING)
            addColumn(db, "message", "TABLE_MESSAGE_TITLE", DBTableType.DBSTRING)
        }

        if (oldVersion < 64) {
            addColumn(db, "message", "TABLE_MESSAGE_CANNONICAL_URL", DBTableType.DBSTRING)
        }

        if (oldVersion < 65) {
            addColumn(db, "message", "TABLE_MESSAGE_IS_VIDEO_URL", DBTableType.DBINT)
        }

        // Among other steps, this drops the contacts and numbers tables and creates contacts2 and
        // numbers anew, so their earlier rows are not carried over. It then remaps message type
        // values, and type 112 is mapped to 10 in a separate call after the main remapping.
        if (oldVersion < 66) {
            createEmojiUSTable(db)
            addColumn(db, "recents", "recent_group_fled_uid", DBTableType.DBINT)
            addColumn(db, "t_group", "g_recent_id", DBTableType.DBINT)
            addColumn(db, "t_conversation", "c_conversation_unread_messages_count", DBTableType.DBINT)
            addColumn(db, "t_conversation", "c_reply_message_id", DBTableType.DBBIGINT)
            addColumn(db, "t_conversation", "c_edit_message_id", DBTableType.DBBIGINT)
            updateMessagesStatusType(db)
            createPendingTable(db)
            renamecontactIdFieldName(db)
            renameNumberIdFieldName(db)
            updateMessageStatusType("112", "10", db)
        }
        if (oldVersion < 67) {
            FileWorkerDao.createFileWorkerTable(db)
        }
        // The transfer-status column must exist before updateMessageTransferStatusType writes to
        // it, so the addColumn calls come first.
        if (oldVersion < 68) {
            addColumn(db, "numbers", "table_number_engine_version", DBTableType.DBSTRING)
            addColumn(db, "message", "TABLE_MESSAGE_PART_COUNT", DBTableType.DBINT)
            addColumn(db, "message", "TABLE_MESSAGE_TRANSFER_STATUS", DBTableType.DBINT_DEFAULT)
            updateMessageTransferStatusType(db)
        }
        if (oldVersion < 69) {
            addColumn(db, "numbers", "table_number_id_number", DBTableType.DBINT_DEFAULT)
        }
        // createContactsTable uses IF NOT EXISTS, so this does nothing when the version-66 step in
        // the same run already created contacts2.
        if (oldVersion < 70) {
            createContactsTable(db)
            addColumn(db, "numbers", "contact_ids", DBTableType.DBSTRING)
        }
        if (oldVersion < 72) {
            addColumn(db, "contacts2", "contact_id", DBTableType.DBINT)
        }
        if (oldVersion < 73) {
            addColumn(db, "message", "TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 74) {
            addColumn(db, "recents", "call_balanceAmount", DBTableType.DBSTRING)
            addColumn(db, "recents", "call_balanceCurrency", DBTableType.DBSTRING)
        }
        if (oldVersion < 75) {
            addColumn(db, "message", "TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 76) {
            addColumn(db, "t_group", "g_call_id", DBTableType.DBSTRING)
            addColumn(db, "message", "TABLE_MESSAGE_FIELD_CALL_ID", DBTableType.DBSTRING)
            addColumn(db, "t_chat_members", "m_member_call_state", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 77) {
            addColumn(db, "security_key", "security_key_start_time", DBTableType.DBINT_DEFAULT)
            addColumn(db, "security_key", "security_key_session_create_time", DBTableType.DBINT_DEFAULT)
            addColumn(db, "security_key", "security_key_status", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 78) {
            addColumn(db, "numbers", "table_number_last_activity", DBTableType.DBBIGINT)
        }
        if (oldVersion < 79) {
            addColumn(db, "message", "TABLE_MESSAGE_FIELD_HIDDEN", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 81) {
            addColumn(db, "t_conversation", "table_conv_is_notify_screen_rec", DBTableType.DBINT)
            addColumn(db, "message", "TABLE_MESSAGE_STEALTH_TIME", DBTableType.DBINT)
        }
        if (oldVersion < 82) {
            addColumn(db, "t_conversation", "TABLE_CONVERSATION_STEALTH_ID", DBTableType.DBBIGINT)
            createStealthTable(db)
        }
        if (oldVersion < 83) {
            addColumn(db, "t_conversation", "TABLE_CONVERSATION_PREVENT_CAPTURE_ID", DBTableType.DBBIGINT)
            createPreventCaptureTable(db)
        }
        // Indexes are built only for columns that exist at this point; the new
        // TABLE_MESSAGE_IS_DECRYPTED column is added after them and is not indexed.
        if (oldVersion < 85) {
            createIndexesForAllTables85(db)
            addColumn(db, "message", "TABLE_MESSAGE_IS_DECRYPTED", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 86) {
            addColumn(db, "security_key", "security_key_last_bad_time", DBTableType.DBBIGINT_DEFAULT)
        }
        if (oldVersion < 90) {
            addColumn(db, "numbers", "is_premium", DBTableType.DBBIGINT_DEFAULT)
        }
        if (oldVersion < 91) {
            addColumn(db, "message", "TABLE_MESSAGE_IS_MEDIA_SEEN", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 92) {
            addColumn(db, "contacts2", "contact_blocked", DBTableType.DBINT_DEFAULT)
            addColumn(db, "contacts2", "contact_last_Activity", DBTableType.DBBIGINT_DEFAULT)
            addColumn(db, "contacts2", "contact_premium", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 93) {
            addColumn(db, "message", "TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL", DBTableType.DBINT)
        }
        if (oldVersion < 94) {
            addColumn(db, "message", "TABLE_MESSAGE_FIRST_SYNC_ID", DBTableType.DBSTRING)
            addColumn(db, "security_key", "TABLE_SECURITY_KEY_FIRST_SYNC_ID", DBTableType.DBSTRING)
        }
        if (oldVersion < 95) {
            // This repeats one index from the version-85 set; IF NOT EXISTS makes it do nothing
            // when that index is already there.
            createIndexesForPendingTables(db)
        }
        if (oldVersion < 96) {
            SignalingHostDao.createSignalingHostTable(db)
        }
        if (oldVersion < 97) {
            MessageReactionDao.createTable(db)
        }
        if (oldVersion < 98) {
            addColumn(db, "t_conversation", "TABLE_CONVERSATION_LAST_REACTION_ID", DBTableType.DBBIGINT)
        }
        if (oldVersion < 99) {
            addColumn(db, "message", "TABLE_MESSAGE_IS_PINNED", DBTableType.DBINT_DEFAULT)
        }
        if (oldVersion < 102) {
            addColumn(db, "message", "TABLE_MESSAGE_PINNED_TIME", DBTableType.DBINT_DEFAULT)
        }
        // This is the highest step, and its bound equals DATABASE_VERSION.
        if(oldVersion < 103) {
            ConversationVisibilityStatusDao.createTable(db)
        }
    }

    /**
     * Despite the log text, this sets seen to 1 on every row of message, not per conversation. Any
     * failure is logged and swallowed, so the upgrade goes on.
     */
    fun updateConversationSeen(db: ZSQLiteDatabase?) {
        Log.e(TAG, "!!!!!Update conversation table for seen functionality")
        try {
            val value = ContentValues()
            value.put("seen", 1)
            db?.update("message", value, null, null)
        } catch (e: Exception) {
            Log.e(TAG, "!!!!!Can't update conversation")
            Log.e(TAG, e.message)
        }
    }

    /**
     * Maps each old sticker name to a new code and updates every message whose info equals that
     * name exactly; for example, a row with info 'ok' gets '1000_1004'. Each key is updated in its
     * own try, so one failing update does not stop the rest. The TreeMap yields the names in
     * sorted order, and since no new code equals an old name, that order does not change the
     * result.
     */
    fun updateOldStickerValues(db: ZSQLiteDatabase?) {
        Log.e(TAG, "!!!!!Update old stickers to new numeric values")
        val oldValues: TreeMap<String, String> = TreeMap<String, String>()
        oldValues.put("yes", "1000_1000")
        oldValues.put("zangi", "1000_1001")
        oldValues.put("no", "1000_1002")
        oldValues.put("sheep", "1000_1019")
        oldValues.put("worm_apple", "1000_1008")
        oldValues.put("scul", "1000_1024")
        oldValues.put("cat", "1000_1023")
        oldValues.put("cactoos", "1000_1003")
        oldValues.put("iceman", "1000_1017")
        oldValues.put("ok", "1000_1004")
        oldValues.put("hahaha", "1000_1030")
        oldValues.put("wtf", "1000_1015")
        oldValues.put("wow", "1000_1005")
        oldValues.put("great", "1000_1018")
        oldValues.put("of", "1000_1010")
        oldValues.put("crash", "1000_1033")
        oldValues.put("hello", "1000_1012")
        oldValues.put("bye", "1000_1014")
        oldValues.put("thanku", "1000_1013")
        oldValues.put("callme", "1000_1011")
        oldValues.put("beer", "1000_1027")
        oldValues.put("lips", "1000_1034")
        oldValues.put("hearts", "1000_1009")
        oldValues.put("box", "1000_1026")
        oldValues.put("flower_stik", "1000_1016")
        oldValues.put("clock", "1000_1029")
        oldValues.put("cup", "1000_1028")
        for (key: String in oldValues.navigableKeySet()) {
            try {
                val value = oldValues.get(key)
                val whereArg = "info='$key'"
                val values = ContentValues()
                values.put("info", value)
                db?.update("message", values, whereArg, null)
            } catch (e: Exception) {
                Log.e(TAG, "!!!!!Can't update conversation func_updateOldStickerValues")
                Log.e(TAG, key)
            }
        }
    }

    /**
     * table_links has no primary key; rows are tied to a message and a conversation only through
     * the text columns table_links_msg_id and table_links_conv_jid.
     */
    private fun createMessageLinkTable(db: ZSQLiteDatabase?) {
        Log.i(TAG, "createMessageLinkTable()")
        if (db == null) return
        db.execSQL("CREATE TABLE table_links (table_links_msg_id TEXT , table_links_conv_jid TEXT , table_links_uri TEXT, table_links_uri_status INT DEFAULT 0 , table_links_title TEXT, table_links_description TEXT, table_links_image_name TEXT );")
    }

    /**
     * There is no key or unique constraint, so several status rows for the same message and user
     * can coexist.
     */
    private fun createMessageStatusTable(db: ZSQLiteDatabase?) {
        Log.i(TAG, "createMessageStatusTable()")
        if (db == null) return
        db.execSQL("CREATE TABLE t_msg_status (t_msg_status_conv_jid TEXT,t_msg_status_msg_id TEXT,t_msg_status_msg_status INT,t_msg_status_time INT,t_msg_status_user_id TEXT );")
    }

    /**
     * Unlike most create helpers, this uses IF NOT EXISTS, so the version-21 step can call it on a
     * database that already has message. UNIQUE (msgId) makes an insert with a repeated msgId
     * fail. relID is not in this list; onCreate adds it separately.
     */
    private fun createMessagesTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE IF NOT EXISTS message (message_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId TEXT,date INT,chatWith TEXT,msgFrom TEXT,msgTo TEXT,message_msg TEXT,extra TEXT,info TEXT,type INT,message_edit INT DEFAULT 0,file_size INT,file_duration INT,isUnread INT,status INT,isIncoming INT,isGroup INT,seen INT,conv_id BIGINT, msg_file_transfer_id INT DEFAULT -1, msg_byte_data BLOB DEFAULT NULL, msg_calulation_info INT, msg_Live_duration INT, reply_message_id INT, ext TEXT, need_to_download INT DEFAULT 0, table_message_aspect_ratio INT, table_message_image_url TEXT, table_message_is_outgoing_sms INT DEFAULT 0, table_message_email TEXT,table_message_encrypt_thumb BLOB DEFAULT NULL, table_message_encrypt_info TEXT, table_message_remote_path TEXT, table_message_encrypt_message TEXT, table_message_resend_count INT, table_message_exist_key INT, e2e_encrypt_info INT, TABLE_MESSAGE_VERIFIED INT, TABLE_MESSAGE_DESCRIPTION TEXT, TABLE_MESSAGE_TITLE TEXT, TABLE_MESSAGE_CANNONICAL_URL TEXT, TABLE_MESSAGE_IS_VIDEO_URL INT, TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL INT, TABLE_MESSAGE_FIELD_CALL_ID TEXT, TABLE_MESSAGE_PART_COUNT INT DEFAULT -1, TABLE_MESSAGE_TRANSFER_STATUS INT DEFAULT 0, TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE INT DEFAULT 0, TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE INT DEFAULT 0, TABLE_MESSAGE_FIELD_HIDDEN INT DEFAULT 0, TABLE_MESSAGE_STEALTH_TIME INT DEFAULT 0, TABLE_MESSAGE_IS_DECRYPTED INT DEFAULT 0, TABLE_MESSAGE_IS_MEDIA_SEEN INT DEFAULT 0, TABLE_MESSAGE_IS_PINNED INT DEFAULT 0, TABLE_MESSAGE_PINNED_TIME INT DEFAULT 0, TABLE_MESSAGE_FIRST_SYNC_ID TEXT, UNIQUE (msgId) );")
    }

    /**
     * mute_item_strid is UNIQUE, so a second mute row for the same string id is rejected.
     */
    private fun createMuteTable(db: ZSQLiteDatabase?) {
        if (db == null) return

        db.execSQL("CREATE TABLE mute_items (mute_id INTEGER PRIMARY KEY AUTOINCREMENT, mute_item_strid TEXT UNIQUE, mute_item_convid INT, mute_item_znumid INT, mute_type INT, mute_time INT, mute_delta INT);")
    }

    private fun createGroupTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE t_group (g_group_id INTEGER PRIMARY KEY AUTOINCREMENT, g_name TEXT, g_uid TEXT, g_state INT, g_status TEXT, g_members TEXT, g_avatar TEXT, g_configuration_id INT, g_syncProfile INT, g_type INT, g_recent_id INT, g_call_id TEXT);")
    }

    private fun createGroupMembersTable(db: ZSQLiteDatabase?) {
        if (db == null) return

        db.execSQL("CREATE TABLE t_chat_members (m_id INTEGER PRIMARY KEY AUTOINCREMENT, m_chatjid TEXT, m_chatemail TEXT, m_member_group_id BIGINT, m_member_chat_uid TEXT,m_memberrole INT,m_member_configuration_id INT,m_memberjid TEXT, m_member_call_state INT);")
    }

    private fun createMemberConfigurationTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createMemberConfigurationTable()")
        if(db == null) return
        db.execSQL("CREATE TABLE t_member_configuration (t_m_c_id INTEGER PRIMARY KEY AUTOINCREMENT, t_m_c_add_member INT, t_m_c_admin_state INT, t_m_c_edit_name INT, t_m_c_edit_photo INT, t_m_c_group_id TEXT, t_m_c_member_id TEXT );")
    }

    /**
     * The builder produces "CREATE TABLE Pending (pending_id INTEGER PRIMARY KEY AUTOINCREMENT,
     * pending_message TEXT, ..., pending_is_block_batch INT);" with no IF NOT EXISTS, so calling
     * it twice throws.
     */
    private fun createPendingTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createPendingTable()")
        if (db == null) return
        val pendingCommands: StringBuilder = StringBuilder()
        pendingCommands.append("CREATE TABLE ")
        pendingCommands.append("Pending")
        pendingCommands.append(" (")
        pendingCommands.append("pending_id")
        pendingCommands.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
        pendingCommands.append("pending_message")
        pendingCommands.append(" TEXT, ")
        pendingCommands.append("pending_time")
        pendingCommands.append(" INT, ")
        pendingCommands.append("pending_message_id")
        pendingCommands.append(" TEXT, ")
        pendingCommands.append("pending_is_internal")
        pendingCommands.append(" INT, ")
        pendingCommands.append("pending_type")
        pendingCommands.append(" INT, ")
        pendingCommands.append("pending_parent_id")
        pendingCommands.append(" INT, ")
        pendingCommands.append("pending_message_type")
        pendingCommands.append(" INT, ")
        pendingCommands.append("pending_is_block_batch")
        pendingCommands.append(" INT")
        pendingCommands.append(");")
        db.execSQL(pendingCommands.toString())
    }

    /**
     * call_id is declared UNIQUE here to match the unique index that the version-21 step adds on
     * upgraded databases.
     */
    private fun createRecentTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE recents (id INTEGER PRIMARY KEY AUTOINCREMENT, status INT, startTime BIGINT, endTime BIGINT, e164number TEXT, number TEXT, email TEXT, call_traffic INT DEFAULT -1, call_id TEXT UNIQUE, network_id INT, recent_back_termination INT DEFAULT 0, network_call_name TEXT, recent_group_fled_uid INT, call_balanceAmount TEXT, call_balanceCurrency TEXT);")
    }

    /**
     * Creates bucket, bucket_images, bucket_box and box_images, each skipped on a null db. bucket
     * already carries the is_for_info and is_sticker_seen columns that the version-23 step adds.
     */
    private fun createStickerMarketTables(db: ZSQLiteDatabase?) {
        if (db != null) {
            db.execSQL("CREATE TABLE bucket (id INTEGER PRIMARY KEY AUTOINCREMENT, key INT , title TEXT, path TEXT, downloaded INT , fake INT, show INT, sort_id INT, is_sticker_seen INT DEFAULT 1, is_for_info INT DEFAULT 0);")
        }
        if (db != null) {
            db.execSQL("CREATE TABLE bucket_images (id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id INT, title TEXT, path TEXT );")
        }

        if (db != null) {
            db.execSQL("CREATE TABLE bucket_box (id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_id INT, row_count INT, column_count INT );")
        }

        if (db != null) {
            db.execSQL("CREATE TABLE box_images (box_id INT, image_id INT, x_count INT, y_count INT, x_position INT, y_position INT, file_path TEXT );")
        }
    }

    private fun createBlockedNumbersTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE blocked_numbers (id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, ext_field TEXT );")
    }

    /**
     * IF NOT EXISTS lets the version-66 and version-70 steps both call this in one upgrade run
     * without failing.
     */
    private fun createContactsTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE IF NOT EXISTS contacts2 (contact_field_auto_increment_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_first_name TEXT, contact_last_name TEXT, contact_modify_date INT ,contact_field_status INT, contact_isDeletedObject INT, contact_synced INT, contact_id INT, contact_identifier TEXT, contact_internal INT, contact_blocked INT DEFAULT 0, contact_last_Activity BIGINT DEFAULT 0, contact_premium INT DEFAULT 0, contact_downloaded_Avatar_From_Server INT, contact_favorite INT, contact_number_ids TEXT, contact_version INT);")
    }

    private fun createNumbersTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE numbers (number_field_id INTEGER PRIMARY KEY AUTOINCREMENT, display_number TEXT, display_email TEXT, e164number TEXT, label TEXT, contact_ids TEXT, is_zangi INT, is_favorite INT, is_premium INT, is_syncProfile INT, table_number_id_number INT, table_number_last_activity BIGINT, table_number_engine_version TEXT);")
    }

    private fun createGifTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE IF NOT EXISTS gif_Table (gif_id TEXT, gif_path TEXT, gif_thumb_path TEXT, gif_time BIGINT, gif_height INT, gif_width INT );")
    }

    private fun createUserProfileTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE user_profile (id INTEGER PRIMARY KEY , first_name TEXT, last_name TEXT, photo_hash TEXT, profile_state INT, cont_extid INT, TABLE_USER_PROFILE_PATH TEXT );")
    }

    private fun createZangiMessageInfoTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE message_info (messageInfo_id INTEGER PRIMARY KEY AUTOINCREMENT,zangiMessageInfo_hasLink INT DEFAULT -1,zangiMessage_id TEXT,zangiMessageInfo_width INT DEFAULT -1,zangimessageInfo_lWidth INT DEFAULT -1,zangiMessageInfo_hasSmile INT DEFAULT -1);")
    }

    private fun createConversationSizeTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE t_c_size (t_c_size_field_id INTEGER PRIMARY KEY AUTOINCREMENT,t_c_size_jid TEXT,t_c_images_size INT DEFAULT 0,t_c_videos_size INT DEFAULT 0,t_c_files_size INT DEFAULT 0,t_c_voice_size INT DEFAULT 0);")
    }

    private fun createZangiMessageLiveDurationTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL("CREATE TABLE message_live_duration (message_live_duration_id INTEGER PRIMARY KEY AUTOINCREMENT,message_live_duration_msg_id TEXT,message_live_duration_time INT DEFAULT 0);")
    }

    /**
     * security_key_id is a text primary key, so the table holds at most one row per key id.
     */
    private fun createSecurityKeyTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createSecurityKeyTable()")
        if(db == null) return
        db.execSQL("CREATE TABLE security_key (security_key_id TEXT PRIMARY KEY , security_key_rec_data_length INTEGER, security_key_o_key_public BLOB, security_key_start_time INTEGER, security_key_session_create_time INTEGER, security_key_last_bad_time BIGINT DEFAULT 0, security_key_status INTEGER, TABLE_SECURITY_KEY_FIRST_SYNC_ID TEXT, security_key_record_data BLOB );")
    }   

    private fun createEmojiUSTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createEmojiTable()")
        // The CREATE is skipped on a null db, but the filling thread below still starts.
        db?.execSQL("CREATE TABLE emoji_us (emoji_name TEXT, emoji_code TEXT );")
        // Fill the emoji table in the background
        Thread(object : Runnable {
            // The inserts go through StorageService.insertEmoji rather than the db handle passed
            // in, on a new thread, so they run after this method has returned.
            override fun run() {
                val emojis: List<EmojiUsModel> = EmojiUS().getEmojiUS()
                for (i in 0 until emojis.size) {
                    val model: EmojiUsModel = emojis[i]
                    StorageService.insertEmoji(model.name, model.code)
                }
            }
        }).start()
    }

    private fun createEnd2EndSubscriptionTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createEnd2EndSubscriptionTable()")
        if(db == null) return
        db.execSQL("CREATE TABLE end_to_end_subscription (end_to_end_subscription_id TEXT PRIMARY KEY , end_to_end_subscription_status INT DEFAULT 0 );")
    }

    /**
     * t_v_n_id is the integer primary key and is filled with the network id, so two networks with
     * the same id cannot both be stored.
     */
    private fun createVirtualNetworkTable(db: ZSQLiteDatabase?) {
        Log.d(TAG, "createVirtualNetworkTable()")
        if(db == null) return
        db.execSQL("CREATE TABLE t_virtual_network (t_v_n_id INTEGER PRIMARY KEY, t_v_n_nikname TEXT, t_v_n_label TEXT, t_v_n_callname TEXT );")
    }   

    /**
     * Loads all conversations through StorageService using this db. For each conversation whose
     * jid contains "@", it sets chat and from (incoming) or chat and to (outgoing) on its messages
     * to the number from ZangiEngineUtils.getNumberFromJid, then stores that number as the
     * conversation's jid. It returns the conversations it changed. Any exception, including the !!
     * when no number comes back, ends the loop and is logged, and the list built so far is
     * returned.
     */
    private fun convertConversationFromJidToNumber(db: ZSQLiteDatabase): List<Conversation> {
        val conversations: MutableList<Conversation> = ArrayList<Conversation>()
        try {
            val dbConversations: List<Conversation> = StorageService.getConversationsFromDb(db).orEmpty().filterNotNull()
            for (dbConversation: Conversation in dbConversations) {
                val jid: String? = dbConversation.conversationJid
                if (jid != null) {
                    // Jids without "@" count as already converted and are neither changed nor
                    // returned.
                    if (jid.contains("@")) {
                        val messages: List<ZangiMessage> = StorageService.getMessagesByConvIdVER25(dbConversation.conversationFildId, db).orEmpty().filterNotNull()
                        val phone: String? = ZangiEngineUtils.getNumberFromJid(jid)
                        for (message: ZangiMessage in messages) {
                            if (message.isIncoming) {
                                message.chat = phone
                                message.from = phone
                            } else {
                                message.chat = phone
                                message.to = phone
                            }
                            StorageService.updateMessage(message, db)
                        }

                        dbConversation.conversationJid = phone!!
                        StorageService.updateConversation(dbConversation, db)
                        conversations.add(dbConversation)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            Log.e(TAG, e.toString())
        } 
        return conversations
    }

    /**
     * For each given conversation, it looks up the ids of conversations with the same jid and,
     * when there are two or more, deletes only the first id returned. With three matching rows,
     * one is removed and two remain. An exception is logged and stops the remaining deletes.
     */
    private fun deleteDublicatedConversation(db: ZSQLiteDatabase, conversations: List<Conversation>) {
        try {
            for (conversation: Conversation in conversations) {
                val ids = StorageService.getConversationsByJid(conversation.conversationJid, db)
                if (ids != null && ids.size > 1) {
                    db.delete("t_conversation", "c_conversation_id = '" + ids.get(0) + "'", null)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Adds the column only when isFieldExist does not find it, so running a step twice, or on a
     * table created with the column, does nothing. The SQL type text comes from
     * DBTableType.getType. If the table is missing, isFieldExist returns false and the ALTER is
     * still attempted.
     */
    fun addColumn(db: ZSQLiteDatabase?, tableName: String?, columnName: String, type: DBTableType) {
        if (!isFieldExist(db, tableName, columnName)) {
            db?.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + DBTableType.getType(type))
        }
    }

    /**
     * The index name is "idx_" plus the table and column with no separator; for example, message
     * and chatWith give idx_messagechatWith. Only columns that isFieldExist finds are indexed, and
     * IF NOT EXISTS lets onCreate and the version-85 and version-95 steps issue the same calls.
     */
    fun createIndex(db: ZSQLiteDatabase?, tableName: String?, columnName: String) {
        if (isFieldExist(db, tableName, columnName)) {
            db?.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + columnName + " ON " + tableName + " (" + columnName + ")")
        }
    }

    /**
     * Queries one row with SELECT * only to look up the column name in the cursor. A null db
     * leaves c null, so the !! throws; that, a missing table and any other query error are caught
     * and yield false. The cursor is closed in finally whenever it was opened.
     */
    fun isFieldExist(db: ZSQLiteDatabase?, tableName: String?, fieldName: String?): Boolean {
        var isExist:Boolean = false
        var c: ZCursor? = null
        var query: String? = null
        try {
            if (db != null) {
                query = "SELECT * from " + tableName + " limit 1"
                c = db.rawQuery(query, null)
            }
            val index: Int = c!!.getColumnIndex(fieldName)
            if (index != -1) isExist = true
        } catch (e: Exception) {
            Log.e(TAG, "isFieldExist() e = " + e)
        } finally {
            if (c != null) c.close()
        }
        Log.i(TAG, "tableName = " + tableName + " fieldName = " + fieldName + " isFieldExist()  = " + isExist)
        return isExist
    }

    private fun createStealthTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL(("CREATE TABLE TABLE_STEALTH (TABLE_STEALTH_ID INTEGER PRIMARY KEY AUTOINCREMENT, TABLE_STEALTH_INITIATOR TEXT, TABLE_STEALTH_TIME BIGINT, TABLE_STEALTH_DURATION INT, TABLE_STEALTH_CONVERSATION_UID TEXT);"))
    }

    private fun createPreventCaptureTable(db: ZSQLiteDatabase?) {
        if(db == null) return

        db.execSQL(("CREATE TABLE TABLE_PREVENT_CAPTURE (TABLE_PREVENT_CAPTURE_ID INTEGER PRIMARY KEY AUTOINCREMENT, TABLE_PREVENT_CAPTURE_INITIATOR TEXT, TABLE_PREVENT_CAPTURE_TIME BIGINT, TABLE_PREVENT_CAPTURE_ON_OFF BIGINT, TABLE_PREVENT_CAPTURE_CONVERSATION_UID TEXT);"))
    }

    /**
     * Shifts every positive status up by one: 1 becomes 2 and 2 becomes 3, while 0 and negative
     * values stay. A single UPDATE reads each row's old value, so no row is shifted twice.
     */
    private fun updateMessagesStatusForrecievedMessage(db: ZSQLiteDatabase?) {
        if(db == null) return
        var stmt: String = "UPDATE message SET status = status + 1 WHERE status>0"
        db.execSQL(stmt)
    }

    /**
     * Rewrites the type column (not status, despite the name) from id to value on all message
     * rows. Both strings are concatenated into the SQL as they are.
     */
    private fun updateMessageStatusType(id: String, value: String, db: ZSQLiteDatabase?) {
        if(db == null) return
    
        var stmt: String = ("UPDATE message SET type = " + value + " WHERE type="
                + id)

        db.execSQL(stmt)
    }

    /**
     * The order keeps rows from moving twice: each target that is also a source (11, 12, 13, 15,
     * 16) is written only after that source's own update has run. For example, type 18 becomes 12
     * after the 12-to-104 line, so it stays 12; swapped, those rows would end as 104.
     */
    private fun updateMessagesStatusType(db: ZSQLiteDatabase?) {
        updateMessageStatusType("6", "9", db)
        updateMessageStatusType("7", "115", db)
        updateMessageStatusType("8", "101", db)
        updateMessageStatusType("11", "106", db)
        updateMessageStatusType("12", "104", db)
        updateMessageStatusType("13", "103", db)
        updateMessageStatusType("15", "17", db)
        updateMessageStatusType("16", "17", db)
        updateMessageStatusType("18", "12", db)
        updateMessageStatusType("19", "13", db)
        updateMessageStatusType("20", "14", db)
        updateMessageStatusType("21", "15", db)
        updateMessageStatusType("22", "11", db)
        updateMessageStatusType("23", "10", db)

        updateMessageStatusType("25", "16", db)
        updateMessageStatusType("26", "113", db)
        updateMessageStatusType("35", "114", db)
        updateMessageStatusType("36", "27", db)

        updateMessageStatusType("39", "160", db)
        updateMessageStatusType("41", "162", db)
        updateMessageStatusType("42", "163", db)
        updateMessageStatusType("43", "164", db)
        updateMessageStatusType("44", "175", db)
    }

    /**
     * The statements run in order, and each one sees the values the earlier ones left. The first
     * needs the old negative statuses, so it must run before statuses are rewritten. The seen=1
     * line overrides what the 0 and 1 remaps wrote. Rows marked transferFailed are then set to
     * pending, and last, media-type rows whose status is above pending are marked transferDone.
     */
    private fun updateMessageTransferStatusType(db: ZSQLiteDatabase?) {
        if(db == null) return
    //update messages for transfer status
        db.execSQL("UPDATE message SET TABLE_MESSAGE_TRANSFER_STATUS = " + MessageTransferStatus.transferFailed.value + " WHERE (status<0 AND type!= " + MessageType.file.value + ")")
        db.execSQL("UPDATE message SET status = " + MessageStatus.preAckServer.value + " WHERE status=0")
            db.execSQL("UPDATE message SET status = " + MessageStatus.serverRecived.value + " WHERE status=1")
            db.execSQL("UPDATE message SET status = " + MessageStatus.seen.value + " WHERE seen=1")
            // Incoming messages at or below the pending value are moved to delivery before the
            // failed-transfer rows are set to pending, so this line does not catch those rows.
            db.execSQL("UPDATE message SET status = " + MessageStatus.delivery.value + " WHERE (isIncoming=1 AND status<=" + MessageStatus.pending.value + ")")
            db.execSQL("UPDATE message SET status = " + MessageStatus.pending.value + " WHERE TABLE_MESSAGE_TRANSFER_STATUS=" + MessageTransferStatus.transferFailed.value)
            db.execSQL("UPDATE message SET TABLE_MESSAGE_TRANSFER_STATUS = " + MessageTransferStatus.transferDone.value + " WHERE (type=" + MessageType.image.value + " OR type=" + MessageType.video.value + " OR type=" + MessageType.thumb_image.value + " OR type=" + MessageType.thumb_video.value + " OR type=" + MessageType.file.value + " OR type=" + MessageType.voice.value + ") AND status>" + MessageStatus.pending.value)
    }

    /**
     * Drops numbers and creates it again empty; no rows are copied.
     */
    private fun renameNumberIdFieldName(db: ZSQLiteDatabase) {
        db.execSQL("DROP TABLE numbers")
        createNumbersTable(db)
    }

    /**
     * Drops the table named contacts and then creates contacts2 if missing, so rows from contacts
     * are not carried over.
     */
    private fun renamecontactIdFieldName(db: ZSQLiteDatabase) {
        db.execSQL("DROP TABLE contacts")
        createContactsTable(db)
    }

    /**
     * Order matters: role 0 becomes 2 first, then 3 becomes 0. Swapped, a role-3 member would go
     * to 0 and then on to 2.
     */
    private fun updateMembersType(db: ZSQLiteDatabase?) {
        db?.execSQL("UPDATE t_chat_members SET m_memberrole = 2 WHERE m_memberrole=0")

        db?.execSQL("UPDATE t_chat_members SET m_memberrole = 0 WHERE m_memberrole=3")
    }

    /**
     * Reads the value column of the settings rows with the given key; when several rows match, the
     * last one read wins. A query error is logged and leaves settingsValue null, and a null or
     * empty value skips the rest. Otherwise the JSON is parsed as a list of
     * VirtualNetworkOldObject, each item becomes a VirtualNetwork, and each is inserted into
     * t_virtual_network.
     */
    private fun insertVirtualNetworkFromOldJsonToTable(db: ZSQLiteDatabase?) {
        val selColumns: Array<String> = arrayOf("key", "value")
        var dbCursor: ZCursor? = null
        var settingsValue: String? = null
        try {
            var selArgs: String = "key='com.brilliant.connect.com.bd.VIRTUAL_NETWORK_LIST'"
            dbCursor = db?.query("settings", selColumns, selArgs, null, null, null, null)
            if ((dbCursor != null) && dbCursor.moveToFirst()) {
                do {
                    var columnIndex: Int = dbCursor.getColumnIndex("value")
                    if (columnIndex >= 0) {
                        settingsValue = dbCursor.getString(columnIndex)
                    }
                } while (dbCursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            if (dbCursor != null && !dbCursor.isClosed()) {
                dbCursor.close()
            }
        }

        if ((settingsValue != null) && (settingsValue.length > 0)) {
            val responseParser: Gson = Gson()
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // VirtualNetworkOldObject instances instead of untyped maps.
            val oldType: Type = object : TypeToken<List<VirtualNetworkOldObject?>>() {
            }.getType()

            val oldObjectdList: MutableList<VirtualNetworkOldObject>? = responseParser.fromJson<Any?>(settingsValue, oldType) as MutableList<VirtualNetworkOldObject>?
            val networkList: MutableList<VirtualNetwork> = mutableListOf()

            if ((oldObjectdList != null)) {
                for (virtualNetObj: VirtualNetworkOldObject in oldObjectdList) {
                    var networkObject: VirtualNetwork = VirtualNetwork(virtualNetObj.networkId, virtualNetObj.nickname, virtualNetObj.description, virtualNetObj.callName)
                    networkList.add(networkObject)                
                }
            }

            var rowIDs: MutableList<Long?> = mutableListOf()

            // Each network's id goes into the primary key column, and its nickname, label and call
            // name fill the other three columns.
            for(netObject: VirtualNetwork in networkList) {
                var values: ContentValues = ContentValues()
                values.put("t_v_n_id", netObject.networkId)
                values.put("t_v_n_nikname", netObject.nickname)
                values.put("t_v_n_label", netObject.label)
                values.put("t_v_n_callname", netObject.callName)
                var rowID: Long? = db?.insert("t_virtual_network", null, values)
                rowIDs.add(rowID)
            }
        }
    }

    /**
     * This is called from onCreate for new databases and from the version-85 step for upgraded
     * ones, so both get the same indexes on the columns that exist.
     */
    private fun createIndexesForAllTables85(db: ZSQLiteDatabase?) {
        // MESSAGE_TABLE
        createIndex(db, "message", "chatWith")
        createIndex(db, "message", "date")
        createIndex(db, "message", "seen")
        createIndex(db, "message", "isIncoming")
        createIndex(db, "message", "type")
        createIndex(db, "message", "status")
        createIndex(db, "message", "isUnread")
        createIndex(db, "message", "TABLE_MESSAGE_TRANSFER_STATUS")
        createIndex(db, "message", "TABLE_MESSAGE_FIELD_CALL_ID")
        createIndex(db, "message", "extra")

        // MESSAGE_LIVE_DURATION_TABLE
        createIndex(db, "message_live_duration", "message_live_duration_msg_id")

        // TABLE_LINKS
        createIndex(db, "table_links", "table_links_conv_jid")
        createIndex(db, "table_links", "table_links_uri")

        // CHAT_MEMBERS_TABLE
        createIndex(db, "t_chat_members", "m_chatjid")
        createIndex(db, "t_chat_members", "m_member_chat_uid")

        // CONTACTS_TABLE
        createIndex(db, "contacts2", "contact_identifier")

        // NUMBERS_TABLE
        createIndex(db, "numbers", "display_email")
        createIndex(db, "numbers", "e164number")
        createIndex(db, "numbers", "display_number")
        createIndex(db, "numbers", "is_zangi")

        // BLOCKED_NUMBERS_TABLE
        createIndex(db, "blocked_numbers", "number")

        // TABLE_GROUP
        createIndex(db, "t_group", "g_uid")

        // USER_PROFILE_TABLE
        createIndex(db, "user_profile", "profile_state")

        // MESSAGE_INFO_TABLE
        createIndex(db, "message_info", "zangiMessage_id")

        // RECENT_TABLE_NAME
        createIndex(db, "recents", "startTime")
        createIndex(db, "recents", "call_id")
        createIndex(db, "recents", "status")
        createIndex(db, "recents", "e164number")

        // MUTE_TABLE
        createIndex(db, "mute_items", "mute_item_strid")
        createIndex(db, "mute_items", "mute_item_convid")

        // TABLE_MESSAGE_STATUS
        createIndex(db, "t_msg_status", "t_msg_status_msg_id")
        createIndex(db, "t_msg_status", "t_msg_status_user_id")

        // TABLE_MEMBER_CONFIGURATION
        createIndex(db, "t_member_configuration", "t_m_c_group_id")

        // EMOJI_US_TABLE
        createIndex(db, "emoji_us", "emoji_code")

        // TABLE_CONVERSATION_SIZE
        createIndex(db, "t_c_size", "t_c_size_jid")

        // PENDING_TABLE
        createIndex(db, "Pending", "pending_id")
    }

    private fun createIndexesForPendingTables(db: ZSQLiteDatabase?) {
        createIndex(db, "Pending", "pending_id")
    }

    /**
     * New installs run only onCreate, so raising DATABASE_VERSION needs both a new "oldVersion <"
     * block in onUpgrade and the same schema change in the create helpers.
     */
    companion object {
        private val TAG: String = "DBConnector"
        private val DATABASE_VERSION: Int = 103
    }
}
