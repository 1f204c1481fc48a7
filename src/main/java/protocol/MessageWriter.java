package protocol;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Writes a message's fields in order into a buffer of the size the message states.
 */
public class MessageWriter {
    private final ByteBuffer buffer;

    public MessageWriter(int size) {
        buffer = ByteBuffer.allocate(size);
    }

    public void writeType(MessageType type) {
        buffer.putInt(type.getCode());
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public void writeUuid(UUID uuid) {
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
    }

    /**
     * Writes the source's remaining bytes, leaving the source's position where it was.
     */
    public void writeBuffer(ByteBuffer source) {
        buffer.put(source.duplicate());
    }

    /**
     * The written message, ready to be read.
     */
    public ByteBuffer build() {
        ByteBuffer result = buffer.duplicate();
        result.flip();
        return result;
    }
}
