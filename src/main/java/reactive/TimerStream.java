/*
 * Defines a minimal push stream with a timer source and two operators that wrap it. Each operator
 * returns a new TimerStream whose subscribeActual subscribes to the stream before it with an inner
 * observer. A chain such as everySecond().limit(3).deliverOn(s) therefore subscribes from the end
 * back to the timer, and values flow forward from the timer through each inner observer.
 * Disposables travel down to the final observer through onSubscribe, and disposing there reaches
 * back up to the periodic task.
 */
package reactive;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A source of many values, heard by a SafeObserver. Subclasses supply subscribeActual; the final
 * subscribe is the entry point that wraps it.
 */
public abstract class TimerStream<T> {

    public abstract void subscribeActual(SafeObserver<? super T> observer);

    /**
     * Emits 0, 1, 2, ... one second apart, the first after one second, on the computation
     * scheduler, until disposed.
     */
    public static TimerStream<Long> everySecond() {
        return new TimerStream<Long>() {
            @Override
            public void subscribeActual(final SafeObserver<? super Long> observer) {
                final Ticker ticker = new Ticker(observer);
                // The observer gets the ticker before the periodic task exists, so it can dispose
                // it early. The task is then handed to the ticker's own reference, where both
                // dispose and run look for it.
                observer.onSubscribe(ticker);
                DisposableHelper.setOnce(ticker, Schedulers.COMPUTATION.schedulePeriodicallyDirect(ticker, 1L, 1L, TimeUnit.SECONDS));
            }
        };
    }

    /**
     * Relays the first count values, then completes and disposes the upstream.
     */
    public final TimerStream<T> limit(final long count) {
        final TimerStream<T> source = this;
        return new TimerStream<T>() {
            @Override
            public void subscribeActual(final SafeObserver<? super T> observer) {
                source.subscribe(new SafeObserver<T>() {
                    Disposable upstream;
                    // Per-subscription state: each subscriber gets its own countdown, not one
                    // shared across subscribers.
                    long remaining = count;
                    boolean done;

                    @Override
                    public void onSubscribe(Disposable d) {
                        upstream = d;
                        observer.onSubscribe(d);
                        // A count of zero completes at once and disposes the upstream before any
                        // value arrives.
                        if (remaining == 0L) {
                            done = true;
                            d.dispose();
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onNext(T value) {
                        // The decrement runs only while not done. With count 2, the first value
                        // leaves remaining at 1 and the second at 0, so the second is relayed as
                        // the last one, the upstream is disposed and onComplete follows. A
                        // negative count relays no values.
                        if (!done && remaining-- > 0L) {
                            boolean last = remaining == 0L;
                            observer.onNext(value);
                            if (last) {
                                done = true;
                                upstream.dispose();
                                observer.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // done keeps a late upstream error or completion from reaching the
                        // observer after limit has already completed it.
                        if (!done) {
                            done = true;
                            observer.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!done) {
                            done = true;
                            observer.onComplete();
                        }
                    }
                });
            }
        };
    }

    /**
     * Hands every event to the observer from a task on the scheduler, in order.
     */
    public final TimerStream<T> deliverOn(final Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        final TimerStream<T> source = this;
        return new TimerStream<T>() {
            @Override
            public void subscribeActual(final SafeObserver<? super T> observer) {
                // One worker per subscription, so all events of that subscription run as tasks on
                // the same worker.
                final Scheduler.Worker worker = scheduler.createWorker();
                source.subscribe(new SafeObserver<T>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                        // The observer gets a Disposable that disposes the upstream first and then
                        // the worker.
                        observer.onSubscribe(new Disposable() {
                            @Override
                            public void dispose() {
                                d.dispose();
                                worker.dispose();
                            }
                        });
                    }

                    @Override
                    public void onNext(final T value) {
                        // The value is captured by the task, which calls the observer's onNext on
                        // the worker rather than on the upstream's thread.
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                observer.onNext(value);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                observer.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        worker.schedule(new Runnable() {
                            @Override
                            public void run() {
                                observer.onComplete();
                            }
                        });
                    }
                });
            }
        };
    }

    public final void subscribe(SafeObserver<? super T> observer) {
        // A NullPointerException passes through unchanged; any other Throwable from
        // subscribeActual is wrapped by ExceptionHelper and thrown.
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw app.rx.util.ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
    }

    public static final class Ticker extends AtomicReference<Disposable> implements Runnable, Disposable {
        public final SafeObserver<? super Long> downstream;
        public long count;

        public Ticker(SafeObserver<? super Long> downstream) {
            this.downstream = downstream;
        }

        /**
         * Runs as the periodic task. Once the ticker's reference is disposed it emits nothing
         * more; count starts at 0 and rises by one per emitted tick.
         */
        @Override
        public void run() {
            if (!DisposableHelper.isDisposed(get())) {
                downstream.onNext(count++);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
