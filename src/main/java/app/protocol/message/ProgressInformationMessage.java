/*
 * Reports progress for many transfers at once. The layout is the type, an int count, then that
 * many records of a transfer UUID and an int progress, 20 bytes each. serialize writes this layout
 * from entries, and parse rebuilds it.
 */
package app.protocol.message;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;
import protocol.Message;
import protocol.MessageReader;
import protocol.MessageType;
import protocol.MessageValidator;
import protocol.MessageWriter;

public class ProgressInformationMessage
    implements Message
{
    public static final MessageType TYPE = MessageType.PROGRESS_INFORMATION;

    public final Collection<ProgressEntry> entries;

    public ProgressInformationMessage(Collection<ProgressEntry> entries) {
        this.entries = entries;
    }

    public static ProgressInformationMessage parse(ByteBuffer buffer) {
        MessageReader reader = new MessageReader(buffer);
        if (!MessageValidator.validate(reader, TYPE, (4 + 4))) {
            return null;
        }
        int size = reader.readInt();
        // ProgressEntry keeps Object identity equality, so the set holds every parsed record, even
        // repeats of one transfer.
        HashSet<ProgressEntry> entries = new HashSet<>();
        // Bounding the count first keeps size * 20 from overflowing. A negative count, a count
        // that is too large, or too few bytes gives null rather than a partial message; for
        // example, a count of 3 needs 60 more bytes.
        if (size < 0 || size > Integer.MAX_VALUE / 20 || !reader.hasAvailable(size * 20)) {
            return null;
        }
        for (int i = 0; i < size; i++) {
            entries.add(new ProgressEntry(reader.readUuid(), reader.readInt()));
        }
        return new ProgressInformationMessage(entries);
    }

    @Override
    public ByteBuffer serialize() {
        MessageWriter writer = new MessageWriter((entries.size() * 20) + 4 + 4);
        writer.writeType(TYPE);
        writer.writeInt(entries.size());
        for (ProgressEntry entry : entries) {
            writer.writeUuid(entry.transferId);
            writer.writeInt(entry.progress);
        }
        return writer.build();
    }

    public static class ProgressEntry {
        public final UUID transferId;
        public final int progress;

        public ProgressEntry(UUID transferId, int progress) {
            this.transferId = transferId;
            this.progress = progress;
        }
    }
}
