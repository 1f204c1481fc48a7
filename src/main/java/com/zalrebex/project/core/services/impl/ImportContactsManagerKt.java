package com.zalrebex.project.core.services.impl;

public final class ImportContactsManagerKt {
    /**
     * Log tag for the import contacts manager, assigned in the static initializer.
     */
    static final String TAG;

    static {
        TAG = "ImportContactsManager";
    }
}
