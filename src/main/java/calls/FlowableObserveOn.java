/*
 * Moves the delivery of the upstream's signals onto a worker of the given scheduler. Upstream
 * calls only queue a value or record the end, and a task on the worker hands them to the
 * downstream. ObserveOnSubscriber is both the subscription the downstream sees and the Runnable
 * that gets scheduled; wip keeps at most one such task pending or running at a time. Downstream
 * demand is counted in requested, while the upstream is asked for values in batches tied to
 * bufferSize.
 */
package calls;

import hooks.RxErrors;
import reactive.BufferedStream;
import reactive.LegacySubscriber;
import reactive.Scheduler;
import streams.StreamSubscriber;
import streams.StreamSubscription;

import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Delivers the upstream's values and its end on the scheduler. It asks the upstream for
 * bufferSize values up front and for more each time three quarters of them were handed on.
 */
public final class FlowableObserveOn<T> extends BufferedStream<T> {
    public final BufferedStream<T> source;
    public final Scheduler scheduler;
    public final int bufferSize;

    public FlowableObserveOn(BufferedStream<T> source, Scheduler scheduler, int bufferSize) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler is null");
        this.bufferSize = verifyPositive(bufferSize, "bufferSize");
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        // Each subscriber gets its own worker, which is disposed when the stream ends or is
        // cancelled.
        source.subscribe(new ObserveOnSubscriber<>(subscriber, scheduler.createWorker(), bufferSize));
    }

    /**
     * Queues what arrives and drains the queue from a task on the worker, at most as many values
     * as the downstream asked for.
     */
    public static final class ObserveOnSubscriber<T> implements LegacySubscriber<T>, StreamSubscription, Runnable {
        public final StreamSubscriber<? super T> downstream;
        public final Scheduler.Worker worker;
        public final int prefetch;
        /**
         * limit is three quarters of prefetch, rounded up: prefetch 128 gives 128 - 32 = 96, and
         * prefetch 1 gives 1 - 0 = 1.
         */
        public final int limit;
        public final Queue<T> queue = new ConcurrentLinkedQueue<>();
        public final AtomicInteger wip = new AtomicInteger();
        public final AtomicLong requested = new AtomicLong();
        public StreamSubscription upstream;
        public volatile boolean cancelled;
        public volatile boolean done;
        public Throwable error;
        /**
         * The number of values handed on since the last upstream request; it is only touched
         * inside run on the worker.
         */
        public long consumed;

        public ObserveOnSubscriber(StreamSubscriber<? super T> downstream, Scheduler.Worker worker, int prefetch) {
            this.downstream = downstream;
            this.worker = worker;
            this.prefetch = prefetch;
            this.limit = prefetch - (prefetch >> 2);
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            upstream = s;
            downstream.onSubscribe(this);
            // The first batch is prefetch values, whatever the downstream has asked for; the queue
            // holds them until they are requested.
            s.request(prefetch);
        }

        @Override
        public void onNext(T value) {
            // Values arriving after the end are dropped.
            if (done) {
                return;
            }
            queue.offer(value);
            trySchedule();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxErrors.onError(e);
                return;
            }
            // error is written before the volatile done, so the worker that reads done as true
            // also sees the error.
            error = e;
            done = true;
            trySchedule();
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                trySchedule();
            }
        }

        @Override
        public void request(long n) {
            if (SubscriptionHelper.validate(n)) {
                SubscriptionHelper.add(requested, n);
                trySchedule();
            }
        }

        @Override
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            upstream.cancel();
            worker.dispose();
            // Clears the queue only when no task is running; the increment is never undone here,
            // so any later trySchedule does not schedule again.
            if (wip.getAndIncrement() == 0) {
                queue.clear();
            }
        }

        public void trySchedule() {
            // Only the call that moves wip from 0 schedules the task; other calls only raise wip
            // so the running task loops again.
            if (wip.getAndIncrement() != 0) {
                return;
            }
            worker.schedule(this);
        }

        @Override
        public void run() {
            int missed = 1;
            for (;;) {
                long r = requested.get();
                long e = 0L;
                while (e != r) {
                    // done is read before polling: if done was already true and the poll then
                    // finds nothing, no more values can arrive, so signalling the end is safe.
                    boolean d = done;
                    T v = queue.poll();
                    boolean empty = v == null;
                    if (checkTerminated(d, empty)) {
                        return;
                    }
                    if (empty) {
                        break;
                    }
                    downstream.onNext(v);
                    e++;
                    // Replenishes in steps of limit: with prefetch 128, every 96 values the
                    // upstream is asked for 96 more, which keeps 128 outstanding (128 - 96 + 96).
                    if (++consumed == limit) {
                        consumed = 0L;
                        upstream.request(limit);
                    }
                }
                // With the request used up, this still checks whether the stream has ended, so a
                // zero request does not hold back completion.
                if (e == r && checkTerminated(done, queue.isEmpty())) {
                    return;
                }
                if (e != 0L) {
                    SubscriptionHelper.produced(requested, e);
                }
                // Subtracts the calls already handled; a non-zero result means more signals
                // arrived during this pass, so the loop runs again.
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * An error ends the stream at once, dropping what is still queued; completion waits until
         * the queue is empty.
         */
        public boolean checkTerminated(boolean d, boolean empty) {
            if (cancelled) {
                queue.clear();
                return true;
            }
            if (d) {
                Throwable e = error;
                if (e != null) {
                    cancelled = true;
                    queue.clear();
                    downstream.onError(e);
                    // No further task will run after the final signal, so the worker is released
                    // here.
                    worker.dispose();
                    return true;
                }
                if (empty) {
                    cancelled = true;
                    downstream.onComplete();
                    worker.dispose();
                    return true;
                }
            }
            return false;
        }
    }
}
