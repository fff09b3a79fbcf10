/*
 * Turns a bit array into text by decoding consecutive blocks, each ending at an end marker or when
 * no more bits can be decoded. decode drives the loop: it cleans each block's text into out and
 * passes a block's trailing numeric value to the next block as its prefix. decodeBlock reads
 * characters in one of three modes held in the shared DecoderState. NUMERIC reads digit pairs from
 * 7-bit groups, ALPHA reads 5- or 6-bit codes, and ISO_IEC_646 reads 5-, 7- or 8-bit codes. Latch
 * bit patterns between characters switch modes, and the mode carries over from one block to the
 * next.
 */
package app.decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class BitStreamDecoder {

    /**
     * Source bits for all instance methods; reads are preceded by checks against getSize() because
     * readBitsAt does no bounds checking itself.
     */
    public final BitArray bits;
    /**
     * Shared cursor and mode. decodeBlock resets only the position, so the mode left by one block
     * is the mode the next block starts in.
     */
    public final DecoderState state = new DecoderState();
    /**
     * Scratch text for the current block, cleared at the start of each decodeBlock call. Results
     * take a String copy via toString(), so reusing the buffer does not change earlier blocks.
     */
    public final StringBuilder buffer = new StringBuilder();

    public BitStreamDecoder(BitArray bits) {
        this.bits = bits;
    }

    /** Decodes all blocks from the given position and appends their parsed fields to out */
    public final String decode(StringBuilder out, int initial) throws FormatException, NotFoundException {

        // previous is the start position of the block being decoded; decoding stops once a block
        // ends where it began, meaning it consumed no bits.
        int previous = initial;
        String carry = null;

        while (true) {

            // A carried value enters the next block as its first text; for example, a block that
            // ends on the numeric pair (10, 3) carries "3".
            DecodedBlock block = decodeBlock(previous, carry);

            // TextCleaner may return null, in which case this block adds nothing. The final block,
            // the one that made no progress, is still appended before the loop returns.
            String cleaned = TextCleaner.clean(block.text);
            if (cleaned != null) {
                out.append(cleaned);
            }

            carry = block.hasValue ? String.valueOf(block.value) : null;

            if (previous == block.position) {
                return out.toString();
            }

            previous = block.position;
        }
    }

    /** Decodes one block starting at startPos; carry is prepended to the decoded text */
    public final DecodedBlock decodeBlock(int startPos, String carry)
            throws FormatException {

        // Clearing before the carry is added makes the carry the block's prefix; without it, text
        // from the previous block would leak into this one.
        buffer.setLength(0);
        if (carry != null) {
            buffer.append(carry);
        }

        // Only the position is set here; state.mode keeps whatever the last block left.
        state.position = startPos;

        DecoderStep step;
        boolean progressed;
        // The loop condition reduces to progressed && !step.done. A latch that moves the cursor
        // leads to another pass in the new mode, while a pass that neither decodes a character nor
        // latches ends the block.
        do {
            int before = state.position;

            if (state.mode == DecoderState.Mode.ALPHA) {

                while (true) {

                    // A character is readable if the 5-bit value lies in 5..15 or the 6-bit value
                    // lies in 16..62, each only when that many bits remain. A 5-bit value below 5
                    // falls through to the latch checks.
                    boolean pairOk = state.position + 5 <= bits.getSize() && (readBits(state.position, 5) >= 5 && readBits(state.position, 5) < 16)
                            || (state.position + 6 <= bits.getSize() && (readBits(state.position, 6) >= 16 && readBits(state.position, 6) < 63));

                    if (pairOk) {

                        int bitIndex = state.position;
                        int pair = readBits(bitIndex, 5);

                        CharResult cr;
                        // 5-bit 15 is the end marker '$'; 5..14 map to digits, for example 7 gives
                        // 7+48-5 = 50, which is '2'.
                        if (pair == 15) {
                            cr = new CharResult(bitIndex + 5, '$');
                        } else if (pair >= 5 && pair < 15) {
                            cr = new CharResult(bitIndex + 5, (char) (pair + 48 - 5));
                        } else {
                            int local = readBits(bitIndex, 6);
                            // 6-bit values 32..57 map to letters (32+33 = 65 'A', 57+33 = 90 'Z');
                            // 58..62 are the five punctuation marks below.
                            if (local >= 32 && local < 58) {
                                cr = new CharResult(bitIndex + 6, (char) (local + 33));
                            } else {
                                switch (local) {
                                    case 58: cr = new CharResult(bitIndex + 6, '*'); break;
                                    case 59: cr = new CharResult(bitIndex + 6, ','); break;
                                    case 60: cr = new CharResult(bitIndex + 6, '-'); break;
                                    case 61: cr = new CharResult(bitIndex + 6, '.'); break;
                                    case 62: cr = new CharResult(bitIndex + 6, '/'); break;
                                    default:
                                        throw new IllegalStateException(
                                                "Decoding invalid alphanumeric value: " + local);
                                }
                            }
                        }

                        state.position = cr.position;

                        // '$' is never stored: it finishes the block with the cursor just past the
                        // marker.
                        if (cr.value != '$') {
                            buffer.append(cr.value);
                        } else {
                            DecodedBlock res =
                                    new DecodedBlock(state.position, buffer.toString());
                            step = new DecoderStep(res, true);
                            break;
                        }

                    } else {

                        // No character fits, so the latches are tried: three zero bits switch to
                        // NUMERIC and the 00100 pattern switches to ISO_IEC_646. If neither
                        // matches, the cursor stays put and the block ends.
                        if (isNumericRun(state.position)) {
                            state.advance(3);
                            state.mode = DecoderState.Mode.NUMERIC;
                        } else if (isAlphaRun(state.position)) {
                            // When five or fewer bits remain, the cursor is clamped to the end.
                            // With exactly five left this is the same place; with fewer,
                            // isAlphaRun matched only a prefix of the pattern.
                            if (state.position + 5 < bits.getSize()) {
                                state.advance(5);
                            } else {
                                state.position = bits.getSize();
                            }
                            state.mode = DecoderState.Mode.ISO_IEC_646;
                        }

                        // A latch or a failed match does not finish a block; the outer loop
                        // decides whether to continue based on whether the cursor moved.
                        step = new DecoderStep(null, false);
                        break;
                    }
                }

            } else if (state.mode == DecoderState.Mode.ISO_IEC_646) {

                while (true) {

                    // Widths are tried in the order 5, 7, 8 bits; digits and '$' use the same
                    // 5-bit codes as ALPHA mode.
                    boolean use5 = state.position + 5 <= bits.getSize()
                            && (readBits(state.position, 5) >= 5 && readBits(state.position, 5) < 16);

                    if (!use5) {

                        boolean use7 = state.position + 7 <= bits.getSize()
                                && (readBits(state.position, 7) >= 64 && readBits(state.position, 7) < 116);

                        if (!use7) {

                            boolean use8 = state.position + 8 <= bits.getSize()
                                    && (readBits(state.position, 8) >= 232 && readBits(state.position, 8) < 253);

                            if (!use8) {

                                if (isNumericRun(state.position)) {
                                    state.advance(3);
                                    state.mode = DecoderState.Mode.NUMERIC;
                                } else if (isAlphaRun(state.position)) {
                                    if (state.position + 5 < bits.getSize()) {
                                        state.advance(5);
                                    } else {
                                        state.position = bits.getSize();
                                    }
                                    state.mode = DecoderState.Mode.ALPHA;
                                }

                                step = new DecoderStep(null, false);
                                break;
                            }
                        }
                    }

                    // Reached only when one of the three width checks passed, so the reads below
                    // stay within the bits.
                    int bitIndex = state.position;
                    int pair = readBits(bitIndex, 5);

                    CharResult cr;
                    if (pair == 15) {
                        cr = new CharResult(bitIndex + 5, '$');
                    } else if (pair >= 5 && pair < 15) {
                        cr = new CharResult(bitIndex + 5, (char) (pair + 48 - 5));
                    } else {
                        // 7-bit values 64..89 map to uppercase (64+1 = 65 'A') and 90..115 to
                        // lowercase (90+7 = 97 'a'); otherwise the 8-bit value 232..252 picks a
                        // symbol or space.
                        int local = readBits(bitIndex, 7);
                        if (local >= 64 && local < 90) {
                            cr = new CharResult(bitIndex + 7, (char) (local + 1));
                        } else if (local >= 90 && local < 116) {
                            cr = new CharResult(bitIndex + 7, (char) (local + 7));
                        } else {
                            local = readBits(bitIndex, 8);
                            switch (local) {
                                case 232: cr = new CharResult(bitIndex + 8, '!'); break;
                                case 233: cr = new CharResult(bitIndex + 8, '"'); break;
                                case 234: cr = new CharResult(bitIndex + 8, '%'); break;
                                case 235: cr = new CharResult(bitIndex + 8, '&'); break;
                                case 236: cr = new CharResult(bitIndex + 8, '\''); break;
                                case 237: cr = new CharResult(bitIndex + 8, '('); break;
                                case 238: cr = new CharResult(bitIndex + 8, ')'); break;
                                case 239: cr = new CharResult(bitIndex + 8, '*'); break;
                                case 240: cr = new CharResult(bitIndex + 8, '+'); break;
                                case 241: cr = new CharResult(bitIndex + 8, ','); break;
                                case 242: cr = new CharResult(bitIndex + 8, '-'); break;
                                case 243: cr = new CharResult(bitIndex + 8, '.'); break;
                                case 244: cr = new CharResult(bitIndex + 8, '/'); break;
                                case 245: cr = new CharResult(bitIndex + 8, ':'); break;
                                case 246: cr = new CharResult(bitIndex + 8, ';'); break;
                                case 247: cr = new CharResult(bitIndex + 8, '<'); break;
                                case 248: cr = new CharResult(bitIndex + 8, '='); break;
                                case 249: cr = new CharResult(bitIndex + 8, '>'); break;
                                case 250: cr = new CharResult(bitIndex + 8, '?'); break;
                                case 251: cr = new CharResult(bitIndex + 8, '_'); break;
                                case 252: cr = new CharResult(bitIndex + 8, ' '); break;
                                default:
                                    throw FormatException.getFormatInstance();
                            }
                        }
                    }

                    state.position = cr.position;

                    if (cr.value != '$') {
                        buffer.append(cr.value);
                    } else {
                        DecodedBlock res =
                                new DecodedBlock(state.position, buffer.toString());
                        step = new DecoderStep(res, true);
                        break;
                    }
                }

            } else {

                while (true) {

                    // Still numeric if any of the next 4 bits is set; near the end only 4 bits must remain
                    boolean cond;
                    if (state.position + 7 <= bits.getSize()) {
                        cond = bits.get(state.position + 3);
                        for (int i = state.position; i < state.position + 3; i++) {
                            if (bits.get(i)) {
                                cond = true;
                                break;
                            }
                        }
                    } else {
                        cond = state.position + 4 <= bits.getSize();
                    }

                    if (cond) {

                        int payload = state.position;
                        ModeSwitch ms;
                        // With fewer than 7 bits left, a 4-bit value encodes one digit as raw-1
                        // followed by the end marker 10, and 0 means both values are 10. Either
                        // way the cursor moves to the end; for example, raw 4 gives digit 3 and
                        // ends the block.
                        if (payload + 7 > bits.getSize()) {
                            int raw = readBits(payload, 4);
                            ms = (raw != 0)
                                    ? new ModeSwitch(bits.getSize(), raw - 1, 10)
                                    : new ModeSwitch(bits.getSize(), 10, 10);
                        } else {
                            // Otherwise the 7 bits minus 8 hold two base-11 values. One of the
                            // first four bits is set, so the 7-bit value is at least 8 and raw
                            // lies in 0..119. For example, 100-8 = 92 gives 92/11 = 8 and 92%11 =
                            // 4, appending "84".
                            int raw = readBits(payload, 7) - 8;
                            ms = new ModeSwitch(payload + 7,
                                    raw / 11,
                                    raw % 11);
                        }

                        state.position = ms.position;

                        // A first value of 10 ends the block without appending anything; a second
                        // value other than 10 becomes the block's value, which decode carries into
                        // the next block. For example, raw 113 gives (10, 3) and a value of 3.
                        if (ms.firstValue == 10) {
                            DecodedBlock res = (ms.secondValue == 10)
                                    ? new DecodedBlock(ms.position, buffer.toString())
                                    : new DecodedBlock(ms.position,
                                            buffer.toString(),
                                            ms.secondValue);
                            step = new DecoderStep(res, true);
                            break;
                        }

                        // StringBuilder.append(int) writes the digit in decimal, so 8 becomes "8".
                        buffer.append(ms.firstValue);

                        if (ms.secondValue == 10) {
                            DecodedBlock res =
                                    new DecodedBlock(state.position, buffer.toString());
                            step = new DecoderStep(res, true);
                            break;
                        }

                        buffer.append(ms.secondValue);

                    } else {

                        // No numeric pair here. If at least one bit remains and the next
                        // up-to-four bits are all zero, the decoder latches back to ALPHA;
                        // otherwise the mode stays, the cursor does not move and the block ends.
                        boolean ok = state.position + 1 <= bits.getSize();
                        if (ok) {
                            for (int i = 0; i < 4; i++) {
                                if (state.position + i < bits.getSize()
                                        && bits.get(state.position + i)) {
                                    ok = false;
                                    break;
                                }
                            }
                        }

                        if (ok) {
                            state.mode = DecoderState.Mode.ALPHA;
                            state.advance(4);
                        }

                        step = new DecoderStep(null, false);
                        break;
                    }
                }
            }

            int after = state.position;
            progressed = before != after;

        } while ((progressed || step.done) && !step.done);

        // Only a numeric end step carries a value; blocks ending on '$', on a latch or on no
        // progress have none. Either way the position returned is the cursor after the last step.
        if (step.block != null && step.block.hasValue) {
            return new DecodedBlock(state.position, buffer.toString(), step.block.value);
        }

        return new DecodedBlock(state.position, buffer.toString());
    }

    /** Checks whether the next 3 bits are all unset */
    public final boolean isNumericRun(int pos) {
        // Fewer than three remaining bits never count as a numeric latch.
        if (pos + 3 > bits.getSize()) return false;
        for (int i = pos; i < pos + 3; i++) {
            if (bits.get(i)) return false;
        }
        return true;
    }

    /** Checks whether the next bits match the latch pattern 00100; bits past the end are not checked */
    public final boolean isAlphaRun(int pos) {
        // No bits left is not a match, but a shorter tail is compared only as far as it reaches,
        // so two remaining bits 0,0 count as a match.
        if (pos + 1 > bits.getSize()) return false;
        for (int i = 0; i < 5 && i + pos < bits.getSize(); i++) {
            if (i == 2) {
                if (!bits.get(pos + 2)) return false;
            } else if (bits.get(pos + i)) {
                return false;
            }
        }
        return true;
    }

    /** Reads len bits starting at pos as a big-endian unsigned value */
    public static int readBitsAt(BitArray bits, int pos, int len) {
        // Callers compare against getSize() before reading. Example: bits 1,0,1 with len 3 give
        // 4+1 = 5.
        int value = 0;
        for (int i = 0; i < len; i++) {
            if (bits.get(pos + i)) {
                value |= 1 << (len - i - 1);
            }
        }
        return value;
    }

    public final int readBits(int pos, int len) {
        return readBitsAt(bits, pos, len);
    }
}
