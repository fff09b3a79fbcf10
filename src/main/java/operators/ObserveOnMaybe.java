/*
 * Moves delivery of a Maybe's single event onto a scheduler. ObserveOnObserver stores the value or
 * error in its fields and schedules itself as the Runnable; run later hands the stored outcome to
 * the downstream. The observer is also the Disposable the downstream holds, so disposing it
 * reaches first the upstream and then the scheduled task.
 */
package operators;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.Maybe;
import reactive.Observer;
import reactive.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Delivers the upstream's value, completion or error on the scheduler.
 */
public final class ObserveOnMaybe<T> extends Maybe<T> {
    public final Maybe<T> source;
    public final Scheduler scheduler;

    public ObserveOnMaybe(Maybe<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new ObserveOnObserver<>(observer, scheduler));
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable, Runnable {
        public final Observer<? super T> downstream;
        public final Scheduler scheduler;
        public T value;
        public Throwable error;

        public ObserveOnObserver(Observer<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.setOnce(this, d)) {
                // The downstream gets this observer rather than the upstream's Disposable, so a
                // dispose also covers the task scheduled later.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            this.value = value;
            // replace swaps the upstream's Disposable for the scheduled task's, so disposing now
            // cancels the pending delivery.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            if (DisposableHelper.isDisposed(get())) {
                return;
            }
            Throwable e = error;
            T v = value;
            // An error takes precedence over a value; with neither stored, the event was a
            // completion, which is why onComplete needs no field of its own.
            if (e != null) {
                downstream.onError(e);
            } else if (v != null) {
                downstream.onNext(v);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }
}
