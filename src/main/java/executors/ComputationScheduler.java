package executors;

import reactive.Scheduler;
import workers.ThreadWorker;

/**
 * CPU-bound work: every worker gets a thread of its own.
 */
public final class ComputationScheduler extends Scheduler {
    public final NamedThreadFactory threadFactory = new NamedThreadFactory("RxComputationThreadPool");

    @Override
    public Worker createWorker() {
        // Each worker runs on its own factory thread, named RxComputationThreadPool-N.
        return new ThreadWorker(threadFactory);
    }
}
