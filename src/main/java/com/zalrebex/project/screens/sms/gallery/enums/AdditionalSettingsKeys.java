/*
 * Five constants naming keys for additional settings.
 */
package com.zalrebex.project.screens.sms.gallery.enums;

public enum AdditionalSettingsKeys {
    IMAGE_PATH,
    PHOTOS,
    VIDEOS,
    VIDEO_ITEM,
    POSITION
}
