package streams;

import app.disposable.Disposable;

/**
 * The handle a StreamOnSubscribe pushes values through; the resource set here is disposed when
 * the subscriber cancels.
 */
public interface StreamEmitter<T> {
    void onNext(T value);

    void setDisposable(Disposable resource);

    /**
     * Lets a producer stop pushing once the subscriber has cancelled.
     */
    boolean isCancelled();
}
