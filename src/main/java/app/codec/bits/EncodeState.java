/*
 * An immutable search state for a bit encoder. It holds the current mode code, the bit cost so
 * far, the length of a pending run of literal bytes, and the chain of steps that will produce the
 * bits. Each operation returns a new state that extends the chain, so candidate states can share a
 * common prefix, and isCheaperThan compares two candidates. Pending run bytes only enter the chain
 * when closeRun turns them into a LiteralRunNode.
 */
package app.codec.bits;

public final class EncodeState {
    /**
     * Starts in mode 0 with no cost, no pending run and the empty chain head.
     */
    public static final EncodeState INITIAL_STATE = new EncodeState(BitStep.EMPTY, 0, 0, 0);
    public final int runLength;
    public final int bitCost;
    public final int code;
    public final BitStep node;

    public EncodeState(BitStep node, int code, int runLength, int bitCost) {
        this.node = node;
        this.code = code;
        this.runLength = runLength;
        this.bitCost = bitCost;
    }

    /**
     * Counts one more literal byte without adding it to the chain yet; i is that byte's index in
     * the input data.
     */
    public final EncodeState addLiteral(int i) {
        EncodeState state = this;
        BitStep prev = state.node;
        int code = state.code;
        int cost = state.bitCost;
        int run = state.runLength;
        // transition if necessary
        if (code == 4 || code == 2) {
            int state2code = CostTables.TRANSITION_COSTS[code][0];
            int len2 = state2code >> 16;
            prev = new BitFieldNode(prev, state2code & 0xFFFF, len2);
            code = 0;
            cost += len2;
        }
        // add the byte cost
        if (run == 0 || run == 31) { // extra bits required
            // These costs mirror LiteralRunNode.write. The 1st and 32nd bytes each carry a 10-bit
            // header (5 + 5) plus 8 data bits, and the 63rd adds 9 as the run moves to a single
            // 21-bit header. For 63 bytes: 18 + 30*8 + 18 + 30*8 + 9 = 525 = 21 + 63*8.
            cost += 18;
        } else if (run == 62) {
            cost += 9;
        } else {
            cost += 8;
        }
        state = new EncodeState(prev, code, ++run, cost);
        // A run is closed as soon as it reaches 2078 bytes; i + 1 is one past this byte, so the
        // run starts at i + 1 - 2078.
        if (run == 2078) {
            state = state.closeRun(i + 1);
        }
        return state;
    }

    /**
     * i is the index one past the run's last byte, which gives startIndex i - len; with no pending
     * run the same state comes back unchanged.
     */
    public final EncodeState closeRun(int i) {
        BitStep prev = node;
        int len = runLength;
        if (len == 0) {
            return this;
        }
        prev = new LiteralRunNode(prev, i - len, len);
        return new EncodeState(prev, code,  0, bitCost);
    }

    public final boolean isCheaperThan(EncodeState other) {
        // This is the cost of moving this state into the other state's mode, taken from the high
        // 16 bits of the packed table entry.
        int transCost = CostTables.TRANSITION_COSTS[code][other.code] >> 16;
        int costWithTrans = bitCost + transCost;
        if (other.runLength > 0 && (runLength == 0 || runLength > other.runLength)) {
            // small penalty when the other state has a shorter pending run
            costWithTrans += 10;
        }
        // On a tie this returns true.
        return costWithTrans <= other.bitCost;
    }

    public final EncodeState withCode(int code, int numCodes) {
        BitStep node = this.node;
        int cost = this.bitCost;
        int state = this.code;
        if (code != this.code) { // transition required
            // high 16 bits: bit count, low 16 bits: transition code
            int state2Code = CostTables.TRANSITION_COSTS[state][code];
            int len2 = state2Code >> 16;
            node = new BitFieldNode(node, state2Code & 0xFFFF, len2);
            cost += len2;
        }
        // The count field is 4 bits wide in mode 2 and 5 bits in every other mode; the pending run
        // counter restarts at 0.
        int len = code == 2 ? 4 : 5;
        node = new BitFieldNode(node, numCodes, len);
        return new EncodeState(node, code, 0, cost + len);
    }

    /**
     * Stays in the current mode: it emits a shift code from EXTRA_BITS at that mode's width, then
     * a 5-bit value, for a cost of len + 5 bits.
     */
    public final EncodeState withExtraBits(int code, int e) {
        BitStep node = this.node;
        int cost = this.bitCost;
        int len = this.code == 2 ? 4 : 5;
        int e2 = CostTables.EXTRA_BITS[this.code][code];
        // shift code
        node = new BitFieldNode(node, e2, len);
        // shifted value
        node = new BitFieldNode(node, e, 5);
        return new EncodeState(node, this.code, 0, cost + len + 5);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", CostTables.STATE_NAMES[code], bitCost, runLength);
    }
}
