/*
 * Wraps a task so whichever thread runs it drops to Android background priority before the task
 * starts.
 */
package app.threads;

import android.os.Process;

public final class BackgroundRunnable implements Runnable {
    public final Runnable runnable;

    public BackgroundRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // The lowered priority stays on the calling thread after the task returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
    }
}
