/*
 * Chains a single-value source into a second source that a mapper picks from the first value. One
 * SwitchingDisposable per subscriber is handed to the downstream when the upstream subscribes.
 * When the value arrives, the mapper's source is subscribed through relay, which replaces the
 * upstream's Disposable with the inner one. Disposing the downstream's handle therefore cancels
 * whichever stage is active. Errors from either stage go straight down.
 */
package rxsingle;

import app.disposable.Disposable;
import app.functional.Function;
import disposal.DisposableHelper;
import errors.FatalErrors;
import reactive.Subscriber;
import reactive.SubscriberSource;
import result.Result;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the upstream's value to another source and relays that source's value or error (flatMap).
 */
public final class SingleMap<T, R> extends Result<R> {
    public final SubscriberSource<T> source;
    public final Function<? super T, ? extends SubscriberSource<? extends R>> mapper;

    public SingleMap(SubscriberSource<T> source, Function<? super T, ? extends SubscriberSource<? extends R>> mapper) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.mapper = Objects.requireNonNull(mapper, "mapper is null");
    }

    @Override
    public void subscribeActual(final Subscriber<? super R> observer) {
        final SwitchingDisposable current = new SwitchingDisposable();
        source.subscribe(new Subscriber<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Only when setOnce accepts d does the downstream receive the holder; the inner
                // stage later reuses that same holder.
                if (DisposableHelper.setOnce(current, d)) {
                    observer.onSubscribe(current);
                }
            }

            @Override
            public void onNext(T value) {
                SubscriberSource<? extends R> next;
                try {
                    next = Objects.requireNonNull(mapper.apply(value), "The single returned by the mapper is null");
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    // A mapper failure, including a null result caught by requireNonNull, goes
                    // down as is, with no wrapping and no inner subscription.
                    observer.onError(e);
                    return;
                }
                // If the downstream disposed the holder while the mapper ran, the inner source is
                // never subscribed.
                if (!DisposableHelper.isDisposed(current.get())) {
                    next.subscribe(current.relay(observer));
                }
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }
        });
    }

    /**
     * Holds the upstream's Disposable, then the inner source's; relay() makes the observer that
     * puts the inner one in place and forwards its outcome.
     */
    public static final class SwitchingDisposable extends AtomicReference<Disposable> implements Disposable {
        @Override
        public void dispose() {
            // Disposes whichever Disposable the holder has at that moment, the upstream's or the
            // inner source's.
            DisposableHelper.dispose(this);
        }

        /**
         * The returned Subscriber does not call the downstream's onSubscribe, because the
         * downstream already holds this holder; the inner Disposable is only swapped in.
         */
        public <V> Subscriber<V> relay(final Subscriber<? super V> downstream) {
            return new Subscriber<V>() {
                @Override
                public void onSubscribe(Disposable d) {
                    DisposableHelper.replace(SwitchingDisposable.this, d);
                }

                @Override
                public void onNext(V value) {
                    downstream.onNext(value);
                }

                @Override
                public void onError(Throwable e) {
                    downstream.onError(e);
                }
            };
        }
    }
}
