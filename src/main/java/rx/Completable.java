/*
 * Implements a reactive type that carries only completion or an error, with two factories and two
 * operators. fromCallable and error hand over an empty Disposable and then signal at subscription
 * time. subscribeOn and doOnComplete both subscribe the source with a Relay; the two uses differ
 * only in whether the Relay has an action. Every path goes through the final subscribe, which
 * rejects a null observer and wraps any failure of subscribeActual other than a
 * NullPointerException.
 */
package rx;

import app.disposable.Disposable;
import app.functional.Action;
import app.rx.util.ExceptionHelper;
import disposal.DisposableHelper;
import disposal.EmptyDisposable;
import errors.FatalErrors;
import reactive.CompletableObserver;
import reactive.Observable;
import reactive.Scheduler;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source that only completes or fails. Subclasses supply subscribeActual; the final subscribe
 * is the entry point that wraps it.
 */
public abstract class Completable implements Observable {

    public abstract void subscribeActual(CompletableObserver observer);

    /**
     * Runs the callable for each subscriber and completes; a thrown exception becomes onError.
     */
    public static Completable fromCallable(final Callable<?> callable) {
        Objects.requireNonNull(callable, "callable is null");
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                try {
                    // The callable's return value is ignored; only whether it throws matters.
                    callable.call();
                } catch (Throwable e) {
                    // Exceptions that throwIfFatal rethrows escape subscribeActual instead of
                    // becoming onError.
                    FatalErrors.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
                observer.onComplete();
            }
        };
    }

    public static Completable error(final Throwable error) {
        Objects.requireNonNull(error, "error is null");
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onError(error);
            }
        };
    }

    /**
     * Subscribes to the upstream on the scheduler's worker.
     */
    public final Completable subscribeOn(final Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(final CompletableObserver observer) {
                // A null action marks the subscribeOn use: the relay runs nothing before
                // completion and does not forward onSubscribe.
                final Relay parent = new Relay(observer, null);
                // Handed over before scheduling, so a dispose from the observer reaches the task
                // once it is stored in task, and later the upstream as well.
                observer.onSubscribe(parent);
                DisposableHelper.setOnce(parent.task, scheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Subscribes on the scheduler's thread; the source's events reach the
                        // relay there.
                        source.subscribe(parent);
                    }
                }));
            }
        };
    }

    /**
     * Runs the action when the upstream completes, before the downstream hears of it; a failing
     * action turns the completion into that error.
     */
    public final Completable doOnComplete(final Action onComplete) {
        Objects.requireNonNull(onComplete, "onComplete is null");
        final Completable source = this;
        return new Completable() {
            @Override
            public void subscribeActual(CompletableObserver observer) {
                // A fresh Relay for each subscriber; it passes itself to the observer once the
                // upstream's onSubscribe arrives.
                source.subscribe(new Relay(observer, onComplete));
            }
        };
    }

    @Override
    public final void subscribe(CompletableObserver observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "Actually not, but can't pass out an exception otherwise...", e);
        }
    }

    /**
     * Forwards the upstream's events, running an optional action before onComplete. With an
     * action (doOnComplete) it hands the upstream's Disposable on; without one (subscribeOn) the
     * downstream already holds this relay.
     */
    public static final class Relay extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
        public final CompletableObserver downstream;
        public final Action onComplete;
        public final AtomicReference<Disposable> task = new AtomicReference<>();

        public Relay(CompletableObserver downstream, Action onComplete) {
            this.downstream = downstream;
            this.onComplete = onComplete;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The relay is passed on only when setOnce reports success and an action exists, so
            // the downstream receives it once per subscription.
            if (DisposableHelper.setOnce(this, d) && onComplete != null) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            // For example, an action that throws IllegalStateException leads to onError with that
            // exception and no onComplete.
            if (onComplete != null) {
                try {
                    onComplete.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }
            }
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            // Errors skip the action entirely.
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Disposes the upstream, then the scheduled task; for doOnComplete, task is never set.
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(task);
        }
    }
}
