package com.zalrebex.project.core.managers;

public final class RequestServiceNativeKt {
    final static String TAG = "RequestServiceNative";
}
