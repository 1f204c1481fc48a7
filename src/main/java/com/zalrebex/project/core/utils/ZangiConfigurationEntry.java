/*
 * Holds the string keys and default values for stored app settings, shared by the rest of the
 * program. GENERAL_AEC, GENERAL_USE_FFC, NETWORK_XMPP and GENERAL_AUDIO_PLAY_LEVEL have matching
 * DEFAULT_ constants of the type each entry holds. The class has no behavior. A stored entry is
 * found only by its exact key text, so changing a value cuts new reads off from data already saved
 * under the old text. Final String constants with literal values are inlined by the compiler into
 * the classes that read them, so a changed value reaches only those classes that are recompiled.
 */
package com.zalrebex.project.core.utils;

public class ZangiConfigurationEntry {

    /**
     * TAG holds the same text as SHARED_PREF_NAME, so both name the same string.
     */
    private static final String TAG = "com.zalrebex.zangi.core.c.b";

    public static final String DEFAULT_IDENTITY_DISPLAY_NAME = "";
    public static final String DEFAULT_IDENTITY_IMPI = "";
    /**
     * Unlike the empty-string identity defaults above, the password default is null, so readers
     * get null rather than an empty string when nothing is stored.
     */
    final public static String DEFAULT_IDENTITY_PASSWORD = null;

    public final static String DEFAULT_NETWORK_XMPP = "msg.messenger.example";

    /**
     * The default for the GENERAL_AEC key, and the line below gives the default for
     * GENERAL_USE_FFC.
     */
    final public static boolean DEFAULT_GENERAL_AEC = false;
    final public static boolean DEFAULT_GENERAL_USE_FFC = true;

    //SharedPreference name
    public final static String SHARED_PREF_NAME = "com.zalrebex.zangi.core.c.b";
    public static final String LAST_USERNAME = "LAST_USERNAME.com.beint.zangi.core.c.b";
    public static final String LAST_PASSWORD = "LAST_PASSWORD.com.beint.zangi.core.c.b";

    /**
     * These four are not final, so any code can reassign them at run time and every later read
     * uses the new key. They are also not inlined into other classes the way the final constants
     * are.
     */
    public static String PROPERTY_REG_ID = "registration_id";
    public static String PROPERTY_APP_VERSION = "appVersion";
    public static String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
    public static String PROPERTY_LAST_SDK_VERSION = "sdkVersion";

