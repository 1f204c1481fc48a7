/*
 * Holds, as compile-time constants, the names of two databases, three schema version counters, and
 * the table and column identifiers of a local relational store, so that SQL text and content
 * values can be built from shared strings instead of repeated literals. Each table constant is
 * followed by column constants that share its prefix, but the grouping is only textual: nothing in
 * the class ties a column to its table. Because every member is a static final primitive or String
 * initialised with a literal, javac copies the values into each class that reads them, so a
 * changed value reaches only callers that are recompiled. The class keeps no state and needs no
 * call order.
 */
package com.zalrebex.project.core.dataaccess;

import android.provider.BaseColumns;

/**
 * Declared final and given only constants, so it is used through static references. Implementing
 * android.provider.BaseColumns adds that interface's _ID ("_id") and _COUNT ("_count") names to
 * the same namespace, reachable as DBConstants._ID. No column value below equals either string, so
 * the inherited names cannot be confused with the declared ones.
 */
public final class DBConstants implements BaseColumns {

    /**
     * Version counter whose name matches DATABASE. If it is handed to Android's SQLiteOpenHelper,
     * it must be at least 1. A stored version lower than it, such as 102 on disk against 103 here,
     * then leads to onUpgrade(db, 102, 103).
     */
    public static final int DATABASE_VERSION = 103;
    /**
     * An independent int whose name matches DATABASE_COMMON. Raising DATABASE_VERSION leaves this
     * at 3, and the reverse also holds.
     */
    public static final int DATABASE_COMMON_VERSION = 3;

    /**
     * A third independent counter. No database-name constant in this class carries a SETTINGS
     * name, so this class alone does not tie the number to either name above.
     */
    public static final int DATABASE_SETTINGS_VERSION = 2;

    /**
     * Mixed-case table name. The TABLE_GIF_* column constants further down share the gif prefix
     * but are declared apart from it, and the class does not bind them to this name.
     */
    public static final String GIF_TABLE_NAME = "gif_Table";
    /**
     * Base name of the main store. Because it is inlined into callers, renaming it points
     * recompiled code at a different database, while a store already created under the old name
     * stays as it was.
     */
    public static final String DATABASE = "zangi";
    public static final String DATABASE_COMMON = "zangi_common";
    

    /**
     * Users table. Its id value "id" is reused by countries, recents, blocked_numbers, bucket,
     * bucket_images, bucket_box and user_profile. That is harmless within one table, but a join of
     * any two must qualify it, as in users.id; otherwise SQL reports an ambiguous column.
     */
    public static final String TABLE_USERS = "users";
    public static final String TABLE_USERS_ID = "id";
    public static final String TABLE_USERS_USER_ID = "user_id";
    public static final String TABLE_USERS_USER_PASSWORD = "user_password";
    public static final String TABLE_USERS_IS_GENERATED_PASSWORD = "is_generated_password";
    /**
     * The constant name says COUNTRY_INFO while the stored column is "user_country". SQL built
     * from it uses the value, never the constant name.
     */
    public static final String TABLE_USERS_COUNTRY_INFO = "user_country";

    /**
     * Countries table with the plain-word columns id, title, iso and code. Its title value also
     * appears in bucket and bucket_images, so a join with either needs countries.title.
     */
    public static final String TABLE_COUNTRIES = "countries";
    public static final String TABLE_COUNTRIES_FIELD_ID = "id";
    public static final String TABLE_COUNTRIES_FIELD_TITLE = "title";
    public static final String TABLE_COUNTRIES_FIELD_ISO = "iso";
    public static final String TABLE_COUNTRIES_FIELD_CODE = "code";

    /**
     * Recents table. Its column values mix camelCase (startTime, endTime) with snake_case, and
     * because the strings are used verbatim, the casing is part of each name.
     */
    public static final String TABLE_RECENT = "recents";
    public static final String TABLE_RECENT_FIELD_ID = "id";
    public static final String TABLE_RECENT_FIELD_START_TIME = "startTime";
    public static final String TABLE_RECENT_FIELD_END_TIME = "endTime";
    public static final String TABLE_RECENT_FIELD_STATUS = "status";
    /**
     * Holds "number", the same value as TABLE_BLOCKED_NUMBERS_CONTACT_NUMBER. A query spanning
     * recents and blocked_numbers has to write recents.number and blocked_numbers.number.
     */
    public static final String TABLE_RECENT_FIELD_DISPLAY_NUMBER = "number";
    public static final String TABLE_RECENT_FIELD_DISPLAY_EMAIL = "email";
    /**
     * Same string "e164number" as TABLE_NUMBER_FIELD_E164_NUMBER in the numbers group. Selecting
     * it from both tables in one query therefore needs a table prefix on each.
     */
    public static final String TABLE_RECENT_FIELD_E164NUMBER = "e164number";
    /**
     * Stored as "call_id", which differs from TABLE_MESSAGE_FIELD_CALL_ID's value
     * "TABLE_MESSAGE_FIELD_CALL_ID". The two constants name distinct columns and cannot be
     * swapped.
     */
    public static final String TABLE_RECENT_FIELD_CALL_ID = "call_id";
    /**
     * The value is spelled "recent_group_fled_uid" and is used exactly as written. Altering its
     * letters would name a different column from the one existing rows were stored under.
     */
    public static final String TABLE_RECENT_FIELD_GROUP_FILED_ID = "recent_group_fled_uid";
    public static final String TABLE_RECENT_FIELD_NETWORK_ID = "network_id";
    public static final String TABLE_RECENT_FIELD_NETWORK_CALL_NAME = "network_call_name";
    public static final String TABLE_RECENT_FIELD_BACK_TERMINATION = "recent_back_termination";
    public static final String TABLE_RECENT_FIELD_CALL_TRAFFIC = "call_traffic";
    /**
     * These two balance columns drop FIELD_ from the constant name and switch to camelCase after
     * the call_ prefix. Callers should reference the constants rather than retype the strings.
     */
    public static final String TABLE_RECENT_BALANCE_AMOUNT = "call_balanceAmount";
    public static final String TABLE_RECENT_BALANCE_CURRENCY = "call_balanceCurrency";


