/*
 * Moves a single-value source's result onto a Scheduler. For each subscriber, an ObserveOnObserver
 * stores the value or error and schedules itself with scheduleDirect. When the task runs, it hands
 * the stored result to the downstream. Its AtomicReference holds first the upstream's Disposable,
 * then the scheduled task's. A dispose from the downstream therefore cancels the upstream or a
 * pending delivery.
 */
package rxsingle;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.Scheduler;
import reactive.Subscriber;
import reactive.SubscriberSource;
import result.Result;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Delivers the upstream's value or error on the scheduler.
 */
public final class SingleObserveOn<T> extends Result<T> {
    public final SubscriberSource<T> source;
    public final Scheduler scheduler;

    public SingleObserveOn(SubscriberSource<T> source, Scheduler scheduler) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.scheduler = Objects.requireNonNull(scheduler, "scheduler is null");
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        source.subscribe(new ObserveOnObserver<>(observer, scheduler));
    }

    /**
     * Keeps the value or error and hands it on from a task on the scheduler; disposing cancels a
     * pending delivery.
     */
    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable> implements Subscriber<T>, Disposable, Runnable {
        public final Subscriber<? super T> downstream;
        public final Scheduler scheduler;
        public T value;
        public Throwable error;

        public ObserveOnObserver(Subscriber<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream receives this wrapper rather than d, and only when setOnce accepted
            // d, so its dispose also covers the task scheduled later.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            // Stored before scheduling, so the task, which may run at once on another thread,
            // reads this value.
            this.value = value;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            // replace puts the task's Disposable where the upstream's was, which lets dispose
            // cancel a delivery that has not run yet.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            if (DisposableHelper.isDisposed(get())) {
                return;
            }
            // A stored error takes precedence: the stored value goes out through onNext only when
            // no error was recorded.
            Throwable e = error;
            if (e != null) {
                downstream.onError(e);
            } else {
                downstream.onNext(value);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
