package protocol;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Reads a message's fields in order from a buffer, without changing the buffer it was given.
 */
public class MessageReader {
    private final ByteBuffer buffer;

    public MessageReader(ByteBuffer buffer) {
        this.buffer = buffer.duplicate();
    }

    public boolean hasAvailable(int count) {
        return count >= 0 && buffer.remaining() >= count;
    }

    /**
     * The message type at the reader's position, or null when the code is unknown.
     */
    public MessageType readType() {
        return MessageType.fromCode(buffer.getInt());
    }

    public int readInt() {
        return buffer.getInt();
    }

    public UUID readUuid() {
        long most = buffer.getLong();
        long least = buffer.getLong();
        return new UUID(most, least);
    }

    /**
     * A copy of every byte left, as a buffer ready to be read.
     */
    public ByteBuffer readRemaining() {
        ByteBuffer copy = ByteBuffer.allocate(buffer.remaining());
        copy.put(buffer);
        copy.flip();
        return copy;
    }
}
