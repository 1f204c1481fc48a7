package com.zalrebex.project.core.utils;

import java.util.regex.Pattern;

/**
 * App-wide keys (preferences, intent extras and actions), request codes and feature switches.
 */
public final class Constants {
    private Constants() {
    }

    public static final String AFTER_COUNTRY_ITEM_CKICK = "AFTER_COUNTRY_ITEM_CKICK";
    public static final String BUCKET_REDOWNLOAD_SHOWN = "BUCKET_REDOWNLOAD_SHOWN";
    public static final String CALLING_ACTION = "CALLING_ACTION";
    public static final String CALLING_ACTION_DISPLAY_NAME = "CALLING_ACTION_DISPLAY_NAME";
    public static final String CALL_BACK_CALL_OUT_EVENT = "CALL_BACK_CALL_OUT_EVENT";
    public static final String CALL_BACK_CALL_OUT_RECIVER = "CALL_BACK_CALL_OUT_RECIVER";
    public static final String CALL_SCREEN_STATE = "CALL_SCREEN_STATE";
    public static final String CAll_VIDEO = "CAll_VIDEO";
    public static final String CAll_VIDEO_ACTION = "CAll_VIDEO_ACTION";
    public static final String CONTACT_NUMBER_EXT_ID = "CONTACT_NUMBER_EXT_ID";
    public static final String COUNTRY_ITEM_CKICK = "COUNTRY_ITEM_CKICK";
    public static final String CURRENCY_CODE_VALUE = "CURRENCY_CODE_VALUE";
    public static final String CURRENTJID_FROM_QUICK_CHAT = "CURRENTJID_FROM_QUICK_CHAT";
    public static final String CURRENT_COUNTRY = "CURRENT_COUNTRY";
    public static final String CURRENT_TAB = "CURRENT_TAB";
    public static final String DEVICE_LANGUAGE_CODE = "DEVICE_LANGUAGE_CODE";
    public static final String DOWNLOADED_BUCKET_ID = "DOWNLOADED_BUCKET_ID";
    public static final String DOWNLOAD_SINGL_STICKER = "DOWNLOAD_SINGL_STICKER";
    public static final String FORWARD_MESSAGE_OBJECT_IDS_LIST = "FORWARD_MESSAGE_OBJECT_IDS_LIST";
    public static final String FORWARD_MESSAGE_TITLE = "FORWARD_MESSAGE_TITLE";
    public static final String G_A_K = "G_A_K";
    public static final String HASH_MAP_FROM_PREFERANCE = "HASH_MAP_FROM_PREFERANCE";
    public static final String HASH_MAP_IN_PREFERANCE = "HASH_MAP_IN_PREFERANCE";
    public static final String HIDE_CALL_NOTIFICATION = "HIDE_CALL_NOTIFICATION";
    public static final String HIDE_MSG_NOTIFICATION_FROM_MISSED = "HIDE_MSG_NOTIFICATION_FROM_MISSED";
    public static final String INVITATION_GIFT_CODE = "INVITATION_GIFT_CODE";
    public static final String INVITATION_GIFT_MESSAGE_ID = "INVITATION_GIFT_MESSAGE_ID";
    public static final String IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER = "IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER";
    public static final String IS_IMPORTED_TO_SERVER = "IS_IMPORTED_TO_SERVER";
    public static final String IS_LANGUAGE_CHANGE = "IS_LANGUAGE_CHANGE";
    public static final String JOIN_PUSH = "JOIN_PUSH";
    public static final String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
    public static final String LANGUAGE_CODE = "LANGUAGE_CODE";
    public static final String LOAD_ONLY_NOT_ZANGI_CONTACTS = "LOAD_ONLY_NOT_ZANGI_CONTACTS";
    public static final String MIN_INVITATION_COUNT = "MIN_INVITATION_COUNT";
    public static final String MISSED_CALLS_COUNT = "MISSED_CALLS_COUNT";
    public static final String MISSED_CALL_DISPLAY_NUMBER = "MISSED_CALL_DISPLAY_NUMBER";
    public static final String NOTIFY_UNREAD_MSG = "NOTIFY_UNREAD_MSG";
    public static final String PINE_CODE_FROM_SMS = "PINE_CODE_FROM_SMS";
    public static final String PURCHASED_BUCKET_ID = "PURCHASED_BUCKET_ID";
    public static final String QUICK_CHAT_ENABLE = "QUICK_CHAT_ENABLE";
    public static final String RATE_SHARE_INVITE_LAST_TIME = "RATE_SHARE_INVITE_LAST_TIME";
    public static final String RATE_SHARE_INVITE_SCREEN_STATE = "RATE_SHARE_INVITE_SCREEN_STATE";
    public static final String SELECTED_NUMBER = "SELECTED_NUMBER";
    public static final String SHARING_STICKER_ID = "SHARING_STICKER_ID";
    public static final String SHOW_CHAT_IN_VIDEO_CALL = "SHOW_CHAT_IN_VIDEO_CALL";
    public static final String STICKERS_GROUP_ID = "STICKERS_GROUP_ID";
    public static final String STICKER_BUCKET_IS_FAILED = "STICKER_BUCKET_IS_FAILED";
    public static final String STICKER_BUCKET_IS_READY = "STICKER_BUCKET_IS_READY";
    public static final String STICKER_BUCKET_PURCHASED = "STICKER_BUCKET_PURCHASED";
    public static final String STICKER_COUNTRY_CODE = "STICKER_COUNTRY_CODE";
    public static final String STICKER_FEATURED_BUCKET_COMPLETE = "STICKER_FEATURED_BUCKET_COMPLETE";
    public static final String STICKER_INVITE_AVAILABLE = "STICKER_INVITE_AVAILABLE";
    public static final String STICKER_SHARE_AVAILABLE = "STICKER_SHARE_AVAILABLE";
    public static final String SWITCH_TO_LEFT = "SWITCH_TO_LEFT";
    public static final String SYNCING = "SYNCING";
    public static final String SYNC_CONTACT = "SYNC_CONTACT";
    public static final String SYNC_DONE = "SYNC_DONE";
    public static final String TURN_ON_LOW_BANDWIDTH_MODE = "TURN_ON_LOW_BANDWIDTH_MODE";
    public static final String TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR = "TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR";
    public static final String TURN_ON_LOW_BANDWIDTH_MODE_WI_WI = "TURN_ON_LOW_BANDWIDTH_MODE_WI_WI";
    public static final String TURN_ON_VOIP_BLOCKING = "TURN_ON_VOIP_BLOCKING";
    public static final String UPDATE_RECENT_STICKER_LIST = "UPDATE_RECENT_STICKER_LIST";
    public static final String UPDATE_VIEW_AFTER_DOWNLOAD = "UPDATE_VIEW_AFTER_DOWNLOAD";
    public static final String USER_INDIVIDUAL_BACKGROUND = "USER_INDIVIDUAL_BACKGROUND";
    public static final String USER_PHONE_NUMBER_FOR_MEDIA = "USER_PHONE_NUMBER_FOR_MEDIA";
    public static final String ZANGI_ACTION = "ZANGI_ACTION";

