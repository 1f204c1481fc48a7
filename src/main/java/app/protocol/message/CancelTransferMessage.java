/*
 * Asks to cancel one transfer, carried as its UUID after the CANCELLED_TRANSFER type. serialize
 * writes the type and then the UUID. parse reads the UUID back once MessageValidator has checked
 * the buffer, and returns null instead of throwing when the buffer is rejected.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import java.util.UUID;
import protocol.Message;
import protocol.MessageReader;
import protocol.MessageType;
import protocol.MessageValidator;
import protocol.MessageWriter;

public class CancelTransferMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.CANCELLED_TRANSFER;

    public final UUID transferId;

    public CancelTransferMessage(UUID transferId) {
        this.transferId = transferId;
    }

    public static CancelTransferMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        // 20 bytes: a 4-byte type, as in the type-only messages, plus 16 for the UUID.
        if (!MessageValidator.validate(reader, TYPE, 20)) {
            return null;
        }
        return new CancelTransferMessage(reader.readUuid());
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(20);
        writer.writeType(TYPE);
        writer.writeUuid(transferId);
        return writer.build();
    }
}
