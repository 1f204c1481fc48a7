/*
 * Turns signaling activity payloads into LastActivity records, stores them as timestamps on stored
 * contact numbers, and forwards them to registered models. onReciveOnlineStatus calls
 * createLastActivity, which builds records holding seconds-ago values, runs engine-version and
 * encryption checks per contact, and schedules a background write plus a listener callback; it
 * then notifies listeners synchronously itself. onReciveActivities instead parses a JSON map of
 * number to seconds and writes it straight to storage before recording the sync time and posting a
 * notification. The listener list is guarded by this object's monitor and holds weak references,
 * which addModel prunes.
 */
package com.zalrebex.project.core.UserLastActivity

import com.zalrebex.project.core.Signaling.SignalingActivityList
import com.zalrebex.project.core.Signaling.SignalingUserActivityList
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.endtoend.services.validateEncryption
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.ContactsManagerDB
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactsManagerVersionHelper
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.onGlobalThread

object LastActivityManager {

    //region Variables
    private val TAG = "LastActivityManager"

    /**
     * Lock used only while building each record in createLastActivity; the listener list uses the
     * object's own monitor instead.
     */
    private val syncObj = Any()
    /**
     * Registered listeners, read and changed only inside synchronized(this); entries whose model
     * was collected stay until the next addModel.
     */
    private var activities = ArrayList<LastActivityListener>()

    //endregion

    //region Methods
    private fun changeContactNumberLactActivity(id: String, lastTime: Long) {
        // Empty ids, such as those from an item with no activity data, are skipped before any
        // storage access.
        if (id == "") {
            return
        }

        val contactNumber = StorageService.getContactNumber(id, null)
        if (contactNumber != null) {
            // The record holds seconds ago; storage gets a millisecond timestamp, except values of
            // 0 or below, which pass through unchanged.
            contactNumber.lastActivity = getTimeStampOfActivity(lastTime)
            StorageService.addOrUpdateContactNumber(contactNumber)
        }
    }

    private fun changeContactNumberLactActivityAsync(list: ArrayList<LastActivity>) {
        // Storage writes and callbacks run off the calling thread, so createLastActivity returns
        // before any contact is updated.
        onGlobalThread {
            for (la in list) {
                changeContactNumberLactActivity(la.id, la.lastActivity)
            }

            // Listeners get the list only after every contact in it has been written.
            synchronized(this) {
                for (listener in activities) {
                    val model = listener.model?.get()
                    model?.onReceiveContactsOnlineStatuses(list)
                }
            }
        }
    }

    private fun createActivity(id: String, seconds: Long): LastActivity {
        val lastActivity = LastActivity()
        lastActivity.id = id
        // A negative value marks the contact unavailable, so -1 gives unavalabile; zero and above
        // count as available.
        if (seconds < 0) {
            lastActivity.status = LastActivityState.unavalabile
        } else {
            lastActivity.status = LastActivityState.avalabile
        }

        lastActivity.lastActivity = seconds

        return lastActivity
    }

    /**
     * Converts seconds before now into epoch milliseconds, so 60 gives now minus 60000; zero and
     * negative values are returned without conversion.
     */
    private fun getTimeStampOfActivity(secondsAgo: Long): Long {
        if (secondsAgo <= 0) {
            return secondsAgo
        }

        val now = System.currentTimeMillis()
        val millisec = secondsAgo * 1000L
        return now - millisec
    }

    private fun setActivityToContactNumber(activityDic: HashMap<String, Any?>) {
        if (activityDic.size == 0) {
            return
        }

        // Under 30 entries each number is looked up directly; from 30 on, the filtered stored
        // numbers are scanned once and matched against the map.
        if (activityDic.size < 30) {
            setActivityToContactNumberSmall(activityDic)
        } else {
            setActivityToContactNumberBig(activityDic)
        }
    }

    private fun setActivityToContactNumberBig(activityDic: HashMap<String, Any?>) {
        // If storage yields null, nothing is updated.
        val contactNumbers = StorageService.getNumbers(SearchFilterType.ZANGI) ?: return
        for (contactNumber in contactNumbers) {
            // Each number is re-read by full number and email; numbers that are not found are
            // skipped.
            val checkedContactNumber = ContactNumberDao.getContactNumber(contactNumber.fullNumber, contactNumber.email)
            if (checkedContactNumber != null) {
                // Every map entry is checked for each contact, so the work grows with contacts
                // times entries.
                activityDic.forEach { (number, value) ->
                    if (checkedContactNumber.fullNumber == number) {
                        // Values must be Int seconds; any other type makes this cast throw.
                        val activity = value as Int
                        checkedContactNumber.lastActivity = getTimeStampOfActivity(activity.toLong())
                        StorageService.addOrUpdateContactNumber(checkedContactNumber)
                        Log.i(TAG, " lastActivity  " + "||| = " + "activity.nsNumber()" + activity + "  number" + number)
                    }
                }
            }
        }
    }

