/*
 * Forwards an upstream's events one for one, replacing a value with what the mapper makes of it.
 * The upstream's Disposable is handed down unchanged, so disposing goes straight to the upstream.
 */
package maybe;

import app.disposable.Disposable;
import app.functional.Function;
import errors.FatalErrors;
import reactive.Maybe;
import reactive.Observer;
import reactive.ObservableSource;

import java.util.Objects;

/**
 * Applies the function to the value; completion and errors pass through.
 */
public final class MaybeMap<T, R> extends Maybe<R> {
    public final ObservableSource<T> source;
    public final Function<? super T, ? extends R> mapper;

    public MaybeMap(ObservableSource<T> source, Function<? super T, ? extends R> mapper) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.mapper = Objects.requireNonNull(mapper, "mapper is null");
    }

    @Override
    public void subscribeActual(final Observer<? super R> observer) {
        source.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T value) {
                R mapped;
                try {
                    // A null result becomes a NullPointerException, so the downstream never
                    // receives null; for example, a mapper that returns null for the value 5
                    // yields onError instead of onNext.
                    mapped = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null item");
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    // On failure only onError is sent, and the return skips onNext.
                    observer.onError(e);
                    return;
                }
                observer.onNext(mapped);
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
}
