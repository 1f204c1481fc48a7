/*
 * Holds only a private log tag, with no methods or other fields.
 */
package com.zalrebex.project.core.services.impl;

public final class MediaRoutingServiceKt {
    private static final String TAG = "MediaRoutingService";
}