    /**
     * Contacts table, named "contacts2". Every contact column value below starts with contact_, so
     * none equals a column in numbers or recents.
     */
    public static final String TABLE_CONTACTS = "contacts2";
    /**
     * Its value differs from TABLE_CONTACTS_CONTACT_ID ("contact_id") and
     * TABLE_CONTACTS_IDENTIFIER ("contact_identifier"). The table thus has three distinct id-like
     * columns, and a caller must pick the right constant rather than a guessed string.
     */
    public static final String TABLE_CONTACTS_FIELD_ID = "contact_field_auto_increment_id";
    public static final String TABLE_CONTACTS_CONTACT_ID = "contact_id";
    public static final String TABLE_CONTACTS_IDENTIFIER = "contact_identifier";
    public static final String TABLE_CONTACTS_FIELD_FIRST_NAME = "contact_first_name";
    public static final String TABLE_CONTACTS_FIELD_LAST_NAME = "contact_last_name";
    public static final String TABLE_CONTACTS_FIELD_VERSION = "contact_version";
    public static final String TABLE_CONTACTS_FIELD_IS_FAVORITE = "contact_favorite";
    public static final String TABLE_CONTACTS_CONTACT_NUMBER_IDS = "contact_number_ids";
    public static final String TABLE_CONTACTS_IS_PREMIUM = "contact_premium";
    public static final String TABLE_CONTACTS_IS_BLOCKED = "contact_blocked";
    /**
     * The inner capitals of isDeletedObject are kept in the value. The same applies to
     * contact_downloaded_Avatar_From_Server and contact_last_Activity below.
     */
    public static final String TABLE_CONTACTS_IS_DELETE_OBJECT = "contact_isDeletedObject";
    public static final String TABLE_CONTACTS_IS_INTERNAL = "contact_internal";
    public static final String TABLE_CONTACTS_FIELD_STATUS = "contact_field_status";
    public static final String TABLE_CONTACTS_FIELD_MODIFY_DATE = "contact_modify_date";
    public static final String TABLE_CONTACTS_IS_SYNCED = "contact_synced";
    public static final String TABLE_CONTACTS_IS_DOWNLOAD_AVATAR_FROM_SERVER = "contact_downloaded_Avatar_From_Server";
    public static final String TABLE_CONTACTS_LAST_ACTIVITY = "contact_last_Activity";

    /**
     * Blocked-numbers table with three columns. Its id and number values repeat strings used by
     * other tables, as noted above.
     */
    public static final String TABLE_BLOCKED_NUMBERS = "blocked_numbers";
    public static final String TABLE_BLOCKED_FIELD_ID = "id";
    public static final String TABLE_BLOCKED_NUMBERS_CONTACT_NUMBER = "number";
    /**
     * The constant name has a double underscore while the value "ext_field" has none; only the
     * value reaches SQL.
     */
    public static final String TABLE_BLOCKED_NUMBERS__EXT_FIELD = "ext_field";

 
    /**
     * Numbers table. Unlike contacts, its values mix prefixes: number_field_id, table_number_*,
     * and bare words such as label and is_favorite. Of these, e164number is shared with recents
     * and needs a prefix in joins.
     */
    public static final String TABLE_NUMBERS = "numbers";
    public static final String TABLE_NUMBER_FIELD_ID = "number_field_id";
    /**
     * The constant says CONTACT_EXT_IDS but the value is "contact_ids". It also differs from the
     * contacts column "contact_number_ids".
     */
    public static final String TABLE_NUMBER_FIELD_CONTACT_EXT_IDS = "contact_ids";
    public static final String TABLE_NUMBER_FIELD_E164_NUMBER = "e164number";
    public static final String TABLE_NUMBER_FIELD_ID_NUMBER = "table_number_id_number";
    public static final String TABLE_NUMBER_FIELD_DISPLAY_NUMBER = "display_number";
    public static final String TABLE_NUMBER_FIELD_DISPLAY_EMAIL = "display_email";
    public static final String TABLE_NUMBER_FIELD_LABEL = "label";
    public static final String TABLE_NUMBER_FIELD_IS_ZANGI = "is_zangi";
    public static final String TABLE_NUMBER_FIELD_IS_FAVORITE = "is_favorite";
    public static final String TABLE_NUMBER_FIELD_IS_PREMIUM = "is_premium";
    public static final String TABLE_NUMBER_FIELD_IS_SYNC_PROFILE = "is_syncProfile";
    /**
     * This value and the next use the table_number_ prefix and leave FIELD_ out of the constant
     * name, unlike their neighbours.
     */
    public static final String TABLE_NUMBER_LAST_ACTIVITY = "table_number_last_activity";
    public static final String TABLE_NUMBER_ENGINE_VERSION = "table_number_engine_version";
    
