/*
 * Holds a package-visible TAG and a fixed int constant set to 30000.
 */
package com.zalrebex.project.core.fileWorker;

public final class MessagingServiceEncryptionKt {

    static final String TAG = "MessagingServiceEncryption";
    static final int signalingPartCount = 30000;
}
