package protocol;

import java.nio.ByteBuffer;

/**
 * A message of the P2P transfer protocol. On the wire every message is its 4-byte type followed by
 * its body, big-endian.
 */
public interface Message {
    ByteBuffer serialize();
}
