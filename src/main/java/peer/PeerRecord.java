package peer;

import java.net.InetAddress;
import java.util.UUID;

/**
 * What is known of another device running the transfer: its id and where it accepts connections.
 */
public class PeerRecord {
    private final UUID uuid;
    private final InetAddress address;
    private final int port;

    public PeerRecord(UUID uuid, InetAddress address, int port) {
        this.uuid = uuid;
        this.address = address;
        this.port = port;
    }

    public UUID getUuid() {
        return uuid;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
