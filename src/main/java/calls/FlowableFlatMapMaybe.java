/*
 * Maps each upstream value to an inner source with mapper, subscribes to each inner source as soon
 * as it is made, and passes their values to the downstream through a shared queue that respects
 * the downstream's requests. The upstream is asked for an unbounded amount up front, so inner
 * sources are never held back; only delivery to the downstream is. FlatMapMaybeSubscriber holds
 * all the shared state: the active count, the set of running inners, the first error and the
 * queue. Completion, errors, inner values and requests each end in drain, which is the only place
 * values and terminal signals reach the downstream.
 */
package calls;

import app.disposable.Disposable;
import app.functional.Function;
import disposal.DisposableHelper;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.BufferedStream;
import reactive.LegacySubscriber;
import reactive.ObservableSource;
import reactive.Observer;
import streams.StreamSubscriber;
import streams.StreamSubscription;

import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps every upstream value to a Maybe, runs all of them at once and relays their values in the
 * order they arrive; an empty Maybe adds nothing. The first error ends the stream.
 */
public final class FlowableFlatMapMaybe<T, R> extends BufferedStream<R> {
    public final BufferedStream<T> source;
    public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;

    public FlowableFlatMapMaybe(BufferedStream<T> source, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.mapper = Objects.requireNonNull(mapper, "mapper is null");
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super R> subscriber) {
        // Each subscriber gets its own FlatMapMaybeSubscriber, so no state is shared between
        // subscriptions.
        source.subscribe(new FlatMapMaybeSubscriber<>(subscriber, mapper));
    }

    /**
     * active counts the upstream plus every running Maybe; the stream completes when it reaches
     * zero with nothing left queued.
     */
    public static final class FlatMapMaybeSubscriber<T, R> implements LegacySubscriber<T>, StreamSubscription {
        public final StreamSubscriber<? super R> downstream;
        public final Function<? super T, ? extends ObservableSource<? extends R>> mapper;
        public final Set<InnerObserver> inners = ConcurrentHashMap.newKeySet();
        /**
         * Starts at 1 for the upstream itself; each mapped value adds 1, and each finished inner
         * or upstream end takes 1 away. Example: two values mapped, one inner has emitted and the
         * upstream completed gives 1 + 2 - 1 - 1 = 1, so completion waits for the last inner.
         */
        public final AtomicInteger active = new AtomicInteger(1);
        public final AtomicReference<Throwable> error = new AtomicReference<>();
        public final Queue<R> queue = new ConcurrentLinkedQueue<>();
        public final AtomicLong requested = new AtomicLong();
        /**
         * Serialises drain: only the call that moves it from 0 runs the loop, and other calls only
         * raise it so the running loop goes round again.
         */
        public final AtomicInteger wip = new AtomicInteger();
        public StreamSubscription upstream;
        public volatile boolean cancelled;

