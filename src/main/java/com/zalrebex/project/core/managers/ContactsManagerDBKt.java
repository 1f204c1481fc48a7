package com.zalrebex.project.core.managers;

public final class ContactsManagerDBKt {
    final static String TAG = "ContactsManagerDB";
}
