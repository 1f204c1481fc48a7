package com.zalrebex.project;

public final class R {

    /* prevent instantiation */
    private R() {}

    public static final class bool {
        public static int has_two_panes = 2131034118;
        public static int is_rtl = 2131034119;
        public static int chat_item_is_clickable = 2131034114;
            /* prevent instantiation */
        private bool() {}
    }

    public static final class string {
        public static int project_id = 2131952971;
        public static int google_app_id = 2131952343;
        public static int gcm_defaultSenderId = 2131952289;
        public static int google_api_key = 2131952342;
        public static int google_crash_reporting_api_key = 2131952345;
        public static int google_storage_bucket = 2131952346;
        private string() {}
    }
}
