/*
 * Wraps a Maybe with two side effects: the consumer sees the upstream's Disposable before the
 * downstream does, and the action runs once the downstream has received its single terminal event.
 * The done flag is set only when the consumer fails; from then on, upstream events are dropped and
 * a late error goes to RxErrors.
 */
package operators;

import app.disposable.Disposable;
import app.functional.Action;
import app.functional.Consumer;
import disposal.EmptyDisposable;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.Maybe;
import reactive.Observer;

import java.util.Objects;

/**
 * Calls the consumer with the upstream's Disposable before the downstream sees it, and runs the
 * action after the upstream's value, completion or error has been delivered.
 */
public final class PeekSource<T> extends Maybe<T> {
    public final Maybe<T> source;
    public final Consumer<? super Disposable> onSubscribe;
    public final Action afterTerminate;

    public PeekSource(Maybe<T> source, Consumer<? super Disposable> onSubscribe, Action afterTerminate) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.onSubscribe = Objects.requireNonNull(onSubscribe, "onSubscribe is null");
        this.afterTerminate = Objects.requireNonNull(afterTerminate, "onAfterTerminate is null");
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        source.subscribe(new Observer<T>() {
            boolean done;

            @Override
            public void onSubscribe(Disposable d) {
                try {
                    onSubscribe.accept(d);
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    done = true;
                    d.dispose();
                    // The downstream still gets onSubscribe before onError, here with the no-op
                    // disposable, because the upstream one has just been disposed.
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(e);
                    return;
                }
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T value) {
                if (!done) {
                    observer.onNext(value);
                    // For a Maybe the value is the last event, so the action also runs after
                    // onNext.
                    after();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    RxErrors.onError(e);
                    return;
                }
                observer.onError(e);
                after();
            }

            @Override
            public void onComplete() {
                if (!done) {
                    observer.onComplete();
                    after();
                }
            }

            // An exception from the action comes after delivery and has no downstream left to
            // receive it, so it is reported through RxErrors.
            void after() {
                try {
                    afterTerminate.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    RxErrors.onError(e);
                }
            }
        });
    }
}
