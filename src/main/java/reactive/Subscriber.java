/*
 * Callbacks taking a Disposable, values and an error, with no completion callback.
 */
package reactive;

import app.disposable.Disposable;

public interface Subscriber<T> {
    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

}
