/*
 * Base of an immutable chain of output steps that is linked backwards: each step keeps its
 * predecessor and writes only its own bits.
 */
package app.codec.bits;

import com.google.zxing.common.BitArray;

public abstract class BitStep {
    /**
     * A zero-width field with no predecessor, used as the chain head by EncodeState.INITIAL_STATE.
     */
    public static final BitFieldNode EMPTY = new BitFieldNode(null, 0, 0);
    public final BitStep previous;

    public BitStep(BitStep prev) {
        this.previous = prev;
    }

    public abstract void write(BitArray out, byte[] data);
}
