package queuing;

/**
 * A queue that values are offered to.
 */
public interface PollableQueue<T> {
    /**
     * Shaped like Queue.offer; the boolean reports whether the value was taken.
     */
    boolean offer(T value);
}
