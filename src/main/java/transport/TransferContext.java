package transport;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import peer.PeerRecord;
import protocol.Message;
import protocol.MessageType;
import protocol.MessageValidator;

/**
 * One connection between two devices: the peers it joins, and the framed messages that go over
 * it. On the wire each message is preceded by its length as a 4-byte big-endian int.
 */
public class TransferContext {

    public interface MessageHandler {
        void onMessage(MessageType type, ByteBuffer message);
    }

    public interface ConnectionListener {
        void onRequestQueued(ReadRequest request);

        void onClosed(boolean byPeer);
    }

    /**
     * Larger frames are refused as a broken stream.
     */
    public static final int MAX_FRAME = 1 << 24;

    private final Collection<PeerRecord> peerRecords;
    private final Socket socket;
    private final DataOutputStream out;
    private final DataInputStream in;
    private final List<MessageHandler> handlers = new CopyOnWriteArrayList<>();
    private volatile ConnectionListener connectionListener;
    private volatile boolean open = true;

    public TransferContext(Collection<PeerRecord> peerRecords, Socket socket) throws IOException {
        this.peerRecords = peerRecords;
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
        this.in = new DataInputStream(socket.getInputStream());
    }

    public Collection<PeerRecord> getPeerRecords() {
        return peerRecords;
    }

    public boolean isOpen() {
        return open;
    }

    public void addHandler(MessageHandler handler) {
        handlers.add(handler);
    }

    void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    void enqueue(ReadRequest request) {
        ConnectionListener listener = connectionListener;
        if (listener != null) {
            listener.onRequestQueued(request);
        }
    }

    public void send(Message message) throws IOException {
        writeFrame(out, message.serialize());
    }

    public static void writeFrame(OutputStream stream, ByteBuffer frame) throws IOException {
        DataOutputStream out = stream instanceof DataOutputStream ? (DataOutputStream) stream : new DataOutputStream(stream);
        byte[] bytes = new byte[frame.remaining()];
        frame.duplicate().get(bytes);
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * The next frame, or null when the stream has ended.
     */
    public static ByteBuffer readFrame(InputStream stream) throws IOException {
        DataInputStream in = stream instanceof DataInputStream ? (DataInputStream) stream : new DataInputStream(stream);
        int length;
        try {
            length = in.readInt();
        } catch (java.io.EOFException e) {
            return null;
        }
        if (length < 0 || length > MAX_FRAME) {
            throw new IOException("bad frame length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return ByteBuffer.wrap(bytes);
    }

    /**
     * Reads and dispatches messages on its own thread until the connection ends.
     */
    public void startReading(String threadName) {
        Thread reader = new Thread(() -> {
            boolean byPeer = true;
            try {
                ByteBuffer frame;
                while (open && (frame = readFrame(in)) != null) {
                    MessageType type = MessageValidator.peekType(frame);
                    if (type == null) {
                        continue;
                    }
                    for (MessageHandler handler : handlers) {
                        handler.onMessage(type, frame.duplicate());
                    }
                }
            } catch (IOException e) {
                byPeer = open;
            }
            if (!open) {
                byPeer = false;
            }
            close();
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onClosed(byPeer);
            }
        }, threadName);
        reader.setDaemon(true);
        reader.start();
    }

    public void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
