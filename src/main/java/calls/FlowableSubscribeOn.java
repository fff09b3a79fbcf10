/*
 * Subscribes to the upstream as a task on a scheduler worker, so the upstream's onSubscribe and
 * any work it starts there run on that worker, while the downstream gets its subscription at once
 * on the calling thread. Requests that arrive before the upstream's subscription is known are
 * summed in requested and passed on in one call once onSubscribe runs. The worker is disposed when
 * the stream ends or is cancelled.
 */
package calls;

import reactive.BufferedStream;
import reactive.LegacySubscriber;
import reactive.Scheduler;
import streams.StreamSubscriber;
import streams.StreamSubscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the upstream on the scheduler's worker. With requestOn, requests made from other
 * threads are moved to that worker too; without it they go straight upstream.
 */
public final class FlowableSubscribeOn<T> extends BufferedStream<T> {
    public final BufferedStream<T> source;
    public final Scheduler scheduler;
    public final boolean requestOn;

    public FlowableSubscribeOn(BufferedStream<T> source, Scheduler scheduler, boolean requestOn) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler is null");
        this.requestOn = requestOn;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        Scheduler.Worker worker = scheduler.createWorker();
        SubscribeOnSubscriber<T> parent = new SubscribeOnSubscriber<>(subscriber, worker, source, requestOn);
        // The downstream gets the subscription before the upstream is subscribed, so it may
        // request or cancel before upstream is set; request and cancel both handle that case
        // through the upstream reference.
        subscriber.onSubscribe(parent);
        worker.schedule(parent);
    }

    /**
     * Holds the worker's thread once it runs, so requests made on that thread need no hop.
     */
    public static final class SubscribeOnSubscriber<T> extends AtomicReference<Thread> implements LegacySubscriber<T>, StreamSubscription, Runnable {
        public final StreamSubscriber<? super T> downstream;
        public final Scheduler.Worker worker;
        public final BufferedStream<T> source;
        public final boolean requestOn;
        public final AtomicReference<StreamSubscription> upstream = new AtomicReference<>();
        public final AtomicLong requested = new AtomicLong();

        public SubscribeOnSubscriber(StreamSubscriber<? super T> downstream, Scheduler.Worker worker, BufferedStream<T> source, boolean requestOn) {
            this.downstream = downstream;
            this.worker = worker;
            this.source = source;
            this.requestOn = requestOn;
        }

        @Override
        public void run() {
            // Records the worker thread before subscribing, so requests made synchronously during
            // the upstream's subscribe are issued directly.
            lazySet(Thread.currentThread());
            source.subscribe(this);
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            if (SubscriptionHelper.setOnce(upstream, s)) {
                // Takes whatever was requested before the subscription arrived; resetting it to
                // zero with getAndSet means an amount racing in through request is passed on only
                // once.
                long r = requested.getAndSet(0L);
                if (r != 0L) {
                    requestUpstream(r, s);
                }
            }
        }

        @Override
        public void onNext(T value) {
            downstream.onNext(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
            worker.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
            worker.dispose();
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                StreamSubscription s = upstream.get();
                if (s != null) {
                    requestUpstream(n, s);
                } else {
                    // Re-reads after adding: onSubscribe may have set upstream in between and
                    // already taken requested. Whichever side gets a non-zero amount from
                    // getAndSet passes it on, so the amount is neither lost nor sent twice.
                    SubscriptionHelper.add(requested, n);
                    s = upstream.get();
                    if (s != null) {
                        long r = requested.getAndSet(0L);
                        if (r != 0L) {
                            requestUpstream(r, s);
                        }
                    }
                }
            }
        }

        public void requestUpstream(final long n, final StreamSubscription s) {
            // With requestOn, a request from any thread other than the worker's is scheduled on
            // the worker, so the upstream gets its requests on the worker it was subscribed on.
            if (!requestOn || Thread.currentThread() == get()) {
                s.request(n);
            } else {
                worker.schedule(new Runnable() {
                    @Override
                    public void run() {
                        s.request(n);
                    }
                });
            }
        }

        @Override
        public void cancel() {
            // Marks upstream as cancelled even if it is not set yet, so a later onSubscribe
            // cancels the arriving subscription through setOnce.
            SubscriptionHelper.cancel(upstream);
            worker.dispose();
        }
    }
}
