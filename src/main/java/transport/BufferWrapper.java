package transport;

import java.nio.ByteBuffer;

/**
 * A read-only view of a buffer to be sent, from which slices are taken by offset.
 */
public class BufferWrapper {
    private final ByteBuffer buffer;

    public BufferWrapper(ByteBuffer source) {
        buffer = source.slice().asReadOnlyBuffer();
    }

    public int getLength() {
        return buffer.limit();
    }

    public ByteBuffer slice(int offset, int length) {
        ByteBuffer view = buffer.duplicate();
        view.position(offset);
        view.limit(Math.min(offset + length, buffer.limit()));
        return view.slice();
    }
}
