/*
 * Holds a package-private log tag string and declares no methods.
 */
package com.zalrebex.project.core.managers;

public final class ContactsManagerChangesKt {
    final static String TAG = "ContactsManagerChanges";
}
