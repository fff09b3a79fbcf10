/*
 * Abstract scheduler that hands out Workers. scheduleDirect and schedulePeriodicallyDirect create
 * a new worker on each call and wrap the runnable in a task whose dispose also disposes that
 * worker. Worker.schedulePeriodically builds a PeriodicTask that reschedules itself through
 * scheduleNow after each run. Each new handle is swapped into a SequentialDisposable, so disposing
 * the returned handle cancels the pending run. Every time value comes from
 * System.currentTimeMillis converted to nanoseconds, so it follows wall-clock changes and moves in
 * steps of 1,000,000 ns.
 */
package reactive;

import app.disposable.Disposable;

import disposal.DisposableHelper;
import disposal.EmptyDisposable;
import disposal.SequentialDisposable;

import errors.FatalErrors;

import app.rx.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import workers.ThreadWorker;

public abstract class Scheduler {

    /**
     * Taken in minutes from the rx2.scheduler.drift-tolerance property; the default of 15 gives
     * 900,000,000,000 ns.
     */
    public static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15L));

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Worker worker = createWorker();
        Objects.requireNonNull(run, "run is null");
        // The returned task is the caller's handle: disposing it disposes the worker, and it also
        // disposes itself once run finishes.
        ScheduledRunnable task = new ScheduledRunnable(run, worker);
        worker.scheduleNow(task, delay, unit);
        return task;
    }

    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Worker worker = createWorker();

        Runnable decoratedRun = run;


        DisposableTask task = new DisposableTask(decoratedRun, worker);

        Disposable disposable = worker.schedulePeriodically(task, initialDelay, period, unit);

        // The EmptyDisposable.INSTANCE sentinel, compared by identity, is handed back to the
        // caller in place of the task.
        if (disposable == EmptyDisposable.INSTANCE) {
            return disposable;
        }
        return task;
    }

    public static final class DisposableTask implements Disposable, Runnable {
        public final Runnable task;
        public final Worker worker;
        public volatile boolean disposed;

        public DisposableTask(Runnable decoratedRun, Worker worker) {
            this.task = decoratedRun;
            this.worker = worker;
        }

        @Override
        public final void run() {
            // Once disposed, later ticks do nothing, even if the worker still invokes the task.
            if (!disposed) {
                try {
                    task.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    // Disposing the worker after a failure means this worker runs no more ticks;
                    // the error is then rethrown through wrapOrThrow.
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(e);
                }
            }
        }

        @Override
        public final void dispose() {
            // The flag is set before the worker is disposed, so a tick that starts afterwards sees
            // it and skips the task.
            disposed = true;
            worker.dispose();
        }
    }

    public abstract static class Worker implements Disposable {

        public abstract Disposable scheduleNow(Runnable run, long delay, TimeUnit unit);

        public Disposable schedule(Runnable run) {
            return scheduleNow(run, 0L, TimeUnit.NANOSECONDS);
        }

        public final Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {

            final SequentialDisposable first = new SequentialDisposable();

            // sd is both the handle returned and the one the task swaps each new tick into; it
            // starts out holding first, because the initial handle d only exists after scheduleNow
            // returns.
            final SequentialDisposable sd = new SequentialDisposable(first);

            long periodInNanoseconds = unit.toNanos(period);

            long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);

            // Absolute due time of the first run; for example, with now at T and initialDelay 2 s,
            // the value is T + 2,000,000,000 ns.
            long firstStartNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);


            PeriodicTask task = new PeriodicTask(firstStartNanoseconds, run, firstNowNanoseconds, sd, periodInNanoseconds);

            Disposable d = scheduleNow(task, initialDelay, unit);

            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }

            // The first scheduled handle is stored in first, which sits inside sd until the first
            // tick replaces it.
            DisposableHelper.replace(first, d);

            return sd;
        }

        public final long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public final class PeriodicTask implements Runnable  {
            public final Runnable wrapped;
            public final SequentialDisposable sequential;
            public final long periodNanoSeconds;
            /**
             * Anchor for fixed-rate timing: the next tick is startInNanoseconds + count *
             * periodNanoSeconds unless the clock has jumped.
             */
            public long startInNanoseconds;
            public long lastNowNanoSeconds;
            public long count;

            public PeriodicTask(long startInNanoseconds, Runnable wrapped, long nowNanoseconds, SequentialDisposable sequential, long periodNanoseconds) {
                this.wrapped = wrapped;
                this.sequential = sequential;
                this.periodNanoSeconds = periodNanoseconds;
                this.lastNowNanoSeconds = nowNanoseconds;
                this.startInNanoseconds = startInNanoseconds;
            }


            @Override
            public final void run() {
                wrapped.run();
                if (!sequential.isDisposed()) {
                    long nextTick = 0;
                    long driftTolerance = driftToleranceNanos;

                    long nowNanoSeconds = now(TimeUnit.NANOSECONDS);

                    // The first test allows the clock to move back by at most the drift tolerance;
                    // the second requires that no more than one period plus the tolerance has
                    // passed since the previous tick.
                    if (nowNanoSeconds + driftTolerance >= lastNowNanoSeconds) {
                        if (nowNanoSeconds < lastNowNanoSeconds + periodNanoSeconds + driftTolerance) {
                            // On the normal path ticks stay tied to the original anchor. With
                            // start 2 s, period 1 s and a run at 2.3 s, count becomes 1, nextTick
                            // is 3 s and the delay is 0.7 s, which makes up the lateness.
                            nextTick = startInNanoseconds + (++count * periodNanoSeconds);
                        } else {
                            // After a forward jump the schedule is re-anchored to now. With
                            // lastNow 2.3 s, now 1000 s, period 1 s and count 1, nextTick is 1001
                            // s, count becomes 2 and start becomes 999 s.
                            nextTick = nowNanoSeconds + periodNanoSeconds;
                            startInNanoseconds = nextTick - (periodNanoSeconds * (++count));
                        }
                    } else {
                        nextTick = nowNanoSeconds + periodNanoSeconds;
                        // The same re-anchoring applies when the clock moved back by more than the
                        // tolerance.
                        startInNanoseconds = nextTick - (periodNanoSeconds * (++count));
                    }
                    lastNowNanoSeconds = nowNanoSeconds;
                    long delay = nextTick - nowNanoSeconds;
                    // The new handle replaces the previous one in sequential, so disposing the
                    // returned sd reaches whichever run is pending.
                    DisposableHelper.replace(sequential, scheduleNow(this, delay, TimeUnit.NANOSECONDS));
                }
            }

        }
    }

    public static final class ScheduledRunnable implements Disposable, Runnable {

        public final Runnable action;
        public final Worker worker;

        public Thread runner;

        public ScheduledRunnable(Runnable action, Worker worker) {
            this.action = action;
            this.worker = worker;
        }

        @Override
        public final void run() {
            // The running thread is recorded so that dispose, when called from inside run, can
            // tell it is on the worker's own thread.
            runner = Thread.currentThread();
            try {
                action.run();
            } finally {
                // The worker is disposed after the action completes or throws, so each worker made
                // by scheduleDirect serves one run.
                dispose();
                runner = null;
            }
        }

        @Override
        public final void dispose() {
            // On the running thread with a ThreadWorker, the worker is marked disposed and its
            // executor is shut down directly instead of through worker.dispose(); the disposed
            // flag prevents a second shutdown.
            if (runner == Thread.currentThread() && worker instanceof ThreadWorker) {
                ThreadWorker threadWorker = (ThreadWorker) worker;
                if (!threadWorker.disposed) {
                    threadWorker.disposed = true;
                    threadWorker.executor.shutdown();
                }
                return;
            }
            worker.dispose();
        }

    }

}
