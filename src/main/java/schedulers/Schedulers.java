/*
 * Holds the shared COMPUTATION, SINGLE, NEW_THREAD and IO schedulers, each set once in the static
 * block by passing a Callable supplier to RxErrors.initScheduler. Each supplier returns the
 * instance from a holder class, and a holder's scheduler is created when that nested class is
 * first initialized on first access. NEW_THREAD's supplier returns the same IoScheduler instance
 * as IoSupplier.
 */
package schedulers;

import executors.ComputationScheduler;
import executors.IoScheduler;
import executors.SingleScheduler;
import executors.ThreadPriority;
import executors.TrampolineScheduler;
import hooks.RxErrors;
import reactive.Scheduler;

import java.util.concurrent.Callable;

public final class Schedulers {

    // static initialization
    static {
        // NEW_THREAD is filled by a supplier that returns the IO scheduler, so work sent
        // to it runs on a worker thread and not on the calling one.
        NEW_THREAD = RxErrors.initScheduler(new NewThreadSupplier());
        // The block may assign the final fields declared below it because they have no
        // initializers and are not read before being assigned.
        SINGLE = RxErrors.initScheduler(new SingleSupplier());
        COMPUTATION = RxErrors.initScheduler(new ComputationSupplier());
        ThreadPriority priority = ThreadPriority.INSTANCE;
        ThreadPriority samePriority = ThreadPriority.INSTANCE;
        IO = RxErrors.initScheduler(new IoSupplier());
    }

    public static final Scheduler COMPUTATION;

    public static final Scheduler SINGLE;

    public static final Scheduler NEW_THREAD;
    public static final Scheduler IO;

    public Schedulers() { }

    /**
     * Calling a supplier initializes the matching holder class, which creates its scheduler if it
     * does not exist yet.
     */
    public static final class SingleSupplier implements Callable {
        @Override
        public Object call() {
            return SingleHolder.INSTANCE;
        }
    }

    public static final class ComputationSupplier implements Callable {
        @Override
        public Object call() {
            return ComputationHolder.INSTANCE;
        }
    }

    public static final class IoSupplier implements Callable {
        @Override
        public Object call() {
            return IoHolder.INSTANCE;
        }
    }

    public static final class NewThreadSupplier implements Callable {
        @Override
        public Object call() {
            return IoHolder.INSTANCE;
        }
    }

    /**
     * The JVM initializes this class once, under its class-initialization lock, so INSTANCE is
     * created a single time.
     */
    public static final class IoHolder {

        public static final IoScheduler INSTANCE = new IoScheduler();
    }

    public static final class TrampolineHolder {

        public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();
    }

    public static final class ComputationHolder {

        public static final ComputationScheduler INSTANCE = new ComputationScheduler();
    }

    public static final class SingleHolder {

        public static final SingleScheduler INSTANCE = new SingleScheduler();
    }
}
