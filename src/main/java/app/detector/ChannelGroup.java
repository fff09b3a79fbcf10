/*
 * Pairs an id with an int array and a horizontal span on one row, which is stored as two result
 * points; equality and hashing use only the id.
 */
package app.detector;

import com.google.zxing.ResultPoint;

public final class ChannelGroup {
    public final int[] channelValues;
    public final ResultPoint[] channelRanges;
    public final int groupId;

    public ChannelGroup(int groupId, int[] channelValues, int startX, int endX, int y) {
        this.groupId = groupId;
        this.channelValues = channelValues;
        float pointY = y;
        // Both ends share y, so the pair marks a horizontal segment running from startX to endX.
        this.channelRanges = new ResultPoint[]{new ResultPoint(startX, pointY), new ResultPoint(endX, pointY)};
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ChannelGroup)) {
            return false;
        }
        ChannelGroup other = (ChannelGroup) o;
        return this.groupId == other.groupId;
    }

    @Override
    public final int hashCode() {
        return this.groupId;
    }
}
