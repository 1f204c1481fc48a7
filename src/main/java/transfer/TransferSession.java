/*
 * Builds a transfer session from a transfer context by pairing a channel reader, which produces
 * incoming data chunks, with a scheduler that drives the transfer and reports its state. Scheduler
 * state callbacks set or clear a ready flag that callers poll through isReady, while channel data
 * callbacks are forwarded to a single user listener. Outgoing data is described as read requests
 * whose bytes come from a DataSource callback or from a wrapped ByteBuffer. A listener should be
 * set before data arrives, or chunks are only reported to standard error.
 */
package transfer;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import transport.BufferWrapper;
import transport.ChannelReader;
import streams.DataChunk;
import transport.ReadRequest;
import transport.TransferContext;
import transport.TransferScheduler;

import peer.PeerRecord;

public class TransferSession {

    public interface TransferListener {
        void onTransferAvailable(TransferSession connection, DataChunk chunk);
    }

    public interface DataSource {
        ByteBuffer read(int offset, int length);
    }

    private TransferListener listener;
    private ChannelReader channel;
    private boolean ready = false;

    /**
     * Forwards every chunk from the channel to dispatchAvailable; attached in the constructor.
     */
    private ChannelReader.ChannelListener dataListener = new ChannelReader.ChannelListener() {
        @Override
        public void onDataAvailable(DataChunk chunk) {
            dispatchAvailable(chunk);
        }
    };

    /**
     * Maps scheduler states onto the ready flag: ready sets it, while stalled and stopped both
     * clear it.
     */
    private TransferScheduler.StateListener stateListener = new TransferScheduler.StateListener() {
        @Override
        public void onStateReady() {
            onReady();
        }

        @Override
        public void onStateStalled() {
            onStalled();
        }

        @Override
        public void onStateStopped() {
            onStopped();
        }
    };

    private TransferScheduler scheduler;

    /**
     * Collects the UUID of each peer record in the context into a set, so repeated peers collapse
     * to one entry. The set and the local peer id go to the scheduler, and both listeners are
     * attached only after the channel and scheduler exist.
     */
    TransferSession(TransferContext transferContext, UUID peerId, Executor executor, boolean reliable, TransferScheduler.ChunkHandler scheduledFunction) {

        channel = new ChannelReader(transferContext);
        Set<UUID> peers = new HashSet<>();
        for ( PeerRecord peer : transferContext.getPeerRecords()) {
            peers.add(peer.getUuid());
        }

        scheduler = new TransferScheduler(transferContext, scheduledFunction, peerId, peers, reliable, executor);

        channel.setListener(dataListener);
        scheduler.setListener(stateListener);
    }

    private static ByteBuffer sliceBuffer(BufferWrapper source, int offset, int length) {
        return source.slice(offset, length);
    }

    private void onStalled() {
        this.ready = false;
    }

    private void onReady() {
        this.ready = true;
    }

    private void onStopped() {
        this.ready = false;
    }

    private void dispatchAvailable(DataChunk chunk) {
        // Reads the field once, so the null check and the call see the same listener even if
        // setListener runs in between.
        final TransferListener current = this.listener;
        if (current != null) {
            current.onTransferAvailable(this, chunk);
        } else {
            // Without a listener the chunk is not stored or passed on anywhere.
            System.err.println("You need to set either onTransfer or onData on connection " + this);
        }
    }

    public void start() {
        scheduler.start();
    }

    public void stop() {
        // Clears ready before stopping, so isReady reports false at once instead of waiting for a
        // stopped callback.
        ready = false;
        scheduler.stop();
    }

    public boolean isReady() {
        return ready;
    }

    public ReadRequest createTransfer(int length, DataSource source) {
        return channel.createRequest(length, source);
    }

    public ReadRequest transferBuffer(ByteBuffer source) {
        // The request size is the wrapped buffer's length, and each read slices the wrapper. For a
        // 100-byte buffer, read(40, 20) returns wrapper.slice(40, 20).
        BufferWrapper wrapper = new BufferWrapper(source);
        return createTransfer(wrapper.getLength(), (offset, length) -> sliceBuffer(wrapper, offset, length));
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }
}
