package transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the file transfer ids created for each conversation, and whether each has finished.
 */
public final class TransferIdTracker {
    private static final Map<String, Map<String, Boolean>> transfers = new ConcurrentHashMap<>();

    private TransferIdTracker() {
    }

    /**
     * A transfer without a conversation is not kept.
     */
    public static void onTransferIdCreated(String conversationJid, String transferId, boolean finished) {
        if (conversationJid == null || transferId == null) {
            return;
        }
        transfers.computeIfAbsent(conversationJid, k -> new ConcurrentHashMap<>()).put(transferId, finished);
    }
}
