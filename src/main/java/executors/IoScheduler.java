package executors;

import reactive.Scheduler;
import workers.ThreadWorker;

/**
 * Blocking work (network, disk): every worker gets a thread of its own.
 */
public final class IoScheduler extends Scheduler {
    public final NamedThreadFactory threadFactory = new NamedThreadFactory("RxCachedThreadScheduler");

    @Override
    public Worker createWorker() {
        // Each worker runs on its own factory thread, named RxCachedThreadScheduler-N.
        return new ThreadWorker(threadFactory);
    }
}
