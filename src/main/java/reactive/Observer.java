/*
 * Callbacks taking a Disposable, values of T, an error and completion.
 */
package reactive;

import app.disposable.Disposable;

public interface Observer<T> {

    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();

}
