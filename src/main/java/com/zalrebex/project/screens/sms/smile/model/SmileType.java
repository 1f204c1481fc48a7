/*
 * Seven values of SmileType, the type that ISmileItem.getSmileType returns.
 */
package com.zalrebex.project.screens.sms.smile.model;

public enum SmileType {
    EMOJI,
    GIF,
    RECENT,
    BUCKET,
    MARKET,
    SETTINGS,
    DELETE
}
