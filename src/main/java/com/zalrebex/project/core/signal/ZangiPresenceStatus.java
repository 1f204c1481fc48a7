/*
 * Presence states a contact can show, from None and Offline to HyperAvailable.
 */
package com.zalrebex.project.core.signal;

public enum ZangiPresenceStatus {
    None,
    Offline,
    Busy,
    Away,
    Online,
    BeRightBack,
    OnThePhone,
    OutToLunch,
    HyperAvailable
}
