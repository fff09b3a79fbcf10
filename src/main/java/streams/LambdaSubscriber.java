/*
 * Subscribes a stream with three callbacks. The AtomicReference holds the upstream
 * StreamSubscription until the stream ends, then the CANCELLED marker that isDisposed tests.
 * onError and onComplete set that marker. After it is set, onNext skips values and onError sends
 * any further error to RxErrors, so the error callback runs at most once.
 */
package streams;

import app.disposable.Disposable;
import app.functional.Consumer;
import calls.SubscriptionHelper;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.LegacySubscriber;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands each value and the error to its callback; onSubscribe decides how much to request.
 * Disposing cancels the subscription and stops further calls.
 */
public final class LambdaSubscriber<T> extends AtomicReference<StreamSubscription> implements LegacySubscriber<T>, StreamSubscription, Disposable {
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;
    public final Consumer<? super StreamSubscription> onSubscribe;

    public LambdaSubscriber(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Consumer<? super StreamSubscription> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(StreamSubscription s) {
        // The callback runs only if setOnce accepted s.
        if (SubscriptionHelper.setOnce(this, s)) {
            try {
                // The callback receives this, not s, so any request it makes goes through
                // request() to the stored subscription.
                onSubscribe.accept(this);
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                // s is cancelled directly while the reference still holds it, so the following
                // onError still reaches the error callback.
                s.cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onNext(T value) {
        if (!isDisposed()) {
            try {
                onNext.accept(value);
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                get().cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (get() == SubscriptionHelper.CANCELLED) {
            RxErrors.onError(e);
            return;
        }
        // Marked before the callback runs, so an error raised again from inside it goes to
        // RxErrors instead of re-entering the callback.
        lazySet(SubscriptionHelper.CANCELLED);
        try {
            onError.accept(e);
        } catch (Throwable ex) {
            FatalErrors.throwIfFatal(ex);
            RxErrors.onError(ex);
        }
    }

    @Override
    public void onComplete() {
        // There is no completion callback; marking CANCELLED makes later onNext calls do nothing
        // and a later onError go to RxErrors.
        lazySet(SubscriptionHelper.CANCELLED);
    }

    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void dispose() {
        cancel();
    }

    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }
}