    /**
     * Message table, the largest group. Its values come in three styles: lowercase snake_case,
     * camelCase such as chatWith and msgFrom, and upper-case strings equal to their constant
     * names. If the store is SQLite, identifiers compare without regard to ASCII case, so a new
     * column must differ from every existing one by more than case. For example,
     * "table_message_title" would clash with TABLE_MESSAGE_TITLE's value.
     */
    public static final String TABLE_MESSAGE = "message";
    /**
     * Holds "message_id", a different column from TABLE_MESSAGE_FIELD_MSG_ID ("msgId").
     * TABLE_MESSAGE_REPLY_ID ("reply_message_id") is a third column, so the three must not be
     * swapped.
     */
    public static final String TABLE_MESSAGE_FIELD_ID = "message_id";
    public static final String TABLE_MESSAGE_FIELD_CHAT = "chatWith";
    public static final String TABLE_MESSAGE_FIELD_TO = "msgTo";
    public static final String TABLE_MESSAGE_FIELD_MESSAGE_EDITED = "message_edit";
    public static final String TABLE_MESSAGE_FIELD_FROM = "msgFrom";
    public static final String TABLE_MESSAGE_FIELD_MSG_ID = "msgId";
    /**
     * The constant name says FILE_EXTENSION, but the value is the short "ext".
     */
    public static final String TABLE_MESSAGE_FIELD_FILE_EXTENSION = "ext";
    public static final String TABLE_MESSAGE_FIELD_MSG = "message_msg";
    public static final String TABLE_MESSAGE_FIELD_DATE = "date";
    public static final String TABLE_MESSAGE_FIELD_SEEN = "seen";
    public static final String TABLE_MESSAGE_FIELD_IS_UNREAD = "isUnread";
    public static final String TABLE_MESSAGE_FIELD_IS_INCOMING = "isIncoming";
    public static final String TABLE_MESSAGE_FIELD_IS_GROUP = "isGroup";
    /**
     * Holds "status", the same string as TABLE_RECENT_FIELD_STATUS, so a query spanning message
     * and recents has to qualify it.
     */
    public static final String TABLE_MESSAGE_FIELD_STATUS = "status";
    public static final String TABLE_MESSAGE_FIELD_INFO = "info";
    public static final String TABLE_MESSAGE_FIELD_EXTRA = "extra";
    public static final String TABLE_MESSAGE_FIELD_TYPE = "type";
    public static final String TABLE_MESSAGE_FIELD_REL_ID = "relID";
    public static final String TABLE_MESSAGE_FILE_TRANSFER_ID = "msg_file_transfer_id";
    public static final String TABLE_MESSAGE_FIELD_FILE_SIZE = "file_size";
    public static final String TABLE_MESSAGE_CONV_ID = "conv_id";
    /**
     * The value is spelled "msg_calulation_info" and is used only as written. It is a column name,
     * distinct from the "message_info" table name further down.
     */
    public static final String TABLE_MESSAGE_FIELD_CALCULATION_INFO = "msg_calulation_info";
    public static final String TABLE_MESSAGE_BYTE_DATA= "msg_byte_data";
    public static final String TABLE_MESSAGE_NEED_TO_DOWNLOAD_MESSAGE = "need_to_download";
    public static final String TABLE_MESSAGE_FIELD_LIVE_DURATION = "msg_Live_duration";
    public static final String TABLE_MESSAGE_EMAIL = "table_message_email";
    public  static final String TABLE_MESSAGE_IMAGE_URL = "table_message_image_url";
    public  static final String TABLE_MESSAGE_IS_OUTGOING_SMS = "table_message_is_outgoing_sms";
    /**
     * The value "reply_message_id" is close to the conversation column "c_reply_message_id" but
     * not equal. The two columns cannot be referenced through one constant.
     */
    public  static final String TABLE_MESSAGE_REPLY_ID= "reply_message_id";
    public  static final String TABLE_MESSAGE_IS_VIDEO_URL= "TABLE_MESSAGE_IS_VIDEO_URL";
    public  static final String TABLE_MESSAGE_DESCRIPTION= "TABLE_MESSAGE_DESCRIPTION";
    /**
     * The value keeps the spelling CANNONICAL and must match the column letter for letter.
     */
    public  static final String TABLE_MESSAGE_CANNONICAL_URL= "TABLE_MESSAGE_CANNONICAL_URL";
    public  static final String TABLE_MESSAGE_VIDEO_FILE_DURATION = "file_duration";
    public  static final String TABLE_MESSAGE_TRANSFER_STATUS = "TABLE_MESSAGE_TRANSFER_STATUS";
    public  static final String TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL = "TABLE_MESSAGE_IS_YOUTUBE_VIDEO_URL";
    public  static final String TABLE_MESSAGE_TITLE = "TABLE_MESSAGE_TITLE";
    public  static final String TABLE_MESSAGE_PINNED_TIME = "TABLE_MESSAGE_PINNED_TIME";
    public  static final String TABLE_MESSAGE_STEALTH_TIME = "TABLE_MESSAGE_STEALTH_TIME";
    public  static final String TABLE_MESSAGE_IS_DECRYPTED = "TABLE_MESSAGE_IS_DECRYPTED";
    public  static final String TABLE_MESSAGE_FIELD_CALL_ID = "TABLE_MESSAGE_FIELD_CALL_ID";
    public  static final String TABLE_MESSAGE_FIELD_DATE_FOR_SHOW = "TABLE_MESSAGE_FIELD_DATE_FOR_SHOW";
    public  static final String TABLE_MESSAGE_IS_PINNED = "TABLE_MESSAGE_IS_PINNED";
    public  static final String TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE = "TABLE_MESSAGE_MY_MESSAGE_FROM_OTHER_DEVICE";
    public  static final String TABLE_MESSAGE_ASPECT_RATIO = "table_message_aspect_ratio";
    public  static final String TABLE_MESSAGE_VERIFIED = "TABLE_MESSAGE_VERIFIED";
    public  static final String TABLE_MESSAGE_IS_MEDIA_SEEN = "TABLE_MESSAGE_IS_MEDIA_SEEN";
    public  static final String TABLE_MESSAGE_PART_COUNT = "TABLE_MESSAGE_PART_COUNT";
    public static final String TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE= "TABLE_MESSAGE_FIELD_DID_LISTEN_VOICE";
    public  static final String TABLE_MESSAGE_FIRST_SYNC_ID = "TABLE_MESSAGE_FIRST_SYNC_ID";
    public  static final String TABLE_MESSAGE_FIELD_HIDDEN = "TABLE_MESSAGE_FIELD_HIDDEN";

