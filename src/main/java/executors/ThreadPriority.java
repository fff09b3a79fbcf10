package executors;

/**
 * The priority the scheduler threads run at (rx2.*-priority, clamped to the thread range).
 */
public enum ThreadPriority {
    INSTANCE;

    /**
     * E.g. rx2.io-priority=15 gives 10, 0 gives 1, and an unset property gives 5.
     */
    public final int normal = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
            Integer.getInteger("rx2.io-priority", Thread.NORM_PRIORITY)));
}
