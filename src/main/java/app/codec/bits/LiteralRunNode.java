/*
 * Writes a run of raw input bytes, given as a start index and a length, as 8 bits each. The bytes
 * are preceded by the length headers that EncodeState.addLiteral prices.
 */
package app.codec.bits;

import com.google.zxing.common.BitArray;

public final class LiteralRunNode extends BitStep {
    public final short startIndex;
    public final short length;

    public LiteralRunNode(BitStep previous, int startIndex, int length) {
        super(previous);
        this.startIndex = (short) startIndex;
        this.length = (short) length;
    }

    @Override
    public final void write(BitArray out, byte[] data) {
        for (int i = 0; i < length; i++) {
            int p = i + startIndex;
            // run header: 5-bit length, or a 16-bit length for runs longer than 62
            if (i == 0 || (i == 31 && length <= 62)) {
                out.appendBits(31, 5);
                if (length > 62) {
                     out.appendBits(length - 31, 16);
                } else if (i == 0) {
                    out.appendBits(Math.min(length, 31), 5);
                } else {
                    out.appendBits(length - 31, 5);
                }
            }
            out.appendBits(data[p], 8);
        }
    }

    @Override
    public final String toString() {
        // The range is inclusive: start 5 with length 3 prints <5::7>.
        return "<" + startIndex + "::" + (startIndex + length - 1) + ">";
    }
}
