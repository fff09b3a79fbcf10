/*
 * Runs tasks on the thread of a given Android Handler. scheduleDirect and
 * HandlerWorker.scheduleNow each wrap the task in a ScheduledRunnable and post it as a Message
 * delayed by the requested time in milliseconds. They return that wrapper so a single task can be
 * cancelled. Worker messages are tagged with their worker, so disposing the worker drops all of
 * its pending tasks.
 */
package scheduler.android;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import disposal.EmptyDisposable;
import app.disposable.Disposable;
import hooks.RxErrors;
import reactive.Scheduler;

public final class HandlerScheduler extends Scheduler {
  public final Handler handler;

  public HandlerScheduler(Handler handler) {
    this.handler = handler;
  }

  @SuppressLint("NewApi") @Override public Disposable scheduleDirect(final Runnable run,
      final long delay, final TimeUnit unit) {
    Objects.requireNonNull(run, "run == null");
    Objects.requireNonNull(unit, "unit == null");
    ScheduledRunnable scheduledRunnable = new ScheduledRunnable(handler, run);
    Message message = Message.obtain(handler, scheduledRunnable);
    // The delay is converted through the unit, so 2 SECONDS posts 2000 ms ahead. The message is
    // not tagged with a worker, so only the returned ScheduledRunnable can cancel it.
    handler.sendMessageDelayed(message, unit.toMillis(delay));
    return scheduledRunnable;
  }

  @Override public Worker createWorker() {
    // Always passes async false, so messages from these workers are never marked asynchronous.
    return new HandlerWorker(handler, false);
  }

  public static final class HandlerWorker extends Worker {
    public final Handler handler;
    public final boolean async;

    /**
     * Volatile so a dispose on another thread is seen by scheduleNow's checks.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
      this.handler = handler;
      this.async = async;
    }

    @SuppressLint("NewApi") @Override public Disposable scheduleNow(Runnable run, long delay,
        TimeUnit unit) {
      Objects.requireNonNull(run, "run == null");
      Objects.requireNonNull(unit, "unit == null");
      // A disposed worker accepts nothing and returns an empty handle, without posting.
      if (disposed) {
        return EmptyDisposable.INSTANCE;
      }
      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
      Message message = Message.obtain(handler, scheduled);
      // Tag the message with this worker so dispose() can remove all of its messages.
      message.obj = this;
      if (async) {
        message.setAsynchronous(true);
      }
      handler.sendMessageDelayed(message, unit.toMillis(delay));
      // Covers dispose running between the first check and the send. removeCallbacksAndMessages
      // may already have run before this message was queued, so the message is removed here
      // explicitly.
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return EmptyDisposable.INSTANCE;
      }
      return scheduled;
    }

    @Override public void dispose() {
      disposed = true;
      // Removes every queued message whose obj is this worker, which is every task scheduleNow
      // posted, since each is tagged before sending.
      handler.removeCallbacksAndMessages(this);
    }
  }

  public static final class ScheduledRunnable implements Runnable, Disposable {
    public final Handler handler;
    public final Runnable runnable;

    public volatile boolean disposed;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
      this.handler = handler;
      this.runnable = runnable;
    }

    @Override public void dispose() {
      // Removes pending messages whose callback is this runnable; a run already in progress is not
      // stopped.
      handler.removeCallbacks(this);
      disposed = true;
    }

    @Override public void run() {
      try {
        runnable.run();
      } catch (Throwable t) {
        RxErrors.onError(t);
      }
    }
  }
}
