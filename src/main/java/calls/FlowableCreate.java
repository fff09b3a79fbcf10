/*
 * Turns a push-style source into a stream that respects subscriber demand. For each subscriber it
 * creates a LatestEmitter and passes it to onSubscribe first, so requests and cancellation can
 * arrive, then runs the source with it. The emitter holds at most one undelivered value. Its drain
 * loop, serialised by the wip counter, moves that value downstream when requested and delivers the
 * terminal event. The mode given to the constructor is stored, but subscribeActual uses this
 * emitter for every subscriber.
 */
package calls;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.BackpressureStrategy;
import reactive.BufferedStream;
import streams.StreamEmitter;
import streams.StreamOnSubscribe;
import streams.StreamSubscriber;
import streams.StreamSubscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands each subscriber an emitter and runs the source with it; values pushed before they are
 * requested collapse to the latest one.
 */
public final class FlowableCreate<T> extends BufferedStream<T> {
    public final StreamOnSubscribe<T> source;
    public final BackpressureStrategy mode;

    public FlowableCreate(StreamOnSubscribe<T> source, BackpressureStrategy mode) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.mode = Objects.requireNonNull(mode, "mode is null");
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        LatestEmitter<T> emitter = new LatestEmitter<>(subscriber);
        subscriber.onSubscribe(emitter);
        try {
            // A throw from the source reaches the subscriber through the emitter's onError, unless
            // FatalErrors rethrows it.
            source.subscribe(emitter);
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            emitter.onError(e);
        }
    }

    /**
     * Keeps one pending value and delivers it when the subscriber has demand; cancelling disposes
     * the resource the source set.
     */
    public static final class LatestEmitter<T> implements StreamEmitter<T>, StreamSubscription {
        public final StreamSubscriber<? super T> downstream;
        public final AtomicReference<Disposable> resource = new AtomicReference<>();
        public final AtomicReference<T> latest = new AtomicReference<>();
        public final AtomicLong requested = new AtomicLong();
        /**
         * Counts calls to drain: only the caller that raises it from 0 runs the loop, and the
         * others just increment it so the running loop goes round again.
         */
        public final AtomicInteger wip = new AtomicInteger();
        public volatile boolean done;
        public volatile boolean cancelled;
        /**
         * The error is written before done is set, so a drain that sees done also sees the error.
         */
        public Throwable error;

        public LatestEmitter(StreamSubscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onNext(T value) {
            if (done || cancelled) {
                return;
            }
            if (value == null) {
                onError(new NullPointerException("onNext called with a null value."));
                return;
            }
            // Overwrites any value not yet delivered: pushing A then B with no demand leaves only
            // B, which the next request(1) delivers.
            latest.set(value);
            drain();
        }

        public void onError(Throwable e) {
            if (done || cancelled) {
                // A late error cannot reach the subscriber any more, so it goes to the global
                // error hook.
                RxErrors.onError(e);
                return;
            }
            error = e;
            done = true;
            drain();
        }

        @Override
        public void setDisposable(Disposable d) {
            DisposableHelper.replace(resource, d);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                // Demand is added before draining, so a value held while demand was zero goes out
                // now.
                SubscriptionHelper.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            if (!cancelled) {
                cancelled = true;
                DisposableHelper.dispose(resource);
                // If no drain is running, this call clears the held value itself; otherwise the
                // running drain sees cancelled and clears it.
                if (wip.getAndIncrement() == 0) {
                    latest.lazySet(null);
                }
            }
        }

        public void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }
            int missed = 1;
            for (;;) {
                long r = requested.get();
                long e = 0L;
                while (e != r) {
                    if (cancelled) {
                        latest.lazySet(null);
                        return;
                    }
                    // done is read before the value is taken, so a value set just before done is
                    // still delivered rather than dropped by an early terminate.
                    boolean d = done;
                    T v = latest.getAndSet(null);
                    if (d && v == null) {
                        terminate();
                        return;
                    }
                    if (v == null) {
                        break;
                    }
                    downstream.onNext(v);
                    e++;
                }
                // With demand used up, a finished emitter still terminates: with requested 1,
                // latest B and done set, the loop sends onNext(B), e then equals r, and onComplete
                // follows without further demand.
                if (e == r) {
                    if (cancelled) {
                        latest.lazySet(null);
                        return;
                    }
                    if (done && latest.get() == null) {
                        terminate();
                        return;
                    }
                }
                if (e != 0L) {
                    // Only the number of values actually delivered is taken off requested.
                    SubscriptionHelper.produced(requested, e);
                }
                // Subtracts the passes already handled; a nonzero result means onNext, request or
                // cancel called drain in the meantime, so the loop runs again.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        public void terminate() {
            Throwable e = error;
            try {
                if (e != null) {
                    downstream.onError(e);
                } else {
                    downstream.onComplete();
                }
            } finally {
                // The source's disposable, such as a table observer, is disposed even if the
                // downstream call throws.
                DisposableHelper.dispose(resource);
            }
        }
    }
}
