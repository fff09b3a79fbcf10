/*
 * Chains a completable before a single-value source. One Current holds whichever Disposable is
 * active, first the completable's and then the source's. The downstream keeps that same Current
 * throughout, so disposing it stops whichever stage is running.
 */
package result;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.CompletableObserver;
import reactive.Observable;
import reactive.Subscriber;
import reactive.SubscriberSource;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the completable first and subscribes to the source only once it completes; its error ends
 * the result without touching the source.
 */
public final class ResultAndThen<T> extends Result<T> {
    public final SubscriberSource<T> source;
    public final Observable other;

    public ResultAndThen(SubscriberSource<T> source, Observable other) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.other = Objects.requireNonNull(other, "other is null");
    }

    @Override
    public void subscribeActual(final Subscriber<? super T> observer) {
        // Created per subscription and handed to the downstream before the completable starts.
        final Current current = new Current();
        observer.onSubscribe(current);
        other.subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.replace(current, d);
            }

            @Override
            public void onComplete() {
                // If the downstream disposed while the completable ran, the source is never
                // subscribed.
                if (DisposableHelper.isDisposed(current.get())) {
                    return;
                }
                source.subscribe(new Subscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The source's Disposable takes the place of the finished completable's in
                        // Current, so a later dispose reaches the source.
                        DisposableHelper.replace(current, d);
                    }

                    @Override
                    public void onNext(T value) {
                        observer.onNext(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // The source is never subscribed on this path, so this is the downstream's only
                // event after onSubscribe.
                observer.onError(e);
            }
        });
    }

    public static final class Current extends AtomicReference<Disposable> implements Disposable {
        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
