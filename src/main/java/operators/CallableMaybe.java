/*
 * Runs the callable synchronously on the subscribing thread, once per subscription, and turns its
 * outcome into exactly one of onNext, onComplete or onError.
 */
package operators;

import disposal.EmptyDisposable;
import errors.FatalErrors;
import reactive.Maybe;
import reactive.Observer;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Calls the callable for each subscriber: a value is delivered, null completes empty, a thrown
 * exception becomes onError.
 */
public final class CallableMaybe<T> extends Maybe<T> {
    public final Callable<? extends T> callable;

    public CallableMaybe(Callable<? extends T> callable) {
        this.callable = Objects.requireNonNull(callable, "callable is null");
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // There is nothing to cancel, so the downstream gets the shared no-op disposable before
        // the callable runs.
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        T value;
        try {
            value = callable.call();
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            observer.onError(e);
            return;
        }
        if (value == null) {
            observer.onComplete();
        } else {
            observer.onNext(value);
        }
    }
}