    /**
     * Security-key table. All its values carry the security_key_ prefix except the last one, which
     * is the upper-case constant name.
     */
    public static final String TABLE_SECURITY_KEY = "security_key";
    public static final String TABLE_SECURITY_KEY_ID = "security_key_id";
    public static final String TABLE_SECURITY_KEY_RECORD_DATA = "security_key_record_data";
    public static final String TABLE_SECURITY_KEY_REC_DATA_LENGTH = "security_key_rec_data_length";
    public static final String TABLE_SECURITY_KEY_STATUS = "security_key_status";
    public static final String TABLE_SECURITY_KEY_START_TIME = "security_key_start_time";
    public static final String TABLE_SECURITY_KEY_O_KEY_PUBLIC = "security_key_o_key_public";
    public static final String TABLE_SECURITY_KEY_SESSION_CREATE_TIME = "security_key_session_create_time";
    public static final String TABLE_SECURITY_KEY_LAST_BAD_TIME = "security_key_last_bad_time";
    public static final String TABLE_SECURITY_KEY_FIRST_SYNC_ID = "TABLE_SECURITY_KEY_FIRST_SYNC_ID";

    /**
     * Conversation table "t_conversation". Most of its values use the c_ prefix, but several break
     * from it, as the lines below note.
     */
    public static final String TABLE_CONVERSATION = "t_conversation";
    public static final String TABLE_CONVERSATION_FIELD_ID = "c_conversation_id";
    public static final String TABLE_CONVERSATION_LAST_MESSAGE = "c_conversation_last_message";
    public static final String TABLE_CONVERSATION_LAST_UPDATE_DATE = "c_last_update_date";
    public static final String TABLE_CONVERSATION_GROUP_ID = "c_group_id";
    public static final String TABLE_CONVERSATION_JID = "c_conversation_jid";
    public static final String TABLE_CONVERSATION_EMAIL = "c_conversation_email";
    public static final String TABLE_CONVERSATION_UNREAD_MESSAGES_COUNT = "c_conversation_unread_messages_count";
    public static final String TABLE_CONVERSATION_REPLY_MESSAGE_ID = "c_reply_message_id";
    public static final String TABLE_CONVERSATION_LAST_MESSAGE_ID = "c_last_message_id";
    public static final String TABLE_CONVERSATION_FIELD_INCOMPLETE_TEXT = "c_incomplete_text";
    public static final String TABLE_CONVERSATION_EDIT_MESSAGE_ID = "c_edit_message_id";
    /**
     * The value "is_outgoing_sms" has no c_ prefix and differs from the message column
     * "table_message_is_outgoing_sms". The two constants are not interchangeable.
     */
    public static final String TABLE_CONVERSATION_IS_OUTGOING_SMS = "is_outgoing_sms";
    public static final String TABLE_CONVERSATION_IS_PINNED = "c_conv_pinned";
    public static final String TABLE_CONVERSATION_FIELD_BACKGROUND = "c_background";
    /**
     * Uses the lowercase table_conv_ prefix instead of c_.
     */
    public static final String TABLE_CONVERSATION_IS_NOTIFY_SCREEN_REC = "table_conv_is_notify_screen_rec";
    /**
     * This value and the two after it are upper-case strings equal to their constant names.
     * TABLE_CONVERSATION_STEALTH_ID's value differs from TABLE_STEALTH_ID's, so the two name
     * distinct columns.
     */
    public static final String TABLE_CONVERSATION_STEALTH_ID = "TABLE_CONVERSATION_STEALTH_ID";
    public static final String TABLE_CONVERSATION_LAST_REACTION_ID="TABLE_CONVERSATION_LAST_REACTION_ID";
    public static final String TABLE_CONVERSATION_PREVENT_CAPTURE_ID="TABLE_CONVERSATION_PREVENT_CAPTURE_ID";
    /**
     * Returns to the c_ prefix. Its name pairs with TABLE_CONVERSATION_IS_PINNED, but it is a
     * separate column.
     */
    public static final String TABLE_CONVERSATION_PIN_UPDATE_DATE = "c_conv_pin_date";

