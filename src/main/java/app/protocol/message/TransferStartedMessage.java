/*
 * Announces a new transfer by its UUID and an int size after the TRANSFER_STARTED type, 24 bytes
 * in all: 4 for the type, 16 for the UUID and 4 for the size. parse returns null when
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

public class TransferStartedMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.TRANSFER_STARTED;

    public final UUID transferId;
    public final int size;

    public TransferStartedMessage(UUID transferId, int size) {
        this.transferId = transferId;
        this.size = size;
    }

    public static TransferStartedMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        if (!MessageValidator.validate(reader, TYPE, 24)) {
            return null;
        }
        // Java evaluates arguments left to right, so the UUID is read before the size, matching
        // serialize's write order.
        return new TransferStartedMessage(reader.readUuid(), reader.readInt());
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(24);
        writer.writeType(TYPE);
        writer.writeUuid(transferId);
        writer.writeInt(size);
        return writer.build();
    }
}
