package app.codec.bits;

import java.util.Arrays;

/**
 * Mode tables of the Aztec high-level encoder (ZXing's HighLevelEncoder keeps them
 * package-private). Codes: 0 upper, 1 lower, 2 digit, 3 mixed, 4 punct.
 */
public final class CostTables {
    /**
     * Both tables use these codes as row and column; e.g. TRANSITION_COSTS[0][1] = (5 << 16) + 28
     * is a 5-bit latch from upper to lower with value 28.
     */
    public static final String[] STATE_NAMES = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /** Latch from one code to another: the high 16 bits give the bit count, the low 16 the bits. */
    public static final int[][] TRANSITION_COSTS = {
        {0, (5 << 16) + 28, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(9 << 16) + (30 << 4) + 14, 0, (5 << 16) + 30, (5 << 16) + 29, (10 << 16) + (29 << 5) + 30},
        {(4 << 16) + 14, (9 << 16) + (14 << 5) + 28, 0, (9 << 16) + (14 << 5) + 29,
            (14 << 16) + (14 << 10) + (29 << 5) + 30},
        {(5 << 16) + 29, (5 << 16) + 28, (10 << 16) + (29 << 5) + 30, 0, (5 << 16) + 30},
        {(5 << 16) + 31, (10 << 16) + (31 << 5) + 28, (10 << 16) + (31 << 5) + 30,
            (10 << 16) + (31 << 5) + 29, 0},
    };

    /** Shift code from one code to another for a single character, -1 where there is none. */
    public static final int[][] EXTRA_BITS = new int[6][6];

    static {
        // Every pair starts at -1, so only the pairs set below have a shift; row and column 5 stay
        // -1.
        for (int[] table : EXTRA_BITS) {
            Arrays.fill(table, -1);
        }
        EXTRA_BITS[0][4] = 0;
        EXTRA_BITS[1][4] = 0;
        EXTRA_BITS[1][0] = 28;
        EXTRA_BITS[3][4] = 0;
        EXTRA_BITS[2][4] = 0;
        EXTRA_BITS[2][0] = 15;
    }
}