    /**
     * Conversation-size table. Its id and jid values read t_c_size_*, while the four size columns
     * put the content kind in the middle, as in t_c_files_size.
     */
    public static final String TABLE_CONVERSATION_SIZE = "t_c_size";
    public static final String TABLE_CONVERSATION_SIZE_FIELD_ID = "t_c_size_field_id";
    public static final String TABLE_CONVERSATION_SIZE_JID = "t_c_size_jid";
    public static final String TABLE_CONVERSATION_SIZE_FILES = "t_c_files_size";
    public static final String TABLE_CONVERSATION_SIZE_VOICE = "t_c_voice_size";
    public static final String TABLE_CONVERSATION_SIZE_IMAGES = "t_c_images_size";
    public static final String TABLE_CONVERSATION_SIZE_VIDEOS = "t_c_videos_size";
    /**
     * This value follows neither the t_c_ prefix of the lines above nor the c_ prefix of the
     * conversation columns. Its position alone does not show which table carries it.
     */
    public static final String TABLE_CONVERSATION_SERVER = "TABLE_CONVERSATION_SERVER";

   
    /**
     * Notification table. Unlike the rest of the class, its constants are camelCase, and every
     * value, the table name included, equals its constant name.
     */
    public  static final String tableZNotification = "tableZNotification";
    public  static final String tableZNotificationName = "tableZNotificationName";
    public  static final String tableZNotificationMsg = "tableZNotificationMsg";
    public  static final String tableZNotificationId = "tableZNotificationId";
    public  static final String tableZNotificationType = "tableZNotificationType";
    public  static final String tableZNotificationFrom = "tableZNotificationFrom";
    public  static final String tableZNotificationRel = "tableZNotificationRel";
    public  static final String tableZNotificationConversationId = "tableZNotificationConversationId";
    public  static final String tableZNotificationIsGroup = "tableZNotificationIsGroup";
    public  static final String tableZNotificationTime = "tableZNotificationTime";
    public  static final String tableZNotificationMsgId = "tableZNotificationMsgId";
    public  static final String tableZNotificationIsStealthModeOn = "tableZNotificationIsStealthModeOn";
    public  static final String tableZNotificationStealthTime = "tableZNotificationStealthTime";
    public  static final String tableZNotificationIsDecrypted = "tableZNotificationIsDecrypted";

    /**
     * Message-status table. Every value carries the t_msg_status_ prefix, so the status column's
     * value ends in status twice: t_msg_status_msg_status.
     */
    public static final String TABLE_MSG_STATUS = "t_msg_status";
    public static final String TABLE_MSG_STATUS_CONVERSATION_JID = "t_msg_status_conv_jid";
    public static final String TABLE_MSG_STATUS_MSG_ID = "t_msg_status_msg_id";
    public static final String TABLE_MSG_STATUS_USER_ID = "t_msg_status_user_id";
    public static final String TABLE_MSG_STATUS_TIME = "t_msg_status_time";
    public static final String TABLE_MSG_STATUS_MSG_STATUS = "t_msg_status_msg_status";

    /**
     * Mute table. All its values start with mute_, and the three item columns differ only by their
     * convid, znumid or strid suffix.
     */
    public static final String TABLE_MUTE = "mute_items";
    public static final String TABLE_MUTE_ID = "mute_id";
    public static final String TABLE_MUTE_ITEM_CONV_ID = "mute_item_convid";
    public static final String TABLE_MUTE_ITEM_ZNUM_ID = "mute_item_znumid";
    public static final String TABLE_MUTE_ITEM_STR_ID = "mute_item_strid";
    public static final String TABLE_MUTE_TYPE = "mute_type";
    public static final String TABLE_MUTE_TIME = "mute_time";
    /**
     * The constant name says INTEVAL while the value is "mute_delta"; only the value is used in
     * SQL.
     */
    public static final String TABLE_MUTE_INTEVAL = "mute_delta";


    /**
     * Two-column table whose values both begin with end_to_end_subscription.
     */
    public static final String TABLE_END_TO_END_SUBSCRIPTION = "end_to_end_subscription";
    public static final String TABLE_END_TO_END_SUBSCRIPTION_ID = "end_to_end_subscription_id";
    public static final String TABLE_END_TO_END_SUBSCRIPTION_STATUS = "end_to_end_subscription_status";

    
    /**
     * The gif columns share the gif_ prefix. Their declaration order here has no bearing on column
     * order in any table.
     */
    public static final String TABLE_GIF_PATH = "gif_path";
    public static final String TABLE_GIF_WIDTH = "gif_width";
    public static final String TABLE_GIF_HEIGHT = "gif_height";
    public static final String TABLE_GIF_TIME = "gif_time";
    public static final String TABLE_GIF_ID = "gif_id";
    public static final String TABLE_GIF_THUMB_PATH = "gif_thumb_path";