    /**
     * Each key text is compared exactly, including its suffix and whether a separator comes before
     * it. Making these forms uniform would lose access to entries saved under the current text.
     */
    public static final String SIP_PORT = "SIP_PORT.com.beint.zangi.core.c.b";
    public static final String SIP_HOST = "SIP_HOST.com.beint.zangi.core.c.b";
    public static final String SCREEN_WIDHT = "SCREEN_WIDHT.com.beint.zangi.core.c.b";
    public static final String SCREEN_HEIGHT = "SCREEN_HEIGHT.com.beint.zangi.core.c.b";
    public static final String PHONE_NUMBER = "IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b";
    public static final String IDENTITY_USERNAME = "IDENTITY_USERNAME.com.beint.zangi.core.c.b";
    public static final String IDENTITY_PASSWORD = "IDENTITY_PASSWORD.com.beint.zangi.core.c.b";
    public static final String IDENTITY_DISPLAY_NAME = "IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b";
    public static final String IDENTITY_USER_EMAIL = "IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b";
    public static final String IDENTITY_ZIP_CODE = "IDENTITY_ZIP_CODE.com.beint.zangi.core.c.b";
    public static final String COUNTRY_ISO = "IDENTITY_COUNTRY_ISO.com.beint.zangi.core.c.b";
    public static final String COUNTRY_NAME = "IDENTITY_COUNTRY_NAME.com.beint.zangi.core.c.b";
    public static final String NETWORK_XMPP = "NETWORK_XMPPcom.beint.zangi.core.c.b";
    public static final String DUMMY_USER_NUMBER = "DUMMY_USER_NUMBER.com.beint.zangi.core.c.b";
    public static final String IS_DUMMY_USER = "IS_DUMMY_USER.com.beint.zangi.core.c.b";
    public static final String IDENTITI_CALL_NUMBER = "IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b";
    public static final String DID_NUMBER = "DID_NUMBER`com.zalrebex.zangi.core.c.b";
    public static final String GENERAL_AEC = "GENERAL_AEC.com.beint.zangi.core.c.b";
    public static final String GENERAL_USE_FFC = "GENERAL_USE_FFC.com.beint.zangi.core.c.b";
    public static final String GENERAL_AUDIO_PLAY_LEVEL = "GENERAL_AUDIO_PLAY_LEVEL.com.beint.zangi.core.c.b";
    public static final String CHOOSEN_COUNRTY_ZIP_CODE = "CHOOSEN_COUNRTY_ZIP_CODEcom.beint.zangi.core.c.b";
    public static final String FIRST_DIVICE_LANGUAHE = "FIRST_DIVICE_LANGUAHE.com.beint.zangi.core.c.b";
    public static final String RTMP_PORT = "RTMP_PORT.com.beint.zangi.core.c.b";
    public static final String LAST_IDENTITY_USERNAME = "LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b";
    public static final String SCREEN_REAL_HEIGHT = "SCREEN_REAL_HEIGHTcom.beint.zangi.core.c.b";
    public static final String SCREEN_REAL_WIDHT = "SCREEN_REAL_WIDHTcom.beint.zangi.core.c.b";
    public static final String PHONE_UDID = "PHONE_UDID.com.beint.zangi.core.c.b";
    /**
     * The stored key text is USER_DB_TYPE, which is not the constant's own name.
     */
    public static final String USER_DB_IS_ENCRYPTED = "USER_DB_TYPE";
    public static final String AUDIO_SETTING = "AUDIO_SETTINGScom.beint.zangi.core.c.b";
    public static final String VIDEO_CONVERT_PREVIOUS_OK = "VIDEO_CONVERT_PREVIOUS_OKcom.beint.zangi.core.c.b";
    /**
     * From here on most key texts are the bare constant name with no suffix.
     */
    public static final String PASSWORD_LOCK = "PASSWORD_LOCK";
    public static final String CALL_OUT_ACTION = "CALL_OUT_ACTION";
    public static final String FROM_CALL_ACTIVITY = "FROM_CALL_ACTIVITY";
    public static final String STATUS_LAST_SYNC_TIME = "STATUS_LAST_SYNC_TIME";

    /**
     * 0.25 is exactly representable in binary, so the cast from double keeps it exact. It is the
     * default paired with the GENERAL_AUDIO_PLAY_LEVEL key.
     */
    public static final float DEFAULT_GENERAL_AUDIO_PLAY_LEVEL = (float) 0.25;
    /**
     * Not final, like the PROPERTY_ keys above, so this key can be reassigned at run time.
     */
    public static String DISPLAY_SIZE = "DISPLAY_SIZE";
    public static final String AUTO_LOCK_PASS_CODE_STATUS = "AUTO_LOCK_PASS_CODE_STATUS";
    public static final String BACKGROUND_TIME = "BACKGROUND_TIME";
    public static final String UNLOCK_WITH_FINGERPRINT = "UNLOCK_WITH_FINGERPRINT";
    public static final String WRONG_PASS_CODE_SET_COUNT = "WRONG_PASS_CODE_SET_COUNT";
    public static final String WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED = "WRONG_PASS_CODE_TIMER_MILS_UNTIL_FINISHED";
    public static final String APP_LOCKED_MANUAL = "APP_LOCKED_MANUAL";
    public static final String DARK_MODE_ENABLE = "DARK_MODE_ENABLE";
    public static final String TRANSFER_FILE_BY_ORIGINAL_SIZE_IZ_ENABLE = "TRANSFER_FILE_BY_ORIGINAL_SIZE_IZ_ENABLE";
    public static final String SYSTEM_COLOR_ENABLE = "SYSTEM_COLOR_ENABLE";
    public static final String SYSTEM_COLOR_MODE = "SYSTEM_COLOR_MODE";
    public static final String DELETE_APP_DATA_ENABLE = "DELETE_APP_DATA_ENABLE";
    public static final String DELETE_APP_DATA_CODE = "DELETE_APP_DATA_CODE";
    public static final String CONVERSATION_VISIBILITY_IS_ENABLE = "CONVERSATION_VISIBILITY_IS_ENABLE";
    public static final String CONVERSATION_VISIBILITY_CODE = "CONVERSATION_VISIBILITY_CODE";
    /**
     * This key text differs from PASSWORD_LOCK above, so the two keys store separate entries.
     */
    public static final String PASSWORD_LOCK_ENABLE = "PASSWORD_LOCK_ENABLE";
}
