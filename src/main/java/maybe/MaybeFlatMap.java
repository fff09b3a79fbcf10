/*
 * Subscribes to the upstream, passes its one value through the mapper and subscribes the
 * downstream to the source that comes back, so the downstream ends with whatever that inner source
 * delivers. A single Holder is handed downstream and points first at the upstream's Disposable,
 * then at the inner one, so disposing it reaches whichever source is running. An upstream error
 * goes straight down, but an upstream completion goes down only when no value came, because
 * otherwise the inner source ends the sequence.
 */
package maybe;

import app.disposable.Disposable;
import app.functional.Function;
import disposal.DisposableHelper;
import errors.FatalErrors;
import reactive.Maybe;
import reactive.Observer;
import reactive.ObservableSource;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the value to another Maybe and relays that one; an empty upstream completes empty.
 */
public final class MaybeFlatMap<T, R> extends Maybe<R> {
    public final ObservableSource<T> source;
    public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

    public MaybeFlatMap(ObservableSource<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.mapper = Objects.requireNonNull(mapper, "mapper is null");
    }

    @Override
    public void subscribeActual(final Observer<? super R> observer) {
        final Holder current = new Holder();
        source.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The downstream gets the holder only when setOnce accepts the upstream's
                // Disposable.
                if (DisposableHelper.setOnce(current, d)) {
                    observer.onSubscribe(current);
                }
            }

            // Set on the first value, so onComplete knows that the inner source, not the upstream,
            // will end the sequence.
            boolean hasValue;

            @Override
            public void onNext(T value) {
                hasValue = true;
                ObservableSource<? extends R> next;
                try {
                    // A null from the mapper becomes a NullPointerException and, like anything
                    // else the mapper throws, goes down as onError after FatalErrors.throwIfFatal
                    // has seen it.
                    next = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
                next.subscribe(new Observer<R>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Points the holder at the inner source's Disposable, so a later dispose
                        // reaches the inner subscription.
                        DisposableHelper.replace(current, d);
                    }

                    @Override
                    public void onNext(R item) {
                        observer.onNext(item);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                if (!hasValue) {
                    observer.onComplete();
                }
            }
        });
    }

    public static final class Holder extends AtomicReference<Disposable> implements Disposable {
        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
