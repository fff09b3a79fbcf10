package executors;

import java.util.concurrent.Executors;

/**
 * All work on one shared thread, in order.
 */
public final class SingleScheduler extends ExecutorScheduler {
    public SingleScheduler() {
        // A scheduled executor, so delays wait on this thread itself rather than on the shared
        // timer.
        super(Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("RxSingleScheduler")));
    }
}