    /**
     * Three emoji column names. No table-name constant is grouped with them in this class.
     */
    public static final String TABLE_EMOJI_CODE = "emoji_code";
    public static final String TABLE_EMOJI_NAME = "emoji_name";
    public static final String TABLE_EMOJI_US = "emoji_us";

    
    /**
     * Chat-members table. Every value starts with m_, some continuing m_member and some m_chat.
     */
    public static final String TABLE_CHAT_MEMBERS = "t_chat_members";
    public static final String TABLE_CHAT_MEMBERS_ID = "m_id";
    public static final String TABLE_CHAT_MEMBERS_JID = "m_chatjid";
    public static final String TABLE_CHAT_MEMBERS_CHATUID = "m_member_chat_uid";
    public static final String TABLE_CHAT_MEMBERS_EMAIL = "m_chatemail";
    public static final String TABLE_CHAT_MEMBERS_CALL_STATE = "m_member_call_state";
    public static final String TABLE_CHAT_MEMBERS_USER_JID = "m_memberjid";
    /**
     * The constant name says USER_TYPE, but the value is "m_memberrole".
     */
    public static final String TABLE_CHAT_MEMBERS_USER_TYPE = "m_memberrole";
    public static final String TABLE_CHAT_MEMBERS_GROUP_ID = "m_member_group_id";
    public static final String TABLE_CHAT_MEMBERS_CONFIGURATION_ID = "m_member_configuration_id";

    
    /**
     * Group table with the g_ prefix on every value. TABLE_GROUP_CALL_ID and
     * TABLE_GROUP_CONFIGURATION_ID leave FIELD_ out of the constant name but keep the same prefix.
     */
    public static final String TABLE_GROUP = "t_group";
    public static final String TABLE_GROUP_FIELD_ID = "g_group_id";
    public static final String TABLE_GROUP_FIELD_UID = "g_uid";
    public static final String TABLE_GROUP_FIELD_NAME = "g_name";
    public static final String TABLE_GROUP_FIELD_MEMBERS = "g_members";
    public static final String TABLE_GROUP_FIELD_TYPE = "g_type";
    public static final String TABLE_GROUP_FIELD_STATUS = "g_status";
    public static final String TABLE_GROUP_FIELD_STATE = "g_state";
    public static final String TABLE_GROUP_FIELD_AVATAR = "g_avatar";
    public static final String TABLE_GROUP_FIELD_RECENT_ID = "g_recent_id";
    public static final String TABLE_GROUP_CALL_ID = "g_call_id";
    public static final String TABLE_GROUP_FIELD_IS_SYNC_GROUP_PROFILE = "g_syncProfile";
    public static final String TABLE_GROUP_CONFIGURATION_ID = "g_configuration_id";


    /**
     * Member-configuration table. All its values use the t_m_c_ prefix.
     */
    public static final String TABLE_MEMBER_CONFIGURATION = "t_member_configuration";
    public static final String TABLE_MEMBER_CONFIGURATION_ID = "t_m_c_id";
    public static final String TABLE_MEMBER_CONFIGURATION_ADMIN_STATE = "t_m_c_admin_state";
    public static final String TABLE_MEMBER_CONFIGURATION_EDIT_NAME = "t_m_c_edit_name";
    public static final String TABLE_MEMBER_CONFIGURATION_EDIT_PHOTO = "t_m_c_edit_photo";
    public static final String TABLE_MEMBER_CONFIGURATION_ADD_MEMBER = "t_m_c_add_member";
    public static final String TABLE_MEMBER_CONFIGURATION_MEMBER_ID = "t_m_c_member_id";
    public static final String TABLE_MEMBER_CONFIGURATION_GROUP_ID = "t_m_c_group_id";


    /**
     * The value carries the c_ prefix of the conversation columns. It is a different string from
     * tableConversationVisibilityStatus below.
     */
    public static final String TABLE_CONVERSATION_VISIBILITY_STATUS = "c_conversation_visibility_status";

    //visibility messages pending
    public static final String tableConversationVisibilityStatus = "tableConversationVisibilityStatus";

    /**
     * Holds "pending_id", the same string as tablePendingId in the Pending group. A join between
     * the two tables has to qualify pending_id.
     */
    public static final String tableConversationVisibilityStatusId = "pending_id";
    public static final String tableConversationVisibilityStatusConversationId = "tableConversationVisibilityStatusConversationId";
    public static final String tableConversationVisibilityStatusStatus = "tableConversationVisibilityStatusStatus";

    
    /**
     * The table name "Pending" starts with a capital letter. Its columns use the pending_ prefix.
     */
    public static final String tablePending = "Pending";

    public static final String tablePendingId = "pending_id";
    public static final String tablePendingType = "pending_type";
    public static final String tablePendingMessageId = "pending_message_id";
    public static final String tablePendingMessage = "pending_message";
    public static final String tablePendingParentId = "pending_parent_id";
    public static final String tablePendingTime = "pending_time";
    public static final String tablePendingMessageType = "pending_message_type";
    public static final String tablePendingIsInternalMessage = "pending_is_internal";
    /**
     * The constant says IsLock while the value is "pending_is_block_batch".
     */
    public static final String tablePendingIsLock = "pending_is_block_batch";


    /**
     * Bucket table. Its values are short plain words such as key, path, show and fake, and several
     * of them recur in bucket_images and settings.
     */
    public static final String TABLE_BUCKET = "bucket";
    public static final String TABLE_BUCKET_FIELD_ID = "id";
    public static final String TABLE_BUCKET_FIELD_KEY = "key";
    public static final String TABLE_BUCKET_FIELD_PATH = "path";
    public static final String TABLE_BUCKET_FIELD_TITLE = "title";
    public static final String TABLE_BUCKET_FIELD_SORT_ID = "sort_id";
    public static final String TABLE_BUCKET_FIELD_SHOW = "show";
    public static final String TABLE_BUCKET_FIELD_DOWNLOADED = "downloaded";
    public static final String TABLE_BUCKET_FIELD_FAKE = "fake";
    public static final String TABLE_BUCKET_FIELD_IS_FOR_INFO = "is_for_info";
    public static final String TABLE_BUCKET_FIELD_IS_SEEN = "is_sticker_seen";

