/*
 * Passes signals and requests straight through, but when the downstream cancels, the upstream's
 * cancel is scheduled on the scheduler rather than called on the cancelling thread. The subscriber
 * itself is the AtomicBoolean that records the cancellation; once it is set, values and completion
 * are no longer forwarded.
 */
package calls;

import hooks.RxErrors;
import reactive.BufferedStream;
import reactive.LegacySubscriber;
import reactive.Scheduler;
import streams.StreamSubscriber;
import streams.StreamSubscription;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the upstream's cancellation on the scheduler instead of on the cancelling thread.
 */
public final class FlowableUnsubscribeOn<T> extends BufferedStream<T> {
    public final BufferedStream<T> source;
    public final Scheduler scheduler;

    public FlowableUnsubscribeOn(BufferedStream<T> source, Scheduler scheduler) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler is null");
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        source.subscribe(new UnsubscribeSubscriber<>(subscriber, scheduler));
    }

    /**
     * Set once cancelled; later values are dropped and a late error goes to the error hook.
     */
    public static final class UnsubscribeSubscriber<T> extends AtomicBoolean implements LegacySubscriber<T>, StreamSubscription {
        public final StreamSubscriber<? super T> downstream;
        public final Scheduler scheduler;
        public StreamSubscription upstream;

        public UnsubscribeSubscriber(StreamSubscriber<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(StreamSubscription s) {
            upstream = s;
            // upstream is set before the downstream gets this subscription, so a request made
            // inside onSubscribe can reach it.
            downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T value) {
            if (!get()) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            // After cancellation the downstream expects no more signals, so an error is sent to
            // the global hook rather than lost.
            if (get()) {
                RxErrors.onError(e);
                return;
            }
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            // compareAndSet makes cancellation happen once, so a repeated cancel schedules
            // nothing. The flag is set at once, so forwarding stops even before the scheduled
            // cancel runs.
            if (compareAndSet(false, true)) {
                scheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        upstream.cancel();
                    }
                });
            }
        }
    }
}
