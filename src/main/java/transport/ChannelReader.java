package transport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;

import app.protocol.message.CancelTransferMessage;
import app.protocol.message.DataPacketMessage;
import app.protocol.message.ProgressInformationMessage;
import app.protocol.message.TransferStartedMessage;
import protocol.MessageType;
import streams.DataChunk;
import transfer.TransferSession;

/**
 * The receiving side of a session: puts each incoming transfer together from its data packets and
 * hands it over whole, then tells the sender it has all of it. Transfers on one connection follow
 * each other, so the packets always belong to the transfer started last.
 */
public class ChannelReader {

    public interface ChannelListener {
        void onDataAvailable(DataChunk chunk);
    }

    private final TransferContext context;
    private volatile ChannelListener listener;
    private UUID currentId;
    private ByteBuffer current;
    private int expected;

    public ChannelReader(TransferContext context) {
        this.context = context;
        context.addHandler(this::onMessage);
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    public ReadRequest createRequest(int length, TransferSession.DataSource source) {
        ReadRequest request = new ReadRequest(length, source);
        context.enqueue(request);
        return request;
    }

    private synchronized void onMessage(MessageType type, ByteBuffer message) {
        switch (type) {
            case TRANSFER_STARTED: {
                TransferStartedMessage started = TransferStartedMessage.parse(message);
                if (started == null || started.size < 0) {
                    return;
                }
                currentId = started.transferId;
                expected = started.size;
                // The buffer starts at one frame at most and grows with the data that arrives, so
                // an announced size alone reserves no more than one frame.
                current = ByteBuffer.allocate(Math.min(started.size, TransferContext.MAX_FRAME));
                finishIfComplete();
                break;
            }
            case DATA_PACKET: {
                DataPacketMessage packet = DataPacketMessage.parse(message);
                if (packet == null || current == null) {
                    return;
                }
                // Bytes beyond the announced size are dropped.
                ByteBuffer payload = packet.payload;
                if (payload.remaining() > expected - current.position()) {
                    payload.limit(payload.position() + expected - current.position());
                }
                if (payload.remaining() > current.remaining()) {
                    ByteBuffer grown = ByteBuffer.allocate((int) Math.min(expected, Math.max(2L * current.capacity(), current.position() + payload.remaining())));
                    current.flip();
                    current = grown.put(current);
                }
                current.put(payload);
                finishIfComplete();
                break;
            }
            case CANCELLED_TRANSFER: {
                CancelTransferMessage cancel = CancelTransferMessage.parse(message);
                if (cancel != null && cancel.transferId.equals(currentId)) {
                    currentId = null;
                    current = null;
                }
                break;
            }
            default:
                break;
        }
    }

    private void finishIfComplete() {
        if (current == null || current.position() < expected) {
            return;
        }
        UUID id = currentId;
        ByteBuffer data = current;
        currentId = null;
        current = null;
        data.flip();
        int size = data.remaining();
        try {
            context.send(new ProgressInformationMessage(Collections.singletonList(new ProgressInformationMessage.ProgressEntry(id, size))));
        } catch (IOException e) {
            System.err.println("ChannelReader: acknowledge failed " + e.getMessage());
        }
        ChannelListener current = listener;
        if (current != null) {
            current.onDataAvailable(new DataChunk(id, data));
        }
    }
}
