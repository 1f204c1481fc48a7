/*
 * Carries an opaque byte payload after the DATA_PACKET type. There is no length field: parse takes
 * every byte after the type as the payload, and serialize sizes the writer as 4 type bytes plus
 * the payload's remaining bytes.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import protocol.Message;
import protocol.MessageReader;
import protocol.MessageType;
import protocol.MessageValidator;
import protocol.MessageWriter;

public class DataPacketMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.DATA_PACKET;

    public final ByteBuffer payload;

    public DataPacketMessage(ByteBuffer payload) {
        this.payload = payload;
    }

    public static DataPacketMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        // The size given covers only the type, not the payload.
        if (!MessageValidator.validate(reader, TYPE, 4)) {
            return null;
        }
        return new DataPacketMessage(reader.readRemaining());
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(4 + payload.remaining());
        writer.writeType(TYPE);
        writer.writeBuffer(payload);
        return writer.build();
    }
}
