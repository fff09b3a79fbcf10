/*
 * Holds int ZERO and SIX_HOURS_MILLIS, which is 6 × 3,600,000 = 21,600,000 milliseconds.
 */
package time;

import java.util.concurrent.TimeUnit;

public final class Durations {

    public static final int ZERO                  = 0;

    public static final long SIX_HOURS_MILLIS     = TimeUnit.HOURS.toMillis(6);

    static {
        TimeUnit.HOURS.toMillis(6);
    }
}
