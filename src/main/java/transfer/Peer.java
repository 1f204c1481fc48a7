/*
 * Pairs a peer record with the transfer manager it was created for. Opening a transfer asks that
 * manager for a session whose peer set holds only this peer.
 */
package transfer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import peer.PeerRecord;

public class Peer {

    private final TransferManager manager;
    private PeerRecord info;
    private TransferManager.TransferStats stats;

    /**
     * Package-private, so peers can only be constructed from inside the transfer package.
     */
    Peer(TransferManager manager, PeerRecord info) {
        this.manager = manager;
        this.info = info;
    }

    public TransferSession openTransfer() {
        final Set<Peer> peers = new HashSet<>(Arrays.asList(this));
        return manager.openSession(peers);
    }

    public TransferManager.TransferStats getStats() {
        return stats;
    }

    PeerRecord getInfo() {
        return info;
    }

    /**
     * Delegates to the stored record, so a null record would throw here.
     */
    public UUID getUuid() {
        return info.getUuid();
    }
}
