package com.zalrebex.project.core.services.impl;

public final class StorageServiceKt {
    static final String TAG;
    static {
        TAG = "StorageService";
    }
}
