package com.zalrebex.project.managers;

/**
 * Its only member is a package-private log tag constant.
 */
public final class ContactsManagerHelperKt {
    static final String TAG = "ContactsManagerHelper";
}
