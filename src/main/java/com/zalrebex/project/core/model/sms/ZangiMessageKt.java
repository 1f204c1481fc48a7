/*
 * Holds only a private TAG, set to ZangiMessage's simple name rather than this class's.
 */
package com.zalrebex.project.core.model.sms;

public final class ZangiMessageKt {
    private final static String TAG = ZangiMessage.class.getSimpleName();
}
