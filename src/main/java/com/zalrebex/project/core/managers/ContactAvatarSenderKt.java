package com.zalrebex.project.core.managers;

public final class ContactAvatarSenderKt {
    final static String TAG = "ContactAvatarSender";
}
