/*
 * Runs scheduled tasks on the thread that schedules them. Each worker keeps a queue; the outermost
 * scheduleNow call drains it, running tasks in order, while a call made from inside a running task
 * only enqueues and returns. A delayed task blocks the draining thread by sleeping until it is
 * due.
 */
package executors;

import app.disposable.Disposable;
import disposal.EmptyDisposable;
import reactive.Scheduler;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;

/**
 * Runs the work on the calling thread; work scheduled from inside a run waits in a queue until
 * that run returns, so repetition does not grow the stack.
 */
public final class TrampolineScheduler extends Scheduler {
    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    public static final class TrampolineWorker extends Worker {
        public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        public boolean draining;
        public volatile boolean disposed;

        @Override
        public Disposable scheduleNow(final Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            final long due = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            // A one-element array lets the returned disposable and the queued task share a mutable
            // flag.
            final boolean[] cancelled = new boolean[1];
            queue.add(new Runnable() {
                @Override
                public void run() {
                    long wait = due - now(TimeUnit.MILLISECONDS);
                    if (wait > 0L) {
                        try {
                            // An interrupt restores the thread's flag and drops this task; the
                            // drain loop then goes on with the next one.
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return;
                        }
                    }
                    if (!cancelled[0] && !disposed) {
                        run.run();
                    }
                }
            });
            // When a drain is already running, the outer loop picks this task up after the current
            // one returns.
            if (!draining) {
                draining = true;
                try {
                    Runnable next;
                    while (!disposed && (next = queue.poll()) != null) {
                        next.run();
                    }
                } finally {
                    draining = false;
                }
            }
            // Disposing only skips the task if it has not yet run.
            return new Disposable() {
                @Override
                public void dispose() {
                    cancelled[0] = true;
                }
            };
        }

        @Override
        public void dispose() {
            disposed = true;
            queue.clear();
        }
    }
}