    /**
     * Bucket-images table. It shares id, path and title with bucket, so selecting path from both
     * in one join needs bucket.path and bucket_images.path.
     */
    public static final String TABLE_BUCKET_IMAGES = "bucket_images";
    public static final String TABLE_BUCKET_IMAGES_FIELD_ID = "id";
    public static final String TABLE_BUCKET_IMAGES_FIELD_BUCKET_ID = "bucket_id";
    public static final String TABLE_BUCKET_IMAGES_FIELD_PATH = "path";
    public static final String TABLE_BUCKET_IMAGES_FIELD_TITLE = "title";
    
    /**
     * Bucket-box table. It also holds id and bucket_id, the same strings as in bucket_images.
     */
    public static final String TABLE_BUCKET_BOX = "bucket_box";
    public static final String TABLE_BUCKET_BOX_FIELD_ID = "id";
    public static final String TABLE_BUCKET_BOX_FIELD_BUCKET_ID = "bucket_id";
    public static final String TABLE_BUCKET_BOX_FIELD_ROW_COUNT = "row_count";
    public static final String TABLE_BUCKET_BOX_FIELD_COLUMN_COUNT = "column_count";

    /**
     * Box-images table. Its id-like column is image_id rather than id, and position and count are
     * each split into x and y columns.
     */
    public static final String TABLE_BOX_IMAGES = "box_images";
    public static final String TABLE_BOX_IMAGES_FIELD_IMAGE_ID = "image_id";
    public static final String TABLE_BOX_IMAGES_FIELD_BOX_ID = "box_id";
    public static final String TABLE_BOX_IMAGES_FIELD_FILE_PATH = "file_path";
    public static final String TABLE_BOX_IMAGES_FIELD_X_POSITION = "x_position";
    public static final String TABLE_BOX_IMAGES_FIELD_Y_POSITION = "y_position";
    public static final String TABLE_BOX_IMAGES_FIELD_X_COUNT = "x_count";
    public static final String TABLE_BOX_IMAGES_FIELD_Y_COUNT = "y_count";


    /**
     * Settings table with two columns. "key" is also the value of the bucket key column.
     */
    public static final String TABLE_SETTINGS = "settings";
    public static final String TABLE_SETTINGS_FIELD_KEY = "key";
    public static final String TABLE_SETTINGS_FIELD_VALUE = "value";


    /**
     * Stealth table. All its values are upper-case and equal to their constant names.
     */
    public static final String TABLE_STEALTH = "TABLE_STEALTH";
    public static final String TABLE_STEALTH_ID = "TABLE_STEALTH_ID";
    public static final String TABLE_STEALTH_TIME = "TABLE_STEALTH_TIME";
    public static final String TABLE_STEALTH_DURATION = "TABLE_STEALTH_DURATION";
    public static final String TABLE_STEALTH_CONVERSATION_UID = "TABLE_STEALTH_CONVERSATION_UID";
    public static final String TABLE_STEALTH_INITIATOR = "TABLE_STEALTH_INITIATOR";


    /**
     * The constants spell CALULATION. The table value is "message_info", and its column values use
     * camelCase after a prefix.
     */
    public static final String TABLE_MESSAGE_CALULATION_INFO = "message_info";
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_ID = "messageInfo_id";
    /**
     * The value does not follow the constant name, which says CALCULATION_ID.
     */
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_CALCULATION_ID = "zangiMessage_id";
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_HAS_SMILE = "zangiMessageInfo_hasSmile";
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_HAS_LINK = "zangiMessageInfo_hasLink";
    /**
     * The lWidth value's prefix has a lowercase m where its siblings use an uppercase M. That
     * difference vanishes under case-insensitive lookup, but callers receive the exact string.
     */
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_LWIDTH = "zangimessageInfo_lWidth";
    public static final String TABLE_MESSAGE_CALULATION_INFO_FIELD_WIDTH = "zangiMessageInfo_width";

    /**
     * Links table. Every value uses the table_links_ prefix.
     */
    public static final String TABLE_LINKS = "table_links";

    public static final String TABLE_LINKS_MSG_ID = "table_links_msg_id";
    /**
     * The constant name ends in TILE while the value is "table_links_title".
     */
    public static final String TABLE_LINKS_TILE = "table_links_title";
    public static final String TABLE_LINKS_DESCRIPTION = "table_links_description";
    public static final String TABLE_LINKS_URI = "table_links_uri";
    public static final String TABLE_LINKS_URI_STATUS = "table_links_uri_status";
    public static final String TABLE_LINKS_IMAGE_NAME = "table_links_image_name";
    public static final String TABLE_LINKS_CONVERSATION_JID = "table_links_conv_jid";

