/*
 * Announces a close with no body: serialize emits only the CLOSE_ANNOUNCE type in a 4-byte writer,
 * and the class defines no parse.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import protocol.Message;
import protocol.MessageType;
import protocol.MessageWriter;

public class CloseAnnounceMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.CLOSE_ANNOUNCE;

    public CloseAnnounceMessage() {
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter(4);
        writer.writeType(TYPE);
        return writer.build();
    }
}
