package streams;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * One incoming transfer, handed over whole once all of its bytes have arrived.
 */
public class DataChunk {

    public interface DataListener {
        void onData(DataChunk dataChunk, ByteBuffer byteBuffer);
    }

    private final UUID transferId;
    private final ByteBuffer data;
    private boolean delivered;

    public DataChunk(UUID transferId, ByteBuffer data) {
        this.transferId = transferId;
        this.data = data;
    }

    public UUID getTransferId() {
        return transferId;
    }

    public int getLength() {
        return data.remaining();
    }

    /**
     * The data is delivered to the first listener set, once.
     */
    public void setDataListener(DataListener listener) {
        synchronized (this) {
            if (delivered || listener == null) {
                return;
            }
            delivered = true;
        }
        listener.onData(this, data.duplicate());
    }
}
