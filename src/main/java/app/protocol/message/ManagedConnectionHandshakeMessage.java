/*
 * Opens a managed connection by sending its connection UUID after the MANAGED_CONNECTION_HANDSHAKE
 * type. serialize and parse use the same order, type then UUID, and parse returns null when
 * MessageValidator rejects the buffer.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import java.util.UUID;
import protocol.Message;
import protocol.MessageReader;
import protocol.MessageType;
import protocol.MessageValidator;
import protocol.MessageWriter;

public class ManagedConnectionHandshakeMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.MANAGED_CONNECTION_HANDSHAKE;

    public final UUID connectionId;

    public ManagedConnectionHandshakeMessage(UUID connectionId) {
        this.connectionId = connectionId;
    }

    public static ManagedConnectionHandshakeMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        // 20 bytes: 4 for the type plus 16 for the UUID, matching the writer's capacity in
        // serialize.
        if (!MessageValidator.validate(reader, TYPE, 20)) {
            return null;
        }
        return new ManagedConnectionHandshakeMessage(reader.readUuid());
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(20);
        writer.writeType(TYPE);
        writer.writeUuid(connectionId);
        return writer.build();
    }
}
