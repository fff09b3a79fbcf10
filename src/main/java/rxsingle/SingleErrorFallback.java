/*
 * Resumes a single-value source after an error by subscribing to the source a fallback function
 * returns. One SwitchingDisposable per subscriber serves both stages. The first upstream's
 * Disposable is set once and the holder is handed to the downstream; the fallback source's
 * Disposable later replaces it through relay. The downstream's handle therefore cancels the active
 * stage. Values from either stage go straight down.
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

/**
 * On an upstream error, continues with the source the function returns for that error
 * (onErrorResumeNext); a failing function ends with both errors, the function's as the cause.
 */
public final class SingleErrorFallback<T> extends Result<T> {
    public final SubscriberSource<T> source;
    public final Function<? super Throwable, ? extends SubscriberSource<? extends T>> fallback;

    public SingleErrorFallback(SubscriberSource<T> source, Function<? super Throwable, ? extends SubscriberSource<? extends T>> fallback) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.fallback = Objects.requireNonNull(fallback, "resumeFunctionInCaseOfError is null");
    }

    @Override
    public void subscribeActual(final Subscriber<? super T> observer) {
        final SingleMap.SwitchingDisposable current = new SingleMap.SwitchingDisposable();
        source.subscribe(new Subscriber<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The downstream gets its handle only if setOnce accepted d; the fallback stage
                // never calls the downstream's onSubscribe again.
                if (DisposableHelper.setOnce(current, d)) {
                    observer.onSubscribe(current);
                }
            }

            @Override
            public void onNext(T value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                SubscriberSource<? extends T> next;
                try {
                    // A null result makes requireNonNull throw inside the try, so it is reported
                    // like a failing function, with the NullPointerException as cause.
                    next = Objects.requireNonNull(fallback.apply(e), "The nextFunction returned a null SingleSource.");
                } catch (Throwable ex) {
                    FatalErrors.throwIfFatal(ex);
                    // Example: the source fails with TimeoutException "late" and the function
                    // throws IllegalStateException; the downstream gets a RuntimeException "late"
                    // caused by the IllegalStateException, with the TimeoutException suppressed.
                    RuntimeException both = new RuntimeException(e.getMessage(), ex);
                    both.addSuppressed(e);
                    observer.onError(both);
                    return;
                }
                // Errors of the fallback source pass through relay unchanged; only the first error
                // is resumed.
                next.subscribe(current.relay(observer));
            }
        });
    }
}
