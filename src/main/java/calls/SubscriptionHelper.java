package calls;

import hooks.RxErrors;
import streams.StreamSubscription;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Operations on a field holding a StreamSubscription and on a count of requested values; CANCELLED
 * marks a field that was cancelled, after which any new subscription is cancelled at once.
 */
public final class SubscriptionHelper {
    /**
     * Its request and cancel do nothing, so a field set to it can be used without a check.
     */
    public static final StreamSubscription CANCELLED = new StreamSubscription() {
        @Override
        public void request(long n) {
        }

        @Override
        public void cancel() {
        }
    };

    private SubscriptionHelper() {
    }

    /**
     * Sets the field once; false (and next cancelled) when it was already set or cancelled.
     */
    public static boolean setOnce(AtomicReference<StreamSubscription> field, StreamSubscription next) {
        if (!field.compareAndSet(null, next)) {
            next.cancel();
            // Losing to CANCELLED is expected after cancel and is not reported; losing to a real
            // subscription is.
            if (field.get() != CANCELLED) {
                RxErrors.onError(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    public static boolean cancel(AtomicReference<StreamSubscription> field) {
        // The plain read first avoids a write when already cancelled; getAndSet then lets only one
        // caller cancel the old subscription and return true.
        StreamSubscription current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                // null means nothing was set yet; the field is still marked cancelled.
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A request must be positive; any other amount is reported to the error hook and ignored.
     */
    public static boolean validate(long n) {
        if (n <= 0L) {
            RxErrors.onError(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /**
     * Adds n to the requested count, capped at Long.MAX_VALUE (which means unbounded); returns the
     * count before.
     */
    public static long add(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current + n;
            // Overflow wraps negative and is capped: Long.MAX_VALUE - 1 plus 5 becomes
            // Long.MAX_VALUE.
            if (update < 0L) {
                update = Long.MAX_VALUE;
            }
            if (requested.compareAndSet(current, update)) {
                return current;
            }
        }
    }

    /**
     * Takes n delivered values off the requested count; an unbounded count stays unbounded.
     */
    public static long produced(AtomicLong requested, long n) {
        for (;;) {
            long current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - n;
            // Producing more than requested is reported and the count is clamped to zero; the
            // value returned is the new count.
            if (update < 0L) {
                RxErrors.onError(new IllegalStateException("More produced than requested: " + update));
                update = 0L;
            }
            if (requested.compareAndSet(current, update)) {
                return update;
            }
        }
    }
}
