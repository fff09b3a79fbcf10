package hooks;

import app.functional.Consumer;
import reactive.Scheduler;

import java.util.concurrent.Callable;

/**
 * Global hooks: where undeliverable errors go, and how the standard schedulers are created.
 */
public final class RxErrors {
    /**
     * While null, errors go to the thread's uncaught exception handler.
     */
    public static volatile Consumer<? super Throwable> errorHandler;

    private RxErrors() {
    }

    /**
     * Hands an error that no observer can take to the handler, or else to the thread's uncaught
     * exception handler.
     */
    public static void onError(Throwable error) {
        Consumer<? super Throwable> handler = errorHandler;
        if (error == null) {
            error = new NullPointerException("onError called with null.");
        }
        if (handler != null) {
            try {
                handler.accept(error);
                return;
            } catch (Throwable e) {
                // A handler that throws is itself reported, then the original error still takes
                // the default path below.
                e.printStackTrace();
                uncaught(e);
            }
        }
        error.printStackTrace();
        uncaught(error);
    }

    private static void uncaught(Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }

    public static Scheduler initScheduler(Callable<?> defaultScheduler) {
        try {
            Object scheduler = defaultScheduler.call();
            // A null scheduler is turned into an error here instead of failing at first use.
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable result can't be null");
            }
            return (Scheduler) scheduler;
        } catch (Throwable e) {
            throw app.rx.util.ExceptionHelper.wrapOrThrow(e);
        }
    }
}
