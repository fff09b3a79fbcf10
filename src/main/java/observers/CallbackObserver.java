/*
 * Turns three callbacks into an observer whose own AtomicReference slot holds the upstream
 * Disposable and, once it has ended or been disposed, the DISPOSED marker. Each event checks that
 * slot first.
 */
package observers;

import app.disposable.Disposable;
import app.functional.Action;
import app.functional.Consumer;
import disposal.DisposableHelper;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.SafeObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands each event to its callback; disposing stops further calls.
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements SafeObserver<T>, Disposable {
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;

    public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
    }

    @Override
    public void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onNext(T value) {
        if (!isDisposed()) {
            try {
                onNext.accept(value);
            } catch (Throwable e) {
                // A throwing onNext callback ends the subscription: the upstream is disposed and
                // the exception goes to the error callback.
                FatalErrors.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // An error after termination or disposal has no callback to reach, so it goes to the
        // global RxErrors handler.
        if (isDisposed()) {
            RxErrors.onError(e);
            return;
        }
        // Marked disposed before the callback runs, so any event arriving during or after it is
        // ignored.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onError.accept(e);
        } catch (Throwable ex) {
            FatalErrors.throwIfFatal(ex);
            // An exception from the error callback cannot go downstream, so it is reported through
            // RxErrors.
            RxErrors.onError(ex);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                RxErrors.onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
