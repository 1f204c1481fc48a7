package protocol;

/**
 * The message types of the P2P transfer protocol, with the code each carries on the wire.
 */
public enum MessageType {
    MANAGED_CONNECTION_HANDSHAKE(1),
    TRANSFER_STARTED(2),
    DATA_PACKET(3),
    PROGRESS_INFORMATION(4),
    CANCELLED_TRANSFER(5),
    CLOSE_REQUEST(6),
    CLOSE_ANNOUNCE(7),
    CLOSE_ACKNOWLEDGE(8);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for a code no type has.
     */
    public static MessageType fromCode(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
