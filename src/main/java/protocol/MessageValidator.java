package protocol;

/**
 * Checks a received message before it is parsed: it must be at least minimumSize bytes long and
 * start with the expected type. On success the reader stands after the type.
 */
public final class MessageValidator {
    private MessageValidator() {
    }

    public static boolean validate(MessageReader reader, MessageType expected, int minimumSize) {
        if (!reader.hasAvailable(minimumSize) || !reader.hasAvailable(4)) {
            return false;
        }
        return reader.readType() == expected;
    }

    /**
     * The type a received message says it is, or null when it is too short or unknown.
     */
    public static MessageType peekType(java.nio.ByteBuffer buffer) {
        if (buffer.remaining() < 4) {
            return null;
        }
        return MessageType.fromCode(buffer.getInt(buffer.position()));
    }
}
