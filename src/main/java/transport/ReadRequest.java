package transport;

import java.nio.ByteBuffer;
import java.util.UUID;

import streams.WriteOperation;
import transfer.TransferSession;

/**
 * One outgoing transfer of a session: its length and where its bytes are read from while it is
 * sent.
 */
public class ReadRequest extends WriteOperation {
    private final UUID transferId = UUID.randomUUID();
    private final int length;
    private final TransferSession.DataSource source;

    ReadRequest(int length, TransferSession.DataSource source) {
        this.length = length;
        this.source = source;
    }

    public UUID getTransferId() {
        return transferId;
    }

    public int getLength() {
        return length;
    }

    ByteBuffer read(int offset, int count) {
        return source.read(offset, count);
    }

    void complete() {
        markComplete();
    }

    void cancel() {
        markCancelled();
    }
}
