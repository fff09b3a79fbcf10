/*
 * Runs scheduled tasks on one thread of its own, made by the given factory. A delay of zero or
 * less submits the task at once, and a positive delay schedules it. After dispose, new tasks get
 * an empty handle, and a submission the executor rejects goes to the global error hook instead.
 */
package workers;

import app.disposable.Disposable;
import disposal.EmptyDisposable;
import hooks.RxErrors;
import reactive.Scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A worker with its own thread; dispose shuts the thread down.
 */
public class ThreadWorker extends Scheduler.Worker {
    public final ScheduledExecutorService executor;
    public volatile boolean disposed;

    public ThreadWorker(ThreadFactory threadFactory) {
        executor = Executors.newScheduledThreadPool(1, threadFactory);
    }

    @Override
    public Disposable scheduleNow(Runnable run, long delay, TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        final Future<?> future;
        try {
            future = delay <= 0L ? executor.submit(run) : executor.schedule(run, delay, unit);
        } catch (RejectedExecutionException e) {
            RxErrors.onError(e);
            return EmptyDisposable.INSTANCE;
        }
        return new Disposable() {
            @Override
            public void dispose() {
                // Not interrupting lets a task that has already started run to the end; only a
                // task still waiting is dropped.
                future.cancel(false);
            }
        };
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // shutdownNow interrupts the running task and drops the queued ones.
            executor.shutdownNow();
        }
    }
}
