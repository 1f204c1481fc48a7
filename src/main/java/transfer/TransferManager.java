package transfer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.protocol.message.DataPacketMessage;
import app.protocol.message.ManagedConnectionHandshakeMessage;
import peer.PeerRecord;
import transport.TransferContext;
import transport.TransferScheduler;
import wlan.WlanModule;

/**
 * This device's end of the chat transfer: finds the other devices on the network through its
 * modules, reports them as they come and go, opens sessions to them, and hands over the sessions
 * they open.
 *
 * Each session is one connection. The side that connects first sends a handshake carrying its own
 * id, so the other side knows which peer it is.
 */
public class TransferManager {

    public interface PeerDiscoveredListener {
        void onPeerDiscovered(Peer peer);
    }

    public interface PeerRemovedListener {
        void onPeerRemoved(Peer peer);
    }

    /**
     * Told of each session another device opens to this one.
     */
    public interface TransferStats {
        void onConnection(Peer peer, TransferSession session);
    }

    public enum Status {
        STOPPED, STARTED
    }

    /**
     * A peer whose beacon has not been heard for this long is gone.
     */
    static final long PEER_TIMEOUT_MS = 5000;

    private final List<WlanModule> modules;
    private final Executor executor;
    private final UUID localId = UUID.randomUUID();
    private final Map<UUID, Peer> peers = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastSeen = new ConcurrentHashMap<>();
    private final List<TransferContext> contexts = Collections.synchronizedList(new ArrayList<>());
    private volatile Status status = Status.STOPPED;
    private PeerDiscoveredListener discoveredListener;
    private PeerRemovedListener removedListener;
    private TransferStats stats;

    private final TransferScheduler.ChunkHandler chunkHandler = (context, request, chunk) -> context.send(new DataPacketMessage(chunk));

    public TransferManager(List<WlanModule> modules, Executor executor) {
        this.modules = modules;
        this.executor = executor;
    }

    public UUID getLocalId() {
        return localId;
    }

    public Status getStatus() {
        return status;
    }

    public synchronized void start(PeerDiscoveredListener discovered, PeerRemovedListener removed, TransferStats stats) throws IOException {
        if (status == Status.STARTED) {
            return;
        }
        this.discoveredListener = discovered;
        this.removedListener = removed;
        this.stats = stats;
        status = Status.STARTED;
        for (WlanModule module : modules) {
            module.start(localId, new WlanModule.Listener() {
                @Override
                public void onPeerSeen(UUID id, InetAddress address, int port) {
                    peerSeen(id, address, port);
                }

                @Override
                public void onConnectionAccepted(Socket socket) {
                    accept(socket);
                }
            });
        }
        Thread watcher = new Thread(this::watchPeers, "transfer-peers");
        watcher.setDaemon(true);
        watcher.start();
    }

    public synchronized void stop() {
        if (status == Status.STOPPED) {
            return;
        }
        status = Status.STOPPED;
        for (WlanModule module : modules) {
            module.stop();
        }
        synchronized (contexts) {
            for (TransferContext context : contexts) {
                context.close();
            }
            contexts.clear();
        }
        peers.clear();
        lastSeen.clear();
    }

    private void peerSeen(UUID id, InetAddress address, int port) {
        lastSeen.put(id, System.currentTimeMillis());
        if (peers.containsKey(id)) {
            return;
        }
        Peer peer = new Peer(this, new PeerRecord(id, address, port));
        if (peers.putIfAbsent(id, peer) == null && discoveredListener != null) {
            discoveredListener.onPeerDiscovered(peer);
        }
    }

    private void watchPeers() {
        while (status == Status.STARTED) {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<UUID, Long>> it = lastSeen.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Long> entry = it.next();
                if (now - entry.getValue() > PEER_TIMEOUT_MS) {
                    it.remove();
                    Peer peer = peers.remove(entry.getKey());
                    if (peer != null && removedListener != null) {
                        removedListener.onPeerRemoved(peer);
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Opens a session to the given peers; this link joins two devices, so the first peer is the
     * one connected to.
     */
    TransferSession openSession(Set<Peer> sessionPeers) {
        if (status != Status.STARTED || sessionPeers.isEmpty() || modules.isEmpty()) {
            throw new IllegalStateException("transfer is not running");
        }
        Peer target = sessionPeers.iterator().next();
        PeerRecord record = target.getInfo();
        // A peer known by its connection only (port -1) is reached at the address its beacon gave
        Peer beaconed = record.getPort() < 0 ? peers.get(record.getUuid()) : null;
        if (beaconed != null) {
            record = beaconed.getInfo();
        }
        try {
            Socket socket = modules.get(0).connect(record.getAddress(), record.getPort());
            TransferContext context = new TransferContext(Collections.singletonList(record), socket);
            context.send(new ManagedConnectionHandshakeMessage(localId));
            TransferSession session = new TransferSession(context, record.getUuid(), executor, true, chunkHandler);
            contexts.add(context);
            context.startReading("transfer-out-" + record.getUuid());
            session.start();
            return session;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void accept(Socket socket) {
        try {
            ByteBuffer first = TransferContext.readFrame(socket.getInputStream());
            ManagedConnectionHandshakeMessage handshake = first == null ? null : ManagedConnectionHandshakeMessage.parse(first);
            if (handshake == null || status != Status.STARTED) {
                socket.close();
                return;
            }
            Peer peer = peers.get(handshake.connectionId);
            if (peer == null) {
                // The connection came before the peer's beacon: the peer is known by its address
                // only until a beacon arrives.
                peer = new Peer(this, new PeerRecord(handshake.connectionId, socket.getInetAddress(), -1));
            }
            TransferContext context = new TransferContext(Collections.singletonList(peer.getInfo()), socket);
            TransferSession session = new TransferSession(context, handshake.connectionId, executor, true, chunkHandler);
            contexts.add(context);
            if (stats != null) {
                stats.onConnection(peer, session);
            }
            session.start();
            context.startReading("transfer-in-" + handshake.connectionId);
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
