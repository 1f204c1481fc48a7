package com.zalrebex.project.core.services.impl;

/**
 * Holds only a log tag.
 */
public final class ContactsManagerKt {
    static final String TAG = "ContactsManager";

}
