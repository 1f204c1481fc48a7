package com.zalrebex.project.core.managers;

public final class ContactsNativeManagerKt {
    final static String TAG = "ContactsNativeManager";
}
