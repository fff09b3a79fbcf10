/*
 * Same four callbacks as Observer, declared as a separate type.
 */
package reactive;

import app.disposable.Disposable;

public interface SafeObserver<T> {

    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
