package com.zalrebex.project.core.utils

import android.os.Handler
import android.os.Looper

/**
 * In-app notifications: observers register a handler for a type; a post hands its payload to
 * every handler of that type on the main thread.
 */
object NotificationCenter {

    enum class NotificationType {
        ACTION_UI_EVENT,
        ADD_FAVORITE,
        ADD_NEW_RECENT_STICKER,
        ADD__INCOMMIG_MESSAGE_ITEM_IN_CONVERSATION,
        BECOME_BACKGROUND,
        BECOME_FOREGROUND,
        BLOCK_AND_UNBLOCK_CONTACT,
        CALL_CLOSED,
        CALL_ROUTE_CHANGED,
        CHANGE_TABS_WHEN_STARTED_GROUP_CALL,
        CLEAR_CHAT,
        CLEAR_CHAT_RECEIVED,
        CLEAR_SELECTED_ITEMS,
        CONNECTION_STATUS_CHANGED,
        CONTACTS_LOADED_FOR_UI,
        CONTACTS_LOADED_FROM_DB,
        CONTACT_ACCESS_ALLOW,
        CONTACT_ACCESS_DENIED,
        CONTACT_CHANGED,
        CONTACT_FINISH_IMPORT,
        CONTACT_LIST_CHANGED,
        CONVERSATION_BADGES_CHANGED,
        CONVERSATION_CHANGED,
        CONVERSATION_CONTACT_NUMBER_CHANGED,
        CONVERSATION_DELETED,
        CONVERSATION_ITEM_NEED_UPDATE,
        CONVERSATION_LIST_ITEM_SET_UNCHECKED,
        CONVERSATION_VISIBILITY_CHANGE,
        CRASH,
        DELETE_CONVERSATION_RECEIVED,
        DELETE_STEALTH_MESSAGE,
        DEVICE_WAS_ROTATED,
        EMOJI_LOADED,
        ENGINE_START_2,
        FILE_DELETED,
        FILE_DOWNLOADED_INPROGRESS,
        FILE_DOWNLOAD_COMPLETE,
        GALLERY_CHANGED,
        GET_DID_NUMBERS,
        GET_DOCUMENT_STATUS,
        GIFT_PREMIUM_TO_ME_SUCCESS,
        GIF_OPENED,
        GROUP_AVATAR_CHANGED,
        GROUP_CHANGED,
        GROUP_CHAT_CREATED,
        GROUP_CHAT_JOIN_ROOM,
        GROUP_CHAT_KICK_USER,
        GROUP_CHAT_LEAVE_ROOM,
        GROUP_IMAGE_CHANGED,
        GROUP_KICK,
        HIDE_OR_SHOW_TOP_VIEW_CONVERSATION,
        HOST_CHANGED,
        IMAGE_BROWSER_CLOSE_ANIMATION_END,
        IMAGE_VIDEO_EDIT_ACTIVITY,
        IMPORT_CONTACT_FINISH,
        INCOMING_SHARED_MEDIA_MESSAGE,
        INTERNET_CONECTED,
        INTERNET_CONECTION_FAILED,
        IS_CONFERENCE_CALL_STARTED,
        MESSAGE_STATUS_CHANGED,
        MESSAGE_STATUS_CHANGED_LIST,
        MISSED_NOTIFICATION,
        MUTE_CHANGED,
        ON_WAKE_LOCK,
        OPEN_SEARCH_IN_CHAT,
        PREVENT_CAPTURE_CHANGED,
        PROFILE_CHANGED,
        PROFILE_IMAGE_CHANGE,
        PROFILE_PICTURE_INTENT,
        PROGRESS_CHANGED,
        REACTION_CHANGED,
        RECREATE_HOME_BY_DARK_LIGHT_MODE_CHANGE,
        REGISTRATION_EVENT,
        REGISTRATION_SUCCESS,
        REMOVE_BITMAP_FROM_CACHE,
        REMOVE_SINGLE_PROFILE_AVATAR_FROM_CACHE,
        REMOVE_UNREAD_MESSAGE_FROM_FORWARD_MESSAGE,
        REPLACE_CALL_ID,
        SHOW_RECORDING,
        SHOW_SENDING,
        SHOW_TYPING,
        SHOW_USER_PREMIUM_ICON_IF_NEEDED,
        STEALTH_MODE_CHANGED,
        STICKER_BUCKET_IS_READY,
        STICKER_DOWNLOAD_COMPLETE,
        STICKER_DOWNLOAD_PROGRESS,
        STICKER_ITEM_PARAMS_CHANGED,
        SUBSCRIPTION_SUCCESS,
        UIDeviceProximityStateDidChange,
        UN_HIDE_CONTENT_HIDED_VIEW,
        UPDATE_ALL_CONVERSATIONS,
        UPDATE_BOTTOM_SHEET_GIF_STATE,
        UPDATE_CONTACT_AFTER_NATIVE_CHANGE,
        UPDATE_CONTACT_LIST,
        UPDATE_DATE_IN_CONVERSATION,
        UPDATE_GALLERY,
        UPDATE_HIDE_CONVERSATION_BADGE,
        UPDATE_IMAGE_AND_VIDEO_LIST_BY_PERMISSION,
        UPDATE_IMAGE_CACHE_UI_KEY,
        UPDATE_LAST_ACTIVITY_STATUS_INTERNAL_CONTACT_NUMBERS,
        UPDATE_PREMIUM,
        UPDATE_RECENT_ITEM,
        UPDATE_RECENT_LIST,
        UPDATE_SINGLE_CONTACT_AVATAR,
        UPDATE_TIME_IN_CONVERSATION,
        UPDATE_TME_ZONE,
        UPLOAD_GALLERY_IF_NEEDED,
        VOICE_PAUSE,
        VOICE_PLAY,
        VOICE_PLAY_80_PERCENT,
        VOICE_PLAY_FINISH,
        VOICE_TIME_CHANGE
    }

    private class Observer(val owner: Any, val handler: (Any?) -> Unit)

    private val observers = HashMap<NotificationType, MutableList<Observer>>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun addObserver(observer: Any, type: NotificationType, handler: (Any?) -> Unit) {
        synchronized(observers) {
            observers.getOrPut(type) { ArrayList() }.add(Observer(observer, handler))
        }
    }

    /** Registers one handler for several types. */
    fun addObserver(observer: Any, handler: (Any?) -> Unit, vararg types: NotificationType) {
        for (type in types) {
            addObserver(observer, type, handler)
        }
    }

    @JvmName("addTypedObserver")
    fun <T> addObserver(observer: Any, type: NotificationType, handler: (T?) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        addObserver(observer, type, handler as (Any?) -> Unit)
    }

    fun removeObserver(observer: Any) {
        synchronized(observers) {
            for (list in observers.values) {
                list.removeAll { it.owner === observer }
            }
        }
    }

    fun removeObserver(observer: Any, type: NotificationType) {
        synchronized(observers) {
            observers[type]?.removeAll { it.owner === observer }
        }
    }

    fun <T> postNotificationName(type: NotificationType, param: T?) {
        val handlers = synchronized(observers) { observers[type]?.map { it.handler } } ?: return
        val deliver = Runnable { handlers.forEach { it(param) } }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run()
        } else {
            mainHandler.post(deliver)
        }
    }
}
