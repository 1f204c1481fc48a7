/*
 * Holds constants for the call foreground service: string keys grouped under ACTION, each equal to
 * its own name, and the fixed notification id 101 under NOTIFICATION_ID.
 */
package com.zalrebex.project.services.call_service_forground;

public class Constants {
    public interface ACTION {
        String STARTFOREGROUND_ACTION = "STARTFOREGROUND_ACTION";
        String STOPFOREGROUND_NOTIFICATION_TEXT = "STOPFOREGROUND_NOTIFICATION_TEXT";
        String STOPFOREGROUND_NOTIFICATION_ID = "STOPFOREGROUND_NOTIFICATION_ID";
        String STOPFOREGROUND_DRAWABLE_ID = "STOPFOREGROUND_DRAWABLE_ID";
    }
    public interface NOTIFICATION_ID {
        int FOREGROUND_SERVICE = 101;
    }
}
