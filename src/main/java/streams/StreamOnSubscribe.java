package streams;

/**
 * Called once per subscriber with an emitter to push values into.
 */
public interface StreamOnSubscribe<T> {
    /**
     * Should check emitter.isCancelled() and stop pushing once it is true.
     */
    void subscribe(StreamEmitter<T> emitter);
}
