/*
 * Runs one-time upgrade steps at app start, based on a stored integer version compared with
 * prepareVersion. prepareApp runs the two database steps for stored versions below 5 and 13
 * directly. It then hands the rest to onGlobalThread, where each step runs if the version saved
 * before the upgrade is below that step's threshold, and finally writes prepareVersion so no step
 * repeats. Without auto-login nothing runs and the version is written at once. The notification
 * helpers act only on Android O and later, finding channels through the "NOTIFICATION" shared
 * preferences or through ids built from the user number.
 */
package com.zalrebex.project.managers

import android.app.NotificationManager
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.PendingDao.PendingDao
import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.dataaccess.dao.ContactDao
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao
import com.zalrebex.project.core.dataaccess.dao.DatabaseHelper
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase
import com.zalrebex.project.core.model.sms.ConversationVisibilityStatus
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.onGlobalThread

private val TAG = PrepareManager::class.java.canonicalName

object PrepareManager {
    /**
     * Target version written after a full run. A new step placed under an `updateFrom < n` block
     * runs once on existing installs when n is raised to match this value.
     */
    var prepareVersion = 20


    private fun getTableSchema(db: SQLiteDatabase, table: String): String? {
        var schema: String? = null

        val sql = "SELECT sql FROM unencryptedDb.sqlite_master WHERE type='table' AND name=?"

        db.rawQuery(sql, arrayOf(table)).use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex("sql")
                if (columnIndex > -1) {
                    schema = it.getString(columnIndex)
                }
            }
        }

        return schema
    }

    /**
     * Attaches the database file named by DatabaseHelper.dbName as tempDb on the settings
     * database, copies every row of its settings table into main.settings, then drops the old
     * table. SELECT * needs both tables to have the same column count and order. Any exception,
     * such as a source table that no longer exists, is caught and discarded so prepareApp
     * continues.
     */
    private fun moveSettingsTableToNewDB() {
        try {
            val db = DatabaseHelper.settingsWritableDb!!
            db.execSQL("ATTACH DATABASE '" + MainApplication.mainContext.getDatabasePath(DatabaseHelper.dbName).toString() + "' AS tempDb")
            db.execSQL("INSERT INTO main.settings SELECT * FROM tempDb.settings")
            db.execSQL("DROP TABLE IF EXISTS tempDb.settings")
        } catch (e: Exception) {
        }

    }

    /**
     * Copies each conversation row with a nonzero c_conversation_visibility_status into
     * ConversationVisibilityStatusDao, keyed by c_conversation_jid. It returns without work when
     * there is no readable database, logs errors, and closes the cursor in finally.
     */
    fun createConversationVisibilityStatus() {
        var conversationVisibilityStatusCursor : ZCursor? = null
        try {
            val db: ZSQLiteDatabase? = DatabaseHelper.readableDb
            if (db == null) return
            val vQuery = "c_conversation_visibility_status != 0"
            val sql = "SELECT * FROM t_conversation WHERE " + "(" + vQuery + ")"
            conversationVisibilityStatusCursor = db.rawQuery(sql, null)
            if (conversationVisibilityStatusCursor != null && conversationVisibilityStatusCursor.moveToFirst()) {
                do {
                    val statusIndex = conversationVisibilityStatusCursor.getColumnIndex("c_conversation_visibility_status")
                    val jidIndex = conversationVisibilityStatusCursor.getColumnIndex("c_conversation_jid")
                    // Inside do-while, continue jumps to the moveToNext() condition, so a row with
                    // a missing column is skipped rather than looped on.
                    if (statusIndex == -1 || jidIndex == -1) continue
                    val conversationVisibilityStatus = ConversationVisibilityStatus()
                    conversationVisibilityStatus.conversationId = conversationVisibilityStatusCursor.getString(jidIndex) ?: ""
                    conversationVisibilityStatus.visibilityStatus = conversationVisibilityStatusCursor.getInt(statusIndex)
                    ConversationVisibilityStatusDao.insert(conversationVisibilityStatus)
                } while (conversationVisibilityStatusCursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        } finally {
            conversationVisibilityStatusCursor?.close()
        }

    }

    /**
     * The steps for versions below 5 and 13 run on the calling thread before the block is handed
     * to onGlobalThread. For example, a stored version of 12 runs
     * createConversationVisibilityStatus here, then only the updateFrom < 19 step inside the
     * block, then stores 20.
     */
    fun prepareApp() {
        // Without auto-login the version is marked current and every step is skipped, so those
        // steps will not run on a later auto-login either.
        if (!LoginManager.autoLogin) {
            setVersion(prepareVersion)
            return
        }

        if (getVersion() < 5) {
            moveSettingsTableToNewDB()
        }

        if (getVersion() < 13) {
            createConversationVisibilityStatus()
        }

        onGlobalThread {

            // Read again inside the block so the decision reflects auto-login state at the time
            // the block runs.
            if (!LoginManager.autoLogin) {
                setVersion(prepareVersion)
                return@onGlobalThread
            }

            // Read once, before setVersion at the end, so every step below compares against the
            // pre-upgrade value.
            val updateFrom = getVersion()

            if (updateFrom < 1) {
                Log.i(TAG, "start prepare version 1")
                for (contact in ContactDao.getContactsFromDB()) {
                    if (contact.isDeletedObject) {
                        continue
                    }
                    contact.reFetchFields()
                }
                Log.i(TAG, "finish prepare version 1")
            }

            if (updateFrom < 2) {
                Log.i(TAG, "start prepare version 2")
                // Deletes the channels whose ids were saved in the NOTIFICATION preferences, then
                // the channels whose ids are built from the type plus the user number.
                deleteChanelWithKey("SMS_NOTIFICATION_CHANEL_ID")
                deleteChanelWithKey("GROUP_NOTIFICATION_CHANEL_ID")
                deleteChanelWithKey("IN_CALL_APP_NOTIFICATION_CHANEL_ID")
                deleteChanelWithKey("IN_CALL_NOTIFICATION_FOR_GROUND")
                deleteChanelWithKey("IN_CALL_NOTIFICATION_FOR_GROUND_WHEN_APP_IS_BACKGROUND")
                deleteChanelWithKey("MISSED_CALL_CHANEL_ID")

                deleteAllNewChanels("SMS_NOTIFICATION_CHANEL_ID")
                deleteAllNewChanels("GROUP_NOTIFICATION_CHANEL_ID")
                deleteAllNewChanels("IN_CALL_APP_NOTIFICATION_CHANEL_ID")
                deleteAllNewChanels("IN_CALL_NOTIFICATION_FOR_GROUND")
                deleteAllNewChanels("IN_CALL_NOTIFICATION_FOR_GROUND_WHEN_APP_IS_BACKGROUND")
                deleteAllNewChanels("MISSED_CALL_CHANEL_ID")
                Log.i(TAG, "finish prepare version 2")
            }

            if (updateFrom < 3) {
                val fakeContactNumbers = ContactNumberDao.getSpoildContactNumbersFromDB()
                val db = DatabaseHelper.writableDb
                // A null writable database ends the block before setVersion, so the stored version
                // stays old and every step from version 1 on is tried again at the next launch.
                if (db == null) return@onGlobalThread
                for (contactNumber in fakeContactNumbers) {
                    db.delete("numbers", "number_field_id = " + contactNumber.id, null)
                }
            }

            if (updateFrom < 4) {
                PendingDao.deleteAllDeliveryPendings()
            }

            if (updateFrom < 6) {
                ContactNumberDao.deleteAllContactNumbersWithGid()
            }

            if (updateFrom < 7) {
                deleteChanelWithKey("inCallAppChanelIdBackground")
                deleteChanelWithKey("inCallAppChanelIdForGround")
            }

            if (updateFrom < 10) {
                deleteChanelWithKey("offLineSmsChanelId")
            }

            if (updateFrom < 11) {
                saveSmsSoundAndVibrateChange()
                saveGroupSoundAndVibrateChange()
            }

            // deleteAllChanels removes every channel the notification manager reports, which
            // includes those targeted by the earlier channel steps.
            if (updateFrom < 19) {
                deleteAllChanels()
            }

            // Reached only if no step above returned early or threw, so an interrupted run keeps
            // the old version.
            setVersion(prepareVersion)
        }
    }

    /**
     * Returns prepareVersion when the key is absent, so a first install is treated as already
     * current and runs no steps.
     */
    private fun getVersion(): Int {
        return ZangiConfigurationService.getInt("PrepareManager_VERSION", prepareVersion)
    }

    private fun setVersion(version: Int) {
        ZangiConfigurationService.putInt("PrepareManager_VERSION", version, true)
    }

    /**
     * Deletes up to three channels whose ids are chanelType + userNumber with no suffix, with "1"
     * and with "2". For user number 123 and MISSED_CALL_CHANEL_ID these are
     * MISSED_CALL_CHANEL_ID123, MISSED_CALL_CHANEL_ID1231 and MISSED_CALL_CHANEL_ID1232. Ids with
     * no channel return null and are skipped.
     */
    private fun deleteAllNewChanels(chanelType: String) {
        // Notification channels exist only from API 26 (O), so older devices do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chanelId = chanelType + AppUserManager.userNumber
            val notificationManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val chanel = notificationManager?.getNotificationChannel(chanelId)
            if (chanel != null) {
                notificationManager?.deleteNotificationChannel(chanel.id)
            }
            val chanelId1 = chanelType + AppUserManager.userNumber + "1"
            val chanel1 = notificationManager?.getNotificationChannel(chanelId1)
            if (chanel1 != null) {
                notificationManager?.deleteNotificationChannel(chanel1.id)
            }
            val chanelId2 = chanelType + AppUserManager.userNumber + "2"
            val chanel2 = notificationManager?.getNotificationChannel(chanelId2)
            if (chanel2 != null) {
                notificationManager?.deleteNotificationChannel(chanel2.id)
            }
        }
    }

    private fun deleteAllChanels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val chanels = notificationManager?.notificationChannels
            if (chanels != null) {
                for (chanel in chanels) {
                    notificationManager?.deleteNotificationChannel(chanel.id)
                }
            }
        }
    }

    /**
     * Looks up the channel id stored under key in the NOTIFICATION preferences and deletes that
     * channel only if the manager returns one for that id.
     */
    private fun deleteChanelWithKey(key: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
            val chanelId = sharedPreferences?.getString(key, "") ?: ""
            val notificationManager = MainApplication.mainContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val chanel = notificationManager?.getNotificationChannel(chanelId)
            if (chanel != null) {
                notificationManager?.deleteNotificationChannel(chanel.id)
            }
        }
    }

    /**
     * Sets a flag in the NOTIFICATION preferences for the group sound and vibrate change. apply()
     * commits to memory at once and writes to disk in the background.
     */
    private fun saveGroupSoundAndVibrateChange() {
        val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("GROUP_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", true)
        editor.apply()
    }

    private fun saveSmsSoundAndVibrateChange() {
        val sharedPreferences = MainApplication.mainContext.getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("SMS_NOTIFICATION_SOUND_AND_VIBRATE_CHANGE", true)
        editor.apply()
    }
}
