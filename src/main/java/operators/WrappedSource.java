/*
 * Wraps a Maybe so that its first error is replaced by a second Maybe chosen from that error. One
 * Fallback observes first the upstream and then the chosen Maybe, so the downstream keeps a single
 * Disposable throughout. The switched flag decides whether an onSubscribe is the first one, to be
 * forwarded, or a later one, to be swapped in. It also decides whether an error is the first, to
 * recover from, or the final one.
 */
package operators;

import app.disposable.Disposable;
import app.functional.Function;
import disposal.DisposableHelper;
import errors.FatalErrors;
import reactive.Maybe;
import reactive.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * On an upstream error, continues with the Maybe the function returns for that error
 * (onErrorResumeNext); a failing function ends with both errors, the function's as the cause.
 */
public final class WrappedSource<T> extends Maybe<T> {
    public final Maybe<T> source;
    public final Function<? super Throwable, ? extends Maybe<? extends T>> fallback;

    public WrappedSource(Maybe<T> source, Function<? super Throwable, ? extends Maybe<? extends T>> fallback) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.fallback = Objects.requireNonNull(fallback, "resumeFunctionInCaseOfError is null");
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new Fallback<T>(observer, fallback));
    }

    /**
     * Relays the upstream, then the fallback Maybe, to the downstream under one Disposable.
     */
    static final class Fallback<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        final Observer<? super T> downstream;
        final Function<? super Throwable, ? extends Maybe<? extends T>> fallback;
        /**
         * Set by the first onError before the fallback Maybe subscribes, so the fallback's
         * onSubscribe and any later error take the second branches.
         */
        boolean switched;

        Fallback(Observer<? super T> downstream, Function<? super Throwable, ? extends Maybe<? extends T>> fallback) {
            this.downstream = downstream;
            this.fallback = fallback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (switched) {
                // The downstream already holds this object, so the fallback's Disposable only
                // takes the upstream's place inside it.
                DisposableHelper.replace(this, d);
            } else if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            // An error from the fallback Maybe is not recovered again; it goes straight to the
            // downstream.
            if (switched) {
                downstream.onError(e);
                return;
            }
            switched = true;
            Maybe<? extends T> next;
            try {
                next = Objects.requireNonNull(fallback.apply(e), "The resumeFunctionInCaseOfError returned a null MaybeSource");
            } catch (Throwable ex) {
                FatalErrors.throwIfFatal(ex);
                // For example, an upstream IOException with a function that throws
                // IllegalStateException yields a RuntimeException with the IOException's message,
                // the IllegalStateException as cause and the IOException suppressed.
                RuntimeException both = new RuntimeException(e.getMessage(), ex);
                both.addSuppressed(e);
                downstream.onError(both);
                return;
            }
            // From here on, the fallback Maybe's events arrive at this same object and pass on
            // unchanged.
            next.subscribe(this);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
