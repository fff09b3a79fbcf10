/*
 * Composite key over two grid points and a channel group, comparing and hashing all three fields
 * through null-tolerant helpers so any of them may be null.
 */
package app.model;

import app.detector.ChannelGroup;
import app.detector.GridPoint;

public final class TripleKey {

    public final GridPoint first;
    public final GridPoint second;
    public final ChannelGroup third;

    public TripleKey(GridPoint p1, GridPoint p2, ChannelGroup p3) {
        first = p1;
        second = p2;
        third = p3;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TripleKey) {
            TripleKey otherKey = (TripleKey) other;
            return safeEquals(first, otherKey.first) && safeEquals(second, otherKey.second) && safeEquals(third, otherKey.third);
        }
        return false;
    }

    /**
     * Two nulls are equal, a null never equals a non-null, and otherwise the first value's equals
     * decides.
     */
    public static boolean safeEquals(Object first, Object second) {
        if (first == null) return second == null;
        else return first.equals(second);
    }

    public static int safeHash(Object value) {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public final int hashCode() {
        // XOR of the three hashes, with null counting as 0; swapping first and second gives the
        // same hash, though equals still tells them apart.
        return safeHash(first) ^ safeHash(second) ^ safeHash(third);
    }

    @Override
    public final String toString() {
        String start = "[ ";
        String sep1 = " , ";
        String sep2 = " : ";
        Object id = third == null ? "null" : Integer.valueOf(third.groupId);
        String end = " ]";
        return start + first + sep1 + second + sep2 + id + end;
    }
}
