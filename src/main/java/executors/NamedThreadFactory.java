/*
 * Creates each scheduler thread as a daemon at ThreadPriority's priority, named with the factory's
 * prefix and a per-factory counter.
 */
package executors;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Daemon threads named prefix-N, so the schedulers never keep the process alive.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final AtomicLong count = new AtomicLong();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The atomic counter starts at 1, so the first RxSingleScheduler thread is
        // RxSingleScheduler-1.
        Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        thread.setPriority(ThreadPriority.INSTANCE.normal);
        return thread;
    }
}
