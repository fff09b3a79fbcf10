/*
 * Runs each scheduled runnable on the given Executor through a guard that skips the body once the
 * task or its worker has been disposed. A ScheduledExecutorService handles delays itself. On a
 * plain executor, a positive delay waits on the single shared TIMER thread, which then passes the
 * run to the executor. Each worker keeps its live tasks in a Disposables group; a finished or
 * disposed task takes itself out, and disposing the worker disposes every task still in the group.
 */
package executors;

import app.disposable.Disposable;
import app.disposables.Disposables;
import disposal.EmptyDisposable;
import hooks.RxErrors;
import reactive.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the work on a given executor; delays on a plain executor wait on a shared timer thread.
 */
public class ExecutorScheduler extends Scheduler {
    /**
     * One thread serves every ExecutorScheduler whose executor can't delay work itself; a delayed
     * task holds that thread only for the hand-off, not for the run.
     */
    public static final ScheduledExecutorService TIMER =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("RxScheduledExecutorPool"));

    public final Executor executor;

    public ExecutorScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new ExecutorWorker(executor);
    }

    public static final class ExecutorWorker extends Worker {
        public final Executor executor;
        public final Disposables tasks = new Disposables();

        public ExecutorWorker(Executor executor) {
            this.executor = executor;
        }

        @Override
        public Disposable scheduleNow(final Runnable run, long delay, TimeUnit unit) {
            // After the worker is disposed, nothing is submitted and a no-op disposable is
            // returned.
            if (tasks.isDisposed()) {
                return EmptyDisposable.INSTANCE;
            }
            final AtomicBoolean cancelled = new AtomicBoolean();
            final AtomicReference<Disposable> self = new AtomicReference<>();
            final Runnable guarded = new Runnable() {
                @Override
                public void run() {
                    if (!tasks.isDisposed() && !cancelled.get()) {
                        run.run();
                    }
                    // The later of this and the add below takes the finished task out of tasks.
                    if (!self.compareAndSet(null, EmptyDisposable.INSTANCE)) {
                        tasks.delete(self.get());
                    }
                }
            };
            final Future<?> future;
            try {
                if (executor instanceof ScheduledExecutorService) {
                    future = ((ScheduledExecutorService) executor).schedule(guarded, delay, unit);
                } else if (delay <= 0L) {
                    executor.execute(guarded);
                    // With no future, disposing the task relies on the cancelled flag alone, which
                    // the guard checks before running the body.
                    future = null;
                } else {
                    // Cancelling this future stops only the pending hand-off; once the run is on
                    // the executor, the cancelled flag is what skips it.
                    future = TIMER.schedule(new Runnable() {
                        @Override
                        public void run() {
                            executor.execute(guarded);
                        }
                    }, delay, unit);
                }
            } catch (RejectedExecutionException e) {
                // A refused submission goes to RxErrors; the task is never built or added to
                // tasks.
                RxErrors.onError(e);
                return EmptyDisposable.INSTANCE;
            }
            Disposable task = new Disposable() {
                @Override
                public void dispose() {
                    cancelled.set(true);
                    if (future != null) {
                        future.cancel(false);
                    }
                    tasks.delete(this);
                }
            };
            // If the worker was disposed in the meantime, add disposes the task at once, which
            // sets cancelled and cancels the future.
            tasks.add(task);
            // If the guarded run already finished and claimed self first, it could not remove the
            // task, so it is removed here; otherwise self now holds the task for the run to
            // remove.
            if (!self.compareAndSet(null, task)) {
                tasks.delete(task);
            }
            return task;
        }

        @Override
        public void dispose() {
            tasks.dispose();
        }
    }
}
