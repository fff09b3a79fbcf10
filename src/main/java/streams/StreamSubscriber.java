package streams;

/**
 * Hears a StreamSource: the subscription first, then values, then completion or an error.
 */
public interface StreamSubscriber<T> {
    /**
     * Called first; values come only after a request on this subscription.
     */
    void onSubscribe(StreamSubscription subscription);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
