/*
 * Gives each subscriber the no-op disposable and then completes it on the subscribing thread;
 * INSTANCE can be shared because nothing is stored.
 */
package operators;

import disposal.EmptyDisposable;
import reactive.CompletableObserver;
import rx.Completable;

/**
 * The Completable that completes at once.
 */
public final class Empty extends Completable {
    public static final Empty INSTANCE = new Empty();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onComplete();
    }
}
