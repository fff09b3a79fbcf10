/*
 * Resumes a Completable source after an error by subscribing to the source a fallback function
 * returns for that error. One Switch holder per subscriber is handed to the downstream before the
 * source is subscribed. The source's Disposable, then the fallback source's, is put into it with
 * DisposableHelper.replace, so disposing the downstream's handle reaches whichever stage is
 * current. Only the first error is resumed: an error from the fallback source goes straight down.
 */
package rxcompletable;

import app.disposable.Disposable;
import app.functional.Function;
import completable.ConcatCompletable;
import disposal.DisposableHelper;
import errors.FatalErrors;
import reactive.CompletableObserver;
import reactive.Observable;
import rx.Completable;

import java.util.Objects;

/**
 * On an upstream error, continues with the source the function returns for that error
 * (onErrorResumeNext).
 */
public final class ObservableOnError extends Completable {
    public final Observable source;
    public final Function<? super Throwable, ? extends Observable> fallback;

    public ObservableOnError(Observable source, Function<? super Throwable, ? extends Observable> fallback) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.fallback = Objects.requireNonNull(fallback, "errorMapper is null");
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        final ConcatCompletable.Switch current = new ConcatCompletable.Switch();
        // Handed over before subscribing, so the downstream holds its handle before any event from
        // the source can arrive.
        observer.onSubscribe(current);
        source.subscribe(new CompletableObserver() {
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
                Observable next;
                try {
                    // requireNonNull throws inside the try, so a null from the function is
                    // reported the same way as a throwing function, with the NullPointerException
                    // as cause.
                    next = Objects.requireNonNull(fallback.apply(e), "The errorMapper returned a null CompletableSource");
                } catch (Throwable ex) {
                    FatalErrors.throwIfFatal(ex);
                    // Example: the source fails with an IOException "timeout" and the function
                    // throws IllegalStateException; the downstream gets a RuntimeException with
                    // message "timeout", the IllegalStateException as cause and the IOException
                    // suppressed.
                    RuntimeException both = new RuntimeException(e.getMessage(), ex);
                    both.addSuppressed(e);
                    observer.onError(both);
                    return;
                }
                next.subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Swaps the fallback source's Disposable in over the failed source's one,
                        // so a later dispose cancels the fallback.
                        DisposableHelper.replace(current, d);
                    }

                    @Override
                    public void onComplete() {
                        observer.onComplete();
                    }

                    @Override
                    public void onError(Throwable e2) {
                        observer.onError(e2);
                    }
                });
            }
        });
    }
}
