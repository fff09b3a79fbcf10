/*
 * Moves a Completable's terminal event onto a Scheduler. Each terminal signal records what is
 * needed and schedules this object as the task, and run() forwards it to the downstream. The
 * AtomicReference holds first the upstream's Disposable, then the scheduled task's, so dispose
 * cancels whichever is current.
 */
package rxcompletable;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.CompletableObserver;
import reactive.Scheduler;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Delivers the upstream's completion or error on the scheduler (observeOn); disposing cancels a
 * pending delivery and the upstream.
 */
public final class ObserverWrapper extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
    public final CompletableObserver downstream;
    public final Scheduler scheduler;
    public Throwable error;

    public ObserverWrapper(CompletableObserver downstream, Scheduler scheduler) {
        this.downstream = downstream;
        this.scheduler = scheduler;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (DisposableHelper.setOnce(this, d)) {
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onComplete() {
        DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void onError(Throwable e) {
        // Stored before scheduling, so the task, which may run at once on another thread, delivers
        // the error rather than onComplete.
        error = e;
        DisposableHelper.replace(this, scheduler.scheduleDirect(this));
    }

    @Override
    public void run() {
        // A dispose made after scheduling but before the task runs stops the delivery here.
        if (DisposableHelper.isDisposed(get())) {
            return;
        }
        Throwable e = error;
        if (e != null) {
            error = null;
            downstream.onError(e);
        } else {
            downstream.onComplete();
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
