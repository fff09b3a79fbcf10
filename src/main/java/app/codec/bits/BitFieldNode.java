/*
 * A leaf step that appends a fixed bit field: the low bitCount bits of value, with both numbers
 * kept as shorts.
 */
package app.codec.bits;

import com.google.zxing.common.BitArray;

public final class BitFieldNode extends BitStep {
    public final short value;
    public final short bitCount;

    public BitFieldNode(BitStep previous, int value, int bitCount) {
        super(previous);
        this.value = (short) value;
        this.bitCount = (short) bitCount;
    }

    @Override
    public final void write(BitArray out, byte[] data) {
        out.appendBits(value, bitCount);
    }

    @Override
    public final String toString() {
        int mask = (1 << bitCount) - 1;
        // Setting the bit just above the field keeps leading zeros in the binary string, and
        // substring(1) then drops that bit again; value 3 with bitCount 4 gives 3 | 16 = 19,
        // "10011", printed as <0011>.
        String bitstring = Integer.toBinaryString((value & mask) | (1 << bitCount) | (1 << bitCount));
        return "<" + bitstring.substring(1) + ">";
    }
}