    public static final int FILE_RESULT_CODE = 1001;
    public static final int MAP_RESULT_CODE = 1002;
    public static final int IMAGE_EDIT_RESULT_CODE = 1003;
    public static final int NATIVE_STICKER_BUCKET_KAY = -1;
    public static final long MAX_FILE_SIZE_FOR_SENDING = 400L * 1024 * 1024;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static final boolean IS_BALANCE_ENABLE = true;
    public static final boolean IS_CALL_HISTORY_ON = true;
    public static final boolean IS_CALL_OUT_ENABLED = true;
    public static final boolean IS_CHOOSE_GIF_BY_NAME_ENABLED = true;
    public static final boolean IS_CONTACTS_SCREEN_ON_REGISTRATION = true;
    public static final boolean IS_CONTACTS_SEND_TO_SERVER = true;
    public static final boolean IS_GETTING_STARTED_ENABLED = true;
    public static final boolean IS_GIF_ENABLED = true;
    public static final boolean IS_LANGUAGE = true;
    public static final boolean IS_LOW_BANDWIDTH_ENABLED = true;
    public static final boolean IS_NEW_SERVER_ENABLED = true;
    public static final boolean IS_NOTIFY_WHO_JOINS = true;
    public static final boolean IS_PARTS_ENABLED = true;
    public static final boolean IS_PERSONAL_MESSAGES_ENABLED = true;
    public static final boolean IS_RATES_INFO = true;
    public static final boolean IS_RECENT_STIKERS_TAB_VISIBLE = true;
    public static final boolean IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT = true;
    public static final boolean IS_STICKER_MARKET_ENABLED = true;
    public static final boolean IS_STICKER_SETTINGS_ENABLED = true;
    public static final boolean IS_THUMBNAIL_ENABLED = true;
    public static final boolean IS_VIDEO_ENABLED = true;
    public static final boolean HAS_UNLOCK_WITH_FINGERPRINT = true;
    public static final boolean SEND_REQUEST_BY_ZANGI_PATH = true;
    public static final boolean CAN_DELETE_REFERRAL = false;
    public static final boolean HAS_INVITE_FRIENDS = false;
    public static final boolean IS_ABOUT_CREDIT = false;
    public static final boolean IS_ASK_FOR_INVITE = false;
    public static final boolean IS_AUDIO_PIN = false;
    public static final boolean IS_CALL_BACK_ENABLED = false;
    public static final boolean IS_CALL_FORWARDING_ENABLED = true;
    public static final boolean IS_DESKTOP_WEB_ENABLED = true;
    public static final boolean IS_DISPLAY_EMAIL_TURN_ON = false;
    public static final boolean IS_ENCRYPTION_TEST = false;
    public static final boolean IS_FB = false;
    public static final boolean IS_GET_FREE_STICKERS = false;
    public static final boolean IS_GOOG_PLAY_PURCHASE_ENABLED = true;
    public static final boolean IS_HOW_TO_USE_ZANGI_ENABLED = false;
    public static final boolean IS_MY_FREE_MINUTES_ENABLED = true;
    public static final boolean IS_PASSWORD_ENABLE_IN_REGISTRATION = false;
    public static final boolean IS_PROMO_CODE = false;
    public static final boolean IS_RATES_INFO_ACTIVITY = false;
    public static final boolean IS_SERVER_HTTPS = false;
    public static final boolean IS_SET_PASSWORD_ENABLE_IN_PROFILE = false;
    public static final boolean IS_STICKER_SMS_PURCHASE_ENABLED = false;
    public static final boolean IS_WEB_PURCHASE_ENABLED = false;
    public static final boolean IS_WHY_APP_ENABLED = false;
    public static final boolean iS_PAIND_CALL_AND_CREDIT = false;

    /** Switched on by CryptManager.checkKeys() when the signed-in user's end-to-end keys are set up. */
    public static boolean IS_ENCRYPTION = false;
    public static boolean IS_FAB_BUTTON_SELECTED = false;
    public static boolean KEYBOARD_HEIGHT_HAS_CHECKED = false;
    public static int KEYBOARD_HEIGHT_INT = 0;
    /** Time of the last accepted tap, shared app-wide to drop double taps. */
    public static long lastTime = 0;
    public static boolean needToSendServer = false;
}