    /**
     * Prevent-capture table. All its values are upper-case and equal to their constant names.
     */
    public static final String TABLE_PREVENT_CAPTURE = "TABLE_PREVENT_CAPTURE";
    public static final String TABLE_PREVENT_CAPTURE_ID = "TABLE_PREVENT_CAPTURE_ID";
    public static final String TABLE_PREVENT_CAPTURE_CONVERSATION_UID = "TABLE_PREVENT_CAPTURE_CONVERSATION_UID";
    public static final String TABLE_PREVENT_CAPTURE_TIME = "TABLE_PREVENT_CAPTURE_TIME";
    public static final String TABLE_PREVENT_CAPTURE_ON_OFF = "TABLE_PREVENT_CAPTURE_ON_OFF";
    public static final String TABLE_PREVENT_CAPTURE_INITIATOR = "TABLE_PREVENT_CAPTURE_INITIATOR";

    /**
     * Live-duration table. Every value starts with message_live_duration.
     */
    public static final String TABLE_MESSAGE_LIVE_DURATION = "message_live_duration";
    public static final String TABLE_MESSAGE_LIVE_DURATION_FIELD_ID = "message_live_duration_id";
    public static final String TABLE_MESSAGE_LIVE_DURATION_MSG_ID = "message_live_duration_msg_id";
    public static final String TABLE_MESSAGE_LIVE_DURATION_TIME= "message_live_duration_time";

    /**
     * These encrypt-related columns carry table_message_ or e2e_ prefixes. They are not headed by
     * a table constant of their own, so this class alone does not say which table holds them.
     */
    public static final String TABLE_MESSAGE_ENCRYPT_INFO = "table_message_encrypt_info";
    public static final String TABLE_MESSAGE_ENCRYPT_EXIST_KEY = "table_message_exist_key";
    public static final String TABLE_MESSAGE_E2E_ENCRYPT_INFO = "e2e_encrypt_info";

    public static final String TABLE_MESSAGE_ENCRYPT_THUMB = "table_message_encrypt_thumb";
    public static final String TABLE_MESSAGE_ENCRYPT_REMOTE_PATH = "table_message_remote_path";
    public static final String TABLE_MESSAGE_ENCRYPT_MESSAGE = "table_message_encrypt_message";

    public  static final String TABLE_MESSAGE_ENCRYPT_RESEND_COUNT = "table_message_resend_count";

    /**
     * User-profile table. Its id value is the shared "id", and TABLE_USER_PROFILE_PATH breaks the
     * lowercase pattern with an upper-case value.
     */
    public static final String TABLE_USER_PROFILE = "user_profile";
    public static final String TABLE_USER_PROFILE_FIELD_ID = "id";
    public static final String TABLE_USER_PROFILE_FIRST_NAME = "first_name";
    public static final String TABLE_USER_PROFILE_LAST_NAME = "last_name";
    public static final String TABLE_USER_PROFILE_PHOTO_HASH = "photo_hash";
    public static final String TABLE_USER_PROFILE_STATE = "profile_state";
    public static final String TABLE_USER_PROFILE_PATH = "TABLE_USER_PROFILE_PATH";

    public static final String TABLE_USER_PROFILE_CONT_EXTID = "cont_extid";

    /**
     * Signaling-host table. Its values have a doubled underscore after signaling, and that doubled
     * underscore is part of every column name.
     */
    public  static final String tableSignalingHost = "signaling__host";
    public  static final String tableSignalingHostName = "signaling__host_name";
    public  static final String tableSignalingHostIsActive = "signaling__host_is_active";
    public  static final String tableSignalingHostId = "signaling__host_id";
    /**
     * File-worker part table. Its name is mixed case, and its columns use file_worker_part_,
     * except the size column, which uses file_worker_file_.
     */
    public  static final String tableFileWorkerPart = "FileWorkerPartTable";
    public  static final String tableFileWorkerPartId = "file_worker_part_id";
    public  static final String tableFileWorkerPartKey = "file_worker_part_key";
    public  static final String tableFileWorkerPartKeyIdx = "file_worker_part_key_idx";
    public  static final String tableFileWorkerPartNumber = "file_worker_part_number";
    public  static final String tableFileWorkerPartStartIndex = "file_worker_part_start_index";
    /**
     * The value keeps the spelling "lenght" and must be used exactly as written.
     */
    public  static final String tableFileWorkerPartLenght = "file_worker_part_lenght";
    public  static final String tableFileWorkerPartState = "file_worker_part_state";
    public  static final String tableFileWorkerFileSize = "file_worker_file_size";


    /**
     * Virtual-network table. All its values use the t_v_n_ prefix.
     */
    public static final String TABLE_VIRTUAL_NETWORK = "t_virtual_network";
    public static final String TABLE_VIRTUAL_NETWORK_ID = "t_v_n_id";
    public static final String TABLE_VIRTUAL_NETWORK_LABEL = "t_v_n_label";
    public static final String TABLE_VIRTUAL_NETWORK_CALLNAME = "t_v_n_callname";
    /**
     * The value is spelled "t_v_n_nikname", matching the constant name's spelling.
     */
    public static final String TABLE_VIRTUAL_NETWORK_NIKNAME = "t_v_n_nikname";



    //messageReaction table
    public  static final String tableMessageReaction = "message_reaction";
    /**
     * Reaction columns all start with message_reaction_. The message id value switches to
     * camelCase ("messageId") after that prefix.
     */
    public  static final String tableMessageReactionId = "message_reaction_id";
    public  static final String tableMessageReactionUserNumber = "message_reaction_user_number";
    public  static final String tableMessageReactionEmoji = "message_reaction_emoji";
    public  static final String tableMessageReactionMessageId = "message_reaction_messageId";
    public  static final String tableMessageReactionTime = "message_reaction_time";
}
