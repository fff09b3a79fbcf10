package streams;

/**
 * The subscriber's handle on a StreamSource: ask for more values, or stop.
 */
public interface StreamSubscription {
    /**
     * Asks the source to deliver up to n more values to this subscriber.
     */
    void request(long n);

    void cancel();
}
