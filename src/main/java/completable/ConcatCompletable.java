/*
 * Chains two sources so the second is subscribed only after the first completes, and the
 * downstream completes only after the second does. One Switch is given to the downstream as its
 * disposable and holds whichever upstream subscription is live, so disposing it cancels the
 * current source and, once disposed, keeps the second from starting.
 */
package completable;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.CompletableObserver;
import reactive.Observable;
import rx.Completable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the first source, then the second once the first completes; an error from either ends it.
 */
public final class ConcatCompletable extends Completable {
    public final Observable first;
    public final Observable second;

    public ConcatCompletable(Observable first, Observable second) {
        this.first = Objects.requireNonNull(first, "first is null");
        this.second = Objects.requireNonNull(second, "next is null");
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        final Switch current = new Switch();
        observer.onSubscribe(current);
        first.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                // replace does not dispose the previous value; if the Switch was already disposed,
                // d is disposed at once.
                DisposableHelper.replace(current, d);
            }

            @Override
            public void onComplete() {
                // A dispose that arrived while the first source was running ends the chain here,
                // so the second is never subscribed.
                if (DisposableHelper.isDisposed(current.get())) {
                    return;
                }
                second.subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableHelper.replace(current, d);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
    }

    public static final class Switch extends AtomicReference<Disposable> implements Disposable {
        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
