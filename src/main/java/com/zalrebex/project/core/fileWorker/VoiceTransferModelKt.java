/*
 * Holds one private int constant, 500, that no other class can read.
 */
package com.zalrebex.project.core.fileWorker;

public final class VoiceTransferModelKt {

    private static final int maxSizeForSignalingTransfer = 500;
}