    private fun setActivityToContactNumberSmall(activityDic: HashMap<String, Any?>) {
        activityDic.forEach { (number, value) ->
            val contactNumber = StorageService.getContactNumber(number, null)
            if (contactNumber != null) {
                val activity = value as Int
                contactNumber.lastActivity = getTimeStampOfActivity(activity.toLong())
                StorageService.addOrUpdateContactNumber(contactNumber)
            }
            // Logs every entry, including numbers with no stored contact.
            Log.i(TAG, " lastActivity  " + "||| = " + "activity.nsNumber()" + value + "  number" + number)
        }
    }
    //endregion

    //region Public methods
    public fun addModel(activity: LastActivityModel) {
        // Registration is asynchronous, so a model added just before a status arrives may miss
        // that update.
        onGlobalThread {
            synchronized(this) {
                val removeItems = ArrayList<LastActivityListener>()
                for (item in activities) {
                    // Drops listeners whose model has been collected; removal waits until after
                    // the scan so the list is not changed while it is iterated.
                    if (item.model?.get() == null) {
                        removeItems.add(item)
                    }
                }

                for (item in removeItems) {
                    activities.remove(item)
                }

                activities.add(LastActivityListener(activity))
            }
        }
    }

    public fun createLastActivity(event: SignalingUserActivityList): ArrayList<LastActivity> {
        Log.i(TAG, "LastActivityManager createLastActivity start")
        val lastActivities = ArrayList<LastActivity>()
        for (item in event.statusList) {
            val itemActivity = item.getActivity()
            val engineVersion = item.getEngineVersion() ?: ""
            val itemActivityNumber = itemActivity?.getNumber() ?: ""
            // Strips any part after "@", so "123@host" gives "123"; split always returns at least
            // one element, so the first part is always used.
            val contactId = itemActivityNumber.split("@")
            val number = if (contactId.isNotEmpty()) contactId[0] else itemActivityNumber

            synchronized(syncObj) {
                val la = LastActivity()
                la.id = number
                // Only "unavailable" maps to unavalabile; a missing status or any other text
                // counts as available.
                la.status = LastActivityState.fromString(itemActivity?.getStatus() ?: "")
                val seconds = itemActivity?.getLastActivity() ?: 0
                // Kept as raw seconds ago, 0 when activity is missing; conversion to a timestamp
                // happens only when the value is written to storage.
                la.lastActivity = seconds.toLong()
                la.isPremium = item.getPremium()
                lastActivities.add(la)
            }
            // The engine version and encryption checks run for every item, whether or not it had
            // activity data.
            ContactsManagerVersionHelper.changeContactNumberEngineVersionAsync(number, engineVersion)
            val clientBuildNumber = item.getE2eUpdateTime()
            CryptManager.validateEncryption(number, clientBuildNumber)
        }

        // Listeners receive this same list again later through onReceiveContactsOnlineStatuses.
        changeContactNumberLactActivityAsync(lastActivities)
        Log.i(TAG, "LastActivityManager createLastActivity finish")
        return lastActivities
    }

    public fun getLastActivity(contact: ContactNumber?): LastActivity {
        val number = contact?.fullNumber ?: ""
        // A missing contact yields an empty id and -1, which createActivity marks unavailable; a
        // stored value is passed on as it is.
        val seconds = contact?.lastActivity ?: -1L
        return createActivity(number, seconds)
    }

    public fun onReciveActivities(activityList: SignalingActivityList?) {
        if (activityList == null) {
            return
        }

        // Expects a JSON object that maps numbers to seconds-ago integers.
        val activityDic = Json.jsonObjectFromString(activityList.getActivities())
        activityDic?.apply {
            setActivityToContactNumber(this)
        }
        // When parsing fails, the sync time is not advanced and no notification is posted.
        if (activityDic == null) {
            Log.e(TAG, "can't parse activities")
            return
        }

        AppUserManager.setStatusLastSyncTime(activityList.getSyncTime())
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_LAST_ACTIVITY_STATUS_INTERNAL_CONTACT_NUMBERS, null)
    }

    public fun onReciveOnlineStatus(response: SignalingUserActivityList) {
        Log.i(TAG, "LastActivityManager onReciveOnlineStatus start")
        val lastActivities = createLastActivity(response)
        // Premium flags are applied before any listener is told.
        ContactsManagerDB.setContactNumberPremiumStateIfNeeded(lastActivities)
        Log.i(TAG, "LastActivityManager onReciveOnlineStatus middle")
        // Callbacks run on the caller's thread while the listener lock is held.
        synchronized(this) {
            Log.i(TAG, "LastActivityManager onReciveOnlineStatus synchronized start")
            for (item in activities) {
                val model = item.model?.get()
                model?.onReciveStatus(lastActivities)
            }
            Log.i(TAG, "LastActivityManager onReciveOnlineStatus synchronized finish")
        }
        Log.i(TAG, "LastActivityManager onReciveOnlineStatus finish")
    }
    //endregion
}
