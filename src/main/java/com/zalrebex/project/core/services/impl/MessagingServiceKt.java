package com.zalrebex.project.core.services.impl;

public final class MessagingServiceKt {
    static final String TAG;
    static {
        TAG = "MessagingService";
    }
}
