package reactive;

/**
 * How a created stream copes with values that arrive faster than they are requested.
 */
public enum BackpressureStrategy {
    /**
     * Keeps only the most recent value not yet requested; older ones are dropped.
     */
    LATEST
}
