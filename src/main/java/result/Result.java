/*
 * Implements a one-value reactive type with static factories and with operators that chain
 * instances. just, error and fromCallable give the subscriber an empty Disposable and then emit on
 * the subscribing thread. map, doOnSuccess and subscribeOn wrap the source in a new Result whose
 * inner subscriber sits between the source and the downstream. observeOn, doOnSubscribe, flatMap
 * and onErrorResumeNext hand the source to the classes they construct. Every path enters through
 * the final subscribe, which null-checks the subscriber before calling subscribeActual.
 */
package result;

import app.disposable.Disposable;
import app.functional.Consumer;
import app.functional.Function;
import app.rx.util.ExceptionHelper;
import disposal.EmptyDisposable;
import errors.FatalErrors;
import reactive.Scheduler;
import reactive.Subscriber;
import reactive.SubscriberSource;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of exactly one value or one error, delivered to a Subscriber through onNext or onError.
 * Subclasses supply subscribeActual; the final subscribe is the entry point that wraps it.
 */
public abstract class Result<T> implements SubscriberSource<T> {

    public abstract void subscribeActual(Subscriber<? super T> observer);

    public static <T> Result<T> just(final T value) {
        // Checked when the Result is built, not when it is subscribed, so a null value throws at
        // the call site.
        Objects.requireNonNull(value, "item is null");
        return new Result<T>() {
            @Override
            public void subscribeActual(Subscriber<? super T> observer) {
                // The value is ready at once, so there is nothing to cancel and the empty
                // Disposable is enough.
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onNext(value);
            }
        };
    }

    public static <T> Result<T> error(final Throwable error) {
        Objects.requireNonNull(error, "error is null");
        return new Result<T>() {
            @Override
            public void subscribeActual(Subscriber<? super T> observer) {
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onError(error);
            }
        };
    }

    /**
     * Calls the callable for each subscriber; a thrown exception or a null value becomes onError.
     */
    public static <T> Result<T> fromCallable(final Callable<? extends T> callable) {
        Objects.requireNonNull(callable, "callable is null");
        return new Result<T>() {
            @Override
            public void subscribeActual(Subscriber<? super T> observer) {
                // onSubscribe comes first, so the subscriber is set up even when the callable
                // fails. A null return becomes a NullPointerException through requireNonNull and
                // is reported as onError, like any other throw.
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                T value;
                try {
                    value = Objects.requireNonNull(callable.call(), "The callable returned a null value");
                } catch (Throwable e) {
                    // Exceptions that throwIfFatal rethrows never reach onError.
                    FatalErrors.throwIfFatal(e);
                    observer.onError(e);
                    return;
                }
                observer.onNext(value);
            }
        };
    }

    /**
     * Subscribes to the upstream on the scheduler's worker; disposing cancels the pending
     * subscription and the upstream.
     */
    public final Result<T> subscribeOn(final Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        final Result<T> source = this;
        return new Result<T>() {
            @Override
            public void subscribeActual(final Subscriber<? super T> observer) {
                final SubscribeOnObserver<T> parent = new SubscribeOnObserver<>(observer);
                // The downstream holds the relay before the task is scheduled. Disposing it
                // therefore cancels the not-yet-started subscription through task and, later, the
                // upstream stored in the relay itself.
                observer.onSubscribe(parent);
                parent.task.set(scheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the scheduler's thread, so the source's subscribeActual and its
                        // events start there.
                        source.subscribe(parent);
                    }
                }));
            }
        };
    }

    public final Result<T> observeOn(Scheduler scheduler) {
        return new SingleObserveOn<>(this, scheduler);
    }

    public final Result<T> doOnSubscribe(Consumer<? super Disposable> onSubscribe) {
        return new SingleDoOnSubscribe<>(this, onSubscribe);
    }

    public final <R> Result<R> flatMap(Function<? super T, ? extends SubscriberSource<? extends R>> mapper) {
        return new SingleMap<>(this, mapper);
    }

    public final Result<T> onErrorResumeNext(Function<? super Throwable, ? extends SubscriberSource<? extends T>> fallback) {
        return new SingleErrorFallback<>(this, fallback);
    }

    /**
     * Calls the consumer with the value before the downstream gets it; a failing consumer turns
     * the value into that error.
     */
    public final Result<T> doOnSuccess(final Consumer<? super T> onSuccess) {
        Objects.requireNonNull(onSuccess, "onSuccess is null");
        // Built on map, so an exception from the consumer lands in map's catch and becomes
        // onError; otherwise the same value is passed on unchanged.
        return map(new Function<T, T>() {
            @Override
            public T apply(T value) {
                onSuccess.accept(value);
                return value;
            }
        });
    }

    /**
     * Applies the function to the value; a thrown exception or a null result becomes onError.
     */
    public final <R> Result<R> map(final Function<? super T, ? extends R> mapper) {
        Objects.requireNonNull(mapper, "mapper is null");
        final Result<T> source = this;
        return new Result<R>() {
            @Override
            public void subscribeActual(final Subscriber<? super R> observer) {
                source.subscribe(new Subscriber<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The upstream's Disposable goes to the downstream as it is; map keeps no
                        // state of its own that would need cancelling.
                        observer.onSubscribe(d);
                    }

                    @Override
                    public void onNext(T value) {
                        R mapped;
                        try {
                            // For example, a mapper that returns null yields onError with a
                            // NullPointerException carrying this message, instead of onNext(null).
                            mapped = Objects.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
                        } catch (Throwable e) {
                            FatalErrors.throwIfFatal(e);
                            observer.onError(e);
                            return;
                        }
                        observer.onNext(mapped);
                    }

                    @Override
                    public void onError(Throwable e) {
                        observer.onError(e);
                    }
                });
            }
        };
    }

    @Override
    public final void subscribe(Subscriber<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        // NullPointerException is rethrown as it is; every other Throwable from subscribeActual is
        // wrapped by ExceptionHelper before it propagates.
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
    }

    /**
     * Sits between the scheduled subscription and the downstream, holding the upstream's
     * Disposable in its own reference and the scheduled task's Disposable in task.
     */
    public static final class SubscribeOnObserver<T> extends AtomicReference<Disposable> implements Subscriber<T>, Disposable {
        public final Subscriber<? super T> downstream;
        public final AtomicReference<Disposable> task = new AtomicReference<>();

        public SubscribeOnObserver(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Not forwarded, since the downstream got this object directly in subscribeOn.
            disposal.DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            // Clears the upstream first and then the task, so disposal works whether or not the
            // task has run yet.
            disposal.DisposableHelper.dispose(this);
            disposal.DisposableHelper.dispose(task);
        }
    }
}
