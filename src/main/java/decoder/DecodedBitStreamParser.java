/*
 * Turns a BitBuffer into text by walking it with a BitSource cursor whose mode selects one of
 * three decoders: alphanumeric, ASCII, or a Kanji step that yields two values from 0 to 10 per
 * code. Each mode decoder reads characters while the next bits form a valid code and appends them
 * to a shared StringBuilder. On leaving, it handles a terminator, the pattern isNumericAhead
 * recognises, or padding. decodeSegment runs these passes from a given offset. decode chains
 * segments, feeding each segment's text to StringDecoder and carrying any extra value into the
 * next, until the position stops moving.
 */
package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import imaging.BitBuffer;

final class DecodedBitStreamParser {
    /**
     * Cursor over in, holding the bit offset and the current mode; it is repositioned at the start
     * of every decodeSegment.
     */
    private final BitSource bitSource;
    private final BitBuffer in;
    /**
     * Holds the text of the segment being decoded. It is cleared and seeded in decodeSegment, so
     * one instance must not decode two inputs at once.
     */
    private final StringBuilder result;

    DecodedBitStreamParser(final BitBuffer bits) {
        this.bitSource = new BitSource();
        this.result = new StringBuilder();
        this.in = bits;
    }

    private DecodedChar decodeAlphanumericChar(final int offset) {
        // Five bits are read first: 15 gives '$' and 5 to 14 give digits, so 7 decodes to '2'.
        int bits = this.readBits(offset, 5);
        if (bits == 15) {
            return new DecodedChar(offset + 5, '$');
        }
        if (bits >= 5 && bits < 15) {
            return new DecodedChar(offset + 5, (char) ('0' + bits - 5));
        }
        // Other codes take six bits; 32 to 57 map by adding 33, so 32 is 'A' and 57 is 'Z'.
        bits = this.readBits(offset, 6);
        if (bits >= 32 && bits < 58) {
            return new DecodedChar(offset + 6, (char) (bits + 33));
        }
        char c = '\0';
        switch (bits) {
            case 58: {
                c = '*';
                break;
            }
            case 59: {
                c = ',';
                break;
            }
            case 60: {
                c = '-';
                break;
            }
            case 61: {
                c = '.';
                break;
            }
            case 62: {
                c = '/';
                break;
            }
            default: {
                // Not reached after canDecodeAlphanumeric succeeds, since every value it admits is
                // mapped above.
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + bits);
            }
        }
        return new DecodedChar(offset + 6, c);
    }

    private DecodedChar decodeAsciiChar(final int offset) throws FormatException {
        // Uses the same five-bit digit and '$' codes as the alphanumeric set.
        int bits = this.readBits(offset, 5);
        if (bits == 15) {
            return new DecodedChar(offset + 5, '$');
        }
        if (bits >= 5 && bits < 15) {
            return new DecodedChar(offset + 5, (char) ('0' + bits - 5));
        }
        // Seven-bit codes cover letters: 64 to 89 add 1 for 'A' to 'Z', and 90 to 115 add 7 for
        // 'a' to 'z', so 90 becomes 97.
        bits = this.readBits(offset, 7);
        if (bits >= 64 && bits < 90) {
            return new DecodedChar(offset + 7, (char) (bits + 1));
        }
        if (bits >= 90 && bits < 116) {
            return new DecodedChar(offset + 7, (char) (bits + 7));
        }
        char c = '\0';
        // The remaining codes are eight bits, 232 to 252 for punctuation and space; any other
        // value is a format error.
        switch (this.readBits(offset, 8)) {
            case 232: {
                c = '!';
                break;
            }
            case 233: {
                c = '\"';
                break;
            }
            case 234: {
                c = '%';
                break;
            }
            case 235: {
                c = '&';
                break;
            }
            case 236: {
                c = '\'';
                break;
            }
            case 237: {
                c = '(';
                break;
            }
            case 238: {
                c = ')';
                break;
            }
            case 239: {
                c = '*';
                break;
            }
            case 240: {
                c = '+';
                break;
            }
            case 241: {
                c = ',';
                break;
            }
            case 242: {
                c = '-';
                break;
            }
            case 243: {
                c = '.';
                break;
            }
            case 244: {
                c = '/';
                break;
            }
            case 245: {
                c = ':';
                break;
            }
            case 246: {
                c = ';';
                break;
            }
            case 247: {
                c = '<';
                break;
            }
            case 248: {
                c = '=';
                break;
            }
            case 249: {
                c = '>';
                break;
            }
            case 250: {
                c = '?';
                break;
            }
            case 251: {
                c = '_';
                break;
            }
            case 252: {
                c = ' ';
                break;
            }
            default: {
                throw FormatException.getFormatInstance();
            }
        }
        return new DecodedChar(offset + 8, c);
    }

    private KanjiStep decodeKanjiStep(final int offset) throws FormatException {
        // With fewer than seven bits left, a four-bit tail is read instead and the step ends at
        // the buffer end. A tail of 0 gives the pair (10, 10), and any other value v gives (v - 1,
        // 10).
        if (offset + 7 > this.in.size()) {
            int bits = this.readBits(offset, 4);
            if (bits == 0) {
                return new KanjiStep(this.in.size(), 10, 10);
            }
            return new KanjiStep(this.in.size(), bits - 1, 10);
        }
        // A full code is seven bits less 8, split into two base-11 digits: 30 gives 22, so first
        // is 2 and second is 0. canDecodeKanji keeps the code at 8 or more.
        final int bits = this.readBits(offset, 7) - 8;
        return new KanjiStep(offset + 7, bits / 11, bits % 11);
    }

    /**
     * Reads count bits from offset, most significant first: bits 1, 0, 1 with count 3 give 4 + 1 =
     * 5.
     */
    static int extractBits(final BitBuffer in, final int offset, final int count) {
        int total = 0;
        for (int i = 0; i < count; ++i) {
            if (in.get(offset + i)) {
                // Shift binds looser than subtraction, so this sets bit count - i - 1.
                total |= 1 << count - i - 1;
            }
        }
        return total;
    }

    private boolean isTerminatorAhead(int currentPos) {
        if (currentPos + 3 > this.in.size()) {
            return false;
        }
        for (int i = 0; i < 3; ++i, ++currentPos) {
            if (this.in.get(currentPos)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the five-bit pattern 0, 0, 1, 0, 0 but checks only bits that exist, so a shorter
     * tail such as 0, 0 also matches. At least one bit must remain.
     */
    private boolean isNumericAhead(final int offset) {
        if (offset + 1 > this.in.size()) {
            return false;
        }
        for (int i = 0; i < 5 && i + offset < this.in.size(); ++i) {
            if (i == 2) {
                if (!this.in.get(offset + 2)) {
                    return false;
                }
            } else if (this.in.get(offset + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when up to four bits from offset are all clear, ignoring positions past the end; at
     * least one bit must remain.
     */
    private boolean isKanjiAhead(final int offset) {
        if (offset + 1 > this.in.size()) {
            return false;
        }
        for (int i = 0; i < 4; ++i) {
            if (i + offset < this.in.size() && this.in.get(offset + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a five-bit value from 5 to 15 or a six-bit value from 16 to 62, each only if it fits
     * in the buffer.
     */
    private boolean canDecodeAlphanumeric(final int offset) {
        if (offset + 5 > this.in.size()) {
            return false;
        }
        final int bits = this.readBits(offset, 5);
        if (bits >= 5 && bits < 16) {
            return true;
        }
        if (offset + 6 > this.in.size()) {
            return false;
        }
        final int bits2 = this.readBits(offset, 6);
        return bits2 >= 16 && bits2 < 63;
    }

    /**
     * Mirrors the ranges of decodeAsciiChar: five bits 5 to 15, seven bits 64 to 115, eight bits
     * 232 to 252, each checked only if that many bits remain.
     */
    private boolean canDecodeAscii(final int offset) {
        if (offset + 5 > this.in.size()) {
            return false;
        }
        final int bits = this.readBits(offset, 5);
        if (bits >= 5 && bits < 16) {
            return true;
        }
        if (offset + 7 > this.in.size()) {
            return false;
        }
        final int bits2 = this.readBits(offset, 7);
        if (bits2 >= 64 && bits2 < 116) {
            return true;
        }
        if (offset + 8 > this.in.size()) {
            return false;
        }
        final int bits3 = this.readBits(offset, 8);
        return bits3 >= 232 && bits3 < 253;
    }

    /**
     * With seven or more bits left, a code is valid when any of its first four bits is set, which
     * keeps its value at least 8. A shorter tail needs at least four bits.
     */
    private boolean canDecodeKanji(final int offset) {
        if (offset + 7 > this.in.size()) {
            return offset + 4 <= this.in.size();
        }
        else {
            for (int i = offset; i < offset + 3; ++i) {
                if (this.in.get(i)) {
                    return true;
                }
            }
            return this.in.get(offset + 3);
        }
    }

    private ModeResult decodeAlphanumericSegment() {
        // The loop stops at the first bits that are not a valid code, leaving the cursor there for
        // the checks below.
        while (this.canDecodeAlphanumeric(this.bitSource.getBitOffset())) {
            final DecodedChar decodedChar = this.decodeAlphanumericChar(this.bitSource.getBitOffset());
            this.bitSource.setBitOffset(decodedChar.getNewPosition());
            if (decodedChar.isEnd()) {
                final DecoderResult decoderResult = new DecoderResult(this.bitSource.getBitOffset(), this.result.toString());
                return new ModeResult(decoderResult, true);
            }
            this.result.append(decodedChar.getValue());
        }
        // Three clear bits are consumed before skipTerminator runs. Otherwise the numeric pattern
        // is skipped before skipPadding, clamped to the buffer end when five bits do not fit.
        if (this.isTerminatorAhead(this.bitSource.getBitOffset())) {
            this.bitSource.skipBits(3);
            this.bitSource.skipTerminator();
        }
        else if (this.isNumericAhead(this.bitSource.getBitOffset())) {
            if (this.bitSource.getBitOffset() + 5 < this.in.size()) {
                this.bitSource.skipBits(5);
            }
            else {
                this.bitSource.setBitOffset(this.in.size());
            }
            this.bitSource.skipPadding();
        }
        // A not-done result lets decodeSegments loop again if this pass consumed bits.
        return new ModeResult(false);
    }

    private DecoderResult decodeSegments() throws FormatException {
        ModeResult result;
        boolean done;
        do {
            // Saved so that a pass which consumes no bits ends the loop instead of repeating at
            // the same offset.
            final int previousOffset = this.bitSource.getBitOffset();
            if (this.bitSource.isAlphanumericMode()) {
                result = this.decodeAlphanumericSegment();
                done = result.isDone();
            }
            else if (this.bitSource.isAsciiMode()) {
                result = this.decodeAsciiSegment();
                done = result.isDone();
            }
            else {
                result = this.decodeKanjiSegment();
                done = result.isDone();
            }
            // Keep going only while bits are consumed and no segment has finished
            if (previousOffset != this.bitSource.getBitOffset() && !done) {
                continue;
            }
            break;
        } while (!done);
        // decodeSegment allows for a null here.
        return result.toDecoderResultIfAny();
    }

    private ModeResult decodeAsciiSegment() throws FormatException {
        while (this.canDecodeAscii(this.bitSource.getBitOffset())) {
            final DecodedChar decodedChar = this.decodeAsciiChar(this.bitSource.getBitOffset());
            this.bitSource.setBitOffset(decodedChar.getNewPosition());
            if (decodedChar.isEnd()) {
                final DecoderResult decoderResult = new DecoderResult(this.bitSource.getBitOffset(), this.result.toString());
                return new ModeResult(decoderResult, true);
            }
            this.result.append(decodedChar.getValue());
        }
        // Same exit handling as the alphanumeric decoder, except that after the numeric pattern
        // the cursor is aligned to a byte instead of skipping padding.
        if (this.isTerminatorAhead(this.bitSource.getBitOffset())) {
            this.bitSource.skipBits(3);
            this.bitSource.skipTerminator();
        }
        else if (this.isNumericAhead(this.bitSource.getBitOffset())) {
            if (this.bitSource.getBitOffset() + 5 < this.in.size()) {
                this.bitSource.skipBits(5);
            }
            else {
                this.bitSource.setBitOffset(this.in.size());
            }
            this.bitSource.alignToByte();
        }
        return new ModeResult(false);
    }

    private ModeResult decodeKanjiSegment() throws FormatException {
        while (this.canDecodeKanji(this.bitSource.getBitOffset())) {
            final KanjiStep step = this.decodeKanjiStep(this.bitSource.getBitOffset());
            this.bitSource.setBitOffset(step.getNewPosition());
            // On an end step neither value is appended; the second is passed as extra unless the
            // step ends after the first.
            if (step.isEnd()) {
                DecoderResult decoderResult;
                if (step.isEndAfterFirst()) {
                    decoderResult = new DecoderResult(this.bitSource.getBitOffset(), this.result.toString());
                }
                else {
                    decoderResult = new DecoderResult(this.bitSource.getBitOffset(), this.result.toString(), step.getSecond());
                }
                return new ModeResult(decoderResult, true);
            }
            // Otherwise first is appended, and second too unless the step ends after the first.
            this.result.append(step.getFirst());
            if (step.isEndAfterFirst()) {
                final DecoderResult decoderResult = new DecoderResult(this.bitSource.getBitOffset(), this.result.toString());
                return new ModeResult(decoderResult, true);
            }
            this.result.append(step.getSecond());
        }
        // After the last code come four clear bits: the cursor is byte-aligned, then moved four
        // more bits.
        if (this.isKanjiAhead(this.bitSource.getBitOffset())) {
            this.bitSource.alignToByte();
            this.bitSource.skipBits(4);
        }
        return new ModeResult(false);
    }

    String decode(final StringBuilder builder, final int offset) throws FormatException, NotFoundException {
        String remaining = null;
        int nextOffset = offset;
        while (true) {
            // Each round decodes from nextOffset with the previous round's extra, as a string,
            // placed ahead of the new text.
            final DecoderResult result = this.decodeSegment(nextOffset, remaining);
            final String decoded = StringDecoder.decode(result.getText());
            if (decoded != null) {
                builder.append(decoded);
            }
            remaining = result.hasExtra() ? String.valueOf(result.getExtra()) : null;
            // A round that leaves the position unchanged ends the loop, so input with no decodable
            // bits returns the builder as given.
            if (nextOffset == result.getNewPosition()) {
                return builder.toString();
            }
            nextOffset = result.getNewPosition();
        }
    }

    DecoderResult decodeSegment(final int offset, final String remaining) throws FormatException {
        // The builder is shared across calls, so it is cleared before the carried text is added.
        this.result.setLength(0);
        if (remaining != null) {
            this.result.append(remaining);
        }
        this.bitSource.setBitOffset(offset);
        final DecoderResult decoderResult = this.decodeSegments();
        // Only the extra is taken from the inner result; position and text are read from the
        // cursor and the builder.
        if (decoderResult != null && decoderResult.hasExtra()) {
            return new DecoderResult(this.bitSource.getBitOffset(), this.result.toString(), decoderResult.getExtra());
        }
        return new DecoderResult(this.bitSource.getBitOffset(), this.result.toString());
    }

    int readBits(final int offset, final int count) {
        return extractBits(this.in, offset, count);
    }
}
