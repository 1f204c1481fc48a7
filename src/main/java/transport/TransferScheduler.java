package transport;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.protocol.message.CloseAnnounceMessage;
import app.protocol.message.ProgressInformationMessage;
import app.protocol.message.TransferStartedMessage;
import protocol.MessageType;

/**
 * The sending side of a session: sends each queued transfer in packets, in the order queued, on
 * the given executor. A reliable session counts a transfer done when the other side acknowledges
 * all of its bytes, an unreliable one when the last packet is sent.
 */
public class TransferScheduler {

    public interface StateListener {
        void onStateReady();

        void onStateStalled();

        void onStateStopped();
    }

    /**
     * Sends one packet of a transfer over the connection.
     */
    public interface ChunkHandler {
        void sendChunk(TransferContext context, ReadRequest request, ByteBuffer chunk) throws IOException;
    }

    public static final int PACKET_SIZE = 16 * 1024;

    private final TransferContext context;
    private final ChunkHandler chunkHandler;
    private final UUID peerId;
    private final Set<UUID> peers;
    private final boolean reliable;
    private final Executor executor;
    private final Map<UUID, ReadRequest> awaitingAck = new ConcurrentHashMap<>();
    private volatile StateListener listener;
    private volatile boolean running;
    private volatile boolean stopped;

    public TransferScheduler(TransferContext context, ChunkHandler chunkHandler, UUID peerId, Set<UUID> peers, boolean reliable, Executor executor) {
        this.context = context;
        this.chunkHandler = chunkHandler;
        this.peerId = peerId;
        this.peers = peers;
        this.reliable = reliable;
        this.executor = executor;
        context.addHandler(this::onMessage);
        context.setConnectionListener(new TransferContext.ConnectionListener() {
            @Override
            public void onRequestQueued(ReadRequest request) {
                executor.execute(() -> send(request));
            }

            @Override
            public void onClosed(boolean byPeer) {
                if (byPeer && running) {
                    notifyStalled();
                }
                finish();
            }
        });
    }

    public UUID getPeerId() {
        return peerId;
    }

    public Set<UUID> getPeers() {
        return peers;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running || stopped) {
            return;
        }
        if (!context.isOpen()) {
            finish();
            return;
        }
        running = true;
        StateListener current = listener;
        if (current != null) {
            current.onStateReady();
        }
    }

    public void stop() {
        if (stopped) {
            return;
        }
        if (context.isOpen()) {
            try {
                context.send(new CloseAnnounceMessage());
            } catch (IOException ignored) {
            }
        }
        context.close();
        finish();
    }

    private void send(ReadRequest request) {
        if (stopped || request.isCancelled()) {
            return;
        }
        try {
            if (reliable) {
                awaitingAck.put(request.getTransferId(), request);
            }
            context.send(new TransferStartedMessage(request.getTransferId(), request.getLength()));
            for (int offset = 0; offset < request.getLength(); offset += PACKET_SIZE) {
                chunkHandler.sendChunk(context, request, request.read(offset, Math.min(PACKET_SIZE, request.getLength() - offset)));
            }
            if (!reliable) {
                request.complete();
            }
        } catch (IOException e) {
            awaitingAck.remove(request.getTransferId());
            request.cancel();
            notifyStalled();
        }
    }

    private void onMessage(MessageType type, ByteBuffer message) {
        if (type == MessageType.PROGRESS_INFORMATION) {
            ProgressInformationMessage progress = ProgressInformationMessage.parse(message);
            if (progress == null) {
                return;
            }
            for (ProgressInformationMessage.ProgressEntry entry : progress.entries) {
                ReadRequest request = awaitingAck.get(entry.transferId);
                if (request != null && entry.progress >= request.getLength()) {
                    awaitingAck.remove(entry.transferId);
                    request.complete();
                }
            }
        } else if (type == MessageType.CLOSE_ANNOUNCE) {
            context.close();
        }
    }

    private void notifyStalled() {
        StateListener current = listener;
        if (current != null) {
            current.onStateStalled();
        }
    }

    private void finish() {
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
            running = false;
        }
        for (ReadRequest request : awaitingAck.values()) {
            request.cancel();
        }
        awaitingAck.clear();
        StateListener current = listener;
        if (current != null) {
            current.onStateStopped();
        }
    }
}