        public FlatMapMaybeSubscriber(StreamSubscriber<? super R> downstream, Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            // upstream is stored before the downstream sees this subscription, because the
            // downstream may call cancel from inside onSubscribe, and cancel uses upstream.
            upstream = s;
            downstream.onSubscribe(this);
            // An unbounded request means every upstream value is mapped and subscribed at once;
            // backpressure applies only to the queue towards the downstream.
            s.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(T value) {
            ObservableSource<? extends R> maybe;
            try {
                // A mapper failure or a null result cancels the upstream and goes through onError,
                // which also removes the upstream's unit from active.
                maybe = Objects.requireNonNull(mapper.apply(value), "The mapper returned a null MaybeSource");
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                upstream.cancel();
                onError(e);
                return;
            }
            // Counted before subscribing, because an inner may signal synchronously inside
            // subscribe and decrement active. Counting afterwards could let active reach 0 while
            // the upstream is still running, and the stream would complete too early.
            active.getAndIncrement();
            InnerObserver inner = new InnerObserver();
            if (!cancelled) {
                inners.add(inner);
                maybe.subscribe(inner);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The upstream has ended, so its unit leaves active; fail records the error and drain
            // delivers it.
            active.decrementAndGet();
            fail(e);
            drain();
        }

        @Override
        public void onComplete() {
            active.decrementAndGet();
            drain();
        }

        @Override
        public void request(long n) {
            // Non-positive amounts are reported and ignored; otherwise the amount is added, capped
            // at Long.MAX_VALUE, and drain may now emit queued values.
            if (SubscriptionHelper.validate(n)) {
                SubscriptionHelper.add(requested, n);
                drain();
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
            upstream.cancel();
            disposeInners();
            // Clears the queue only when no drain is running; otherwise the running drain sees
            // cancelled in checkTerminated and clears it. The increment is never undone here, so
            // later drain calls return without starting a loop.
            if (wip.getAndIncrement() == 0) {
                queue.clear();
            }
        }

        public void fail(Throwable e) {
            // Only the first error is kept, and it disposes the running inners; any later error
            // goes to the global hook, because the downstream can receive only one.
            if (error.compareAndSet(null, e)) {
                disposeInners();
            } else {
                RxErrors.onError(e);
            }
        }

        public void disposeInners() {
            for (InnerObserver inner : inners) {
                inner.dispose();
            }
            // Once the set is cleared, an inner's onComplete finds itself gone and does not
            // decrement active.
            inners.clear();
        }

        public void drain() {
            if (wip.getAndIncrement() != 0) {
                return;
            }
            // missed is the number of drain calls this pass accounts for; subtracting it at the
            // end, and looping again if more calls arrived meanwhile, means no signal is lost.
            int missed = 1;
            for (;;) {
                long r = requested.get();
                long e = 0L;
                while (e != r) {
                    if (checkTerminated()) {
                        return;
                    }
                    R v = queue.poll();
                    if (v == null) {
                        break;
                    }
                    downstream.onNext(v);
                    e++;
                }
                // When the request is used up, the loop above stops without checking again, so
                // this check still delivers an end reached with an empty queue. Example: with r =
                // 0, active 0 and an empty queue, onComplete is sent.
                if (e == r && checkTerminated()) {
                    return;
                }
                if (e != 0L) {
                    // Subtracts only what was delivered; an unbounded request stays unbounded.
                    SubscriptionHelper.produced(requested, e);
                }
                missed = wip.addAndGet(-missed);
                if (missed == 0) {
                    break;
                }
            }
        }

        /**
         * Order matters: cancellation wins first. An error is delivered next even if values are
         * still queued, and those values are dropped. Completion needs both no active sources and
         * an empty queue.
         */
        public boolean checkTerminated() {
            if (cancelled) {
                queue.clear();
                return true;
            }
            Throwable e = error.get();
            if (e != null) {
                // Setting cancelled makes later drains stop at once without signalling the
                // downstream again.
                cancelled = true;
                upstream.cancel();
                queue.clear();
                downstream.onError(e);
                return true;
            }
            if (active.get() == 0 && queue.isEmpty()) {
                cancelled = true;
                downstream.onComplete();
                return true;
            }
            return false;
        }

        /**
         * Hears one Maybe: its value is queued for the downstream, and either way it leaves the
         * active count.
         */
        public final class InnerObserver extends AtomicReference<Disposable> implements Observer<R>, Disposable {
            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onNext(R value) {
                // The inner counts as finished when its value arrives, so it leaves the set and
                // the active count before the value is drained.
                inners.remove(this);
                queue.offer(value);
                active.decrementAndGet();
                drain();
            }

            @Override
            public void onComplete() {
                // Decrements only if the inner was still registered, so a completion after its
                // value, or after disposeInners cleared the set, is not counted twice.
                if (inners.remove(this)) {
                    active.decrementAndGet();
                }
                drain();
            }

            @Override
            public void onError(Throwable e) {
                inners.remove(this);
                active.decrementAndGet();
                fail(e);
                // Only the inner whose error became the stream's error cancels the upstream; a
                // later error has already gone to the hook through fail.
                if (error.get() == e) {
                    upstream.cancel();
                }
                drain();
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }
        }
    }
}
