/*
 * Acknowledges a close for one connection, identified by its UUID after the CLOSE_ACKNOWLEDGE
 * type. serialize writes the type and then the UUID. parse reads the UUID back only if
 * MessageValidator accepts the buffer, and otherwise returns null.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import java.util.UUID;
import protocol.Message;
import protocol.MessageReader;
import protocol.MessageType;
import protocol.MessageValidator;
import protocol.MessageWriter;

public class CloseAcknowledgeMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.CLOSE_ACKNOWLEDGE;

    public final UUID connectionId;

    public CloseAcknowledgeMessage(UUID connectionId) {
        this.connectionId = connectionId;
    }

    public static CloseAcknowledgeMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        // Same 20-byte layout as the other UUID-only messages: 4 bytes for the type and 16 for the
        // UUID.
        if (!MessageValidator.validate(reader, TYPE, 20)) {
            return null;
        }
        return new CloseAcknowledgeMessage(reader.readUuid());
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(20);
        writer.writeType(TYPE);
        writer.writeUuid(connectionId);
        return writer.build();
    }
}
