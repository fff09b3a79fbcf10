/*
 * Moves the subscription to the upstream Maybe onto a scheduler thread, while the downstream hears
 * of it at once. The downstream gets a Relay before the task is scheduled, so disposing it can
 * cancel both the pending task and, once subscribed, the upstream. The Relay then forwards every
 * event unchanged, on whatever thread the upstream uses.
 */
package operators;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.Maybe;
import reactive.Observer;
import reactive.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the upstream on the scheduler's worker.
 */
public final class SubscribeOnMaybe<T> extends Maybe<T> {
    public final Maybe<T> source;
    public final Scheduler scheduler;

    public SubscribeOnMaybe(Maybe<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(final Observer<? super T> observer) {
        final Relay<T> parent = new Relay<>(observer);
        observer.onSubscribe(parent);
        // The scheduled task's Disposable goes into task, which dispose clears along with the
        // upstream.
        parent.task.set(scheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                source.subscribe(parent);
            }
        }));
    }

    public static final class Relay<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final AtomicReference<Disposable> task = new AtomicReference<>();

        public Relay(Observer<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Kept here rather than forwarded, because the downstream already holds this Relay
            // from subscribeActual.
            DisposableHelper.setOnce(this, d);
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
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            DisposableHelper.dispose(task);
        }
    }
}
