package io;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okio.Timeout;

public class AsyncTimeout extends Timeout {
  /** Duration for the watchdog thread to be idle before it shuts itself down. */
  public static final long IDLE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);
  /**
   * 60 seconds, i.e. 60_000_000_000 ns, compared against System.nanoTime differences.
   */
  public static final long IDLE_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_TIMEOUT_MILLIS);

  /**
   * The watchdog thread processes a linked list of pending timeouts, sorted in the order to be
   * triggered. This class synchronizes on AsyncTimeout.class. This lock guards the queue.
   *
   * <p>Head's 'next' points to the first element of the linked list. The first element is the next
   * node to time out, or null if the queue is empty. The head is null until the watchdog thread is
   * started.
   */
  public static AsyncTimeout head;

  /** True if this node is currently in the queue. */
  public boolean inQueue;

  /** The next node in the linked list. */
  public AsyncTimeout next;

  /** If scheduled, this is the time that the watchdog should time this out. */
  public long timeoutAt;

  public final void enter() {
    // Each enter must be followed by exit before the next enter; entering while still queued
    // fails.
    if (inQueue) throw new IllegalStateException("Unbalanced enter/exit");
    long timeoutNanos = timeoutNanos();
    boolean hasDeadline = hasDeadline();
    if (timeoutNanos == 0L && !hasDeadline) {
      return; // No timeout and no deadline? Don't bother with the queue.
    }
    inQueue = true;
    scheduleTimeout(this, timeoutNanos, hasDeadline);
  }

  private static synchronized void scheduleTimeout(
      AsyncTimeout node, long timeoutNanos, boolean hasDeadline) {
    // Start the watchdog thread and create the head node when the first timeout is scheduled.
    if (head == null) {
      // The head is a sentinel that is never scheduled; queued nodes start at head.next.
      head = new AsyncTimeout();
      new Watchdog().start();
    }

    long now = System.nanoTime();
    // Example: a 5 s timeout with a deadline 2 s away sets timeoutAt to now + 2 s.
    if (timeoutNanos != 0 && hasDeadline) {
      // Compute the earliest event; either timeout or deadline.
      node.timeoutAt = now + Math.min(timeoutNanos, node.deadlineNanoTime() - now);
    } else if (timeoutNanos != 0) {
      node.timeoutAt = now + timeoutNanos;
    } else if (hasDeadline) {
      node.timeoutAt = node.deadlineNanoTime();
    } else {
      throw new AssertionError();
    }

    // Insert the node in sorted order.
    long remainingNanos = node.timeoutAt - now;
    // Comparisons use offsets from now rather than raw nanoTime values, so they stay correct if
    // nanoTime wraps.
    for (AsyncTimeout prev = head; true; prev = prev.next) {
      if (prev.next == null || remainingNanos < prev.next.timeoutAt - now) {
        node.next = prev.next;
        prev.next = node;
        if (prev == head) {
          AsyncTimeout.class.notify(); // Wake up the watchdog when inserting at the front.
        }
        break;
      }
    }
  }

  /** Returns true if the timeout occurred. */
  public final boolean cancel() {
    if (!inQueue) return false;
    // Cleared before unlinking, so a later enter is allowed even when the timeout already fired.
    inQueue = false;
    return cancelScheduledTimeout(this);
  }

  /** Returns true if the timeout occurred. */
  private static synchronized boolean cancelScheduledTimeout(AsyncTimeout node) {
    // Remove the node from the linked list.
    for (AsyncTimeout prev = head; prev != null; prev = prev.next) {
      if (prev.next == node) {
        prev.next = node.next;
        node.next = null;
        // Still linked means the watchdog had not yet removed it, so no timeout occurred.
        return false;
      }
    }

    // The node wasn't found in the linked list: it must have timed out!
    return true;
  }

  /**
   * Throws an IOException if {@code throwOnTimeout} is {@code true} and a timeout occurred. See
   * {@link #newTimeoutException(java.io.IOException)} for the type of exception thrown.
   */
  public final void exit(boolean throwOnTimeout) throws IOException {
    // Always called, even after failure, so the node never stays queued after the operation.
    boolean timedOut = cancel();
    if (timedOut && throwOnTimeout) {
      throw newTimeoutException(null /* cause */);
    }
  }

  /**
   * Returns either {@code cause} or an IOException that's caused by {@code cause} if a timeout
   * occurred. See {@link #newTimeoutException(java.io.IOException)} for the type of exception
   * returned.
   */
  public final IOException exitCause(IOException cause) {
    // The operation's own exception is returned unchanged unless the timeout fired, in which case
    // it becomes the cause.
    if (!cancel()) return cause;
    return newTimeoutException(cause);
  }

  /**
   * Returns an {@link IOException} to represent a timeout. By default this method returns {@link
   * java.io.InterruptedIOException}. If {@code cause} is non-null it
   * will be set as the cause of the returned exception.
   */
  public IOException newTimeoutException(IOException cause) {
    InterruptedIOException e = new InterruptedIOException("timeout");
    if (cause != null) {
      e.initCause(cause);
    }
    return e;
  }

  /** Invoked by the watchdog thread when the time between calls to {@link #enter()}
   * and {@link #exit(boolean)} has exceeded the timeout. */
  public void timedOut() {
  }

  /**
   * Waits on the queue when it is empty and removes the head when its timeout elapses. The
   * watchdog is started on demand by {@link #enter()} and exits once the queue has stayed empty
   * for the idle timeout.
   */
  public static final class Watchdog extends Thread {
    public Watchdog() {
      super("Okio Watchdog");
      // Daemon, so an idle watchdog never keeps the JVM alive.
      setDaemon(true);
    }

    @Override
    public final void run() {
      while (true) {
        try {
          AsyncTimeout timedOut;
          synchronized (AsyncTimeout.class) {
            // awaitTimeout waits on this monitor, so it must run inside this block.
            timedOut = awaitTimeout();
            // Nothing has timed out yet; wait again.
            if (timedOut == null) continue;
            // The queue stayed empty: stop this watchdog, a new one starts on the next enter().
            if (timedOut == head) {
              head = null;
              return;
            }
          }
          // Called outside the lock, so a slow override does not stall scheduling or cancelling.
          timedOut.timedOut();
        } catch (InterruptedException ignored) {
        }
      }
    }
  }

  /**
   * Removes and returns the node at the head of the list, waiting for it to time out if necessary.
   * This returns {@link #head} if there was no node at the head of the list when starting, and
   * there continues to be no node after waiting {@code IDLE_TIMEOUT_NANOS}. It returns null if a
   * new node was inserted while waiting. Otherwise this returns the timed out node.
   */
  public static AsyncTimeout awaitTimeout() throws InterruptedException {
    // Get the next eligible node.
    AsyncTimeout node = head.next;

    // The queue is empty. Wait until either something is enqueued or the idle timeout elapses.
    if (node == null) {
      long startNanos = System.nanoTime();
      // Wakes early when scheduleTimeout inserts at the front and notifies.
      AsyncTimeout.class.wait(IDLE_TIMEOUT_MILLIS);
      // Both checks are needed: a wait can end early or spuriously while the queue is still empty.
      return head.next == null && (System.nanoTime() - startNanos) >= IDLE_TIMEOUT_NANOS
          ? head  // The idle timeout elapsed.
          : null; // The situation has changed.
    }

    long waitNanos = node.timeoutAt - System.nanoTime();

    // The head of the queue hasn't timed out yet. Await that.
    if (waitNanos > 0) {
      // Waiting is made complicated by the fact that we work in nanoseconds,
      // but the API wants (millis, nanos) in two arguments.
      long millis = waitNanos / 1_000_000L;
      // Example: 2_500_000 ns gives millis 2 and nanos 500_000; nanos stays below 1_000_000, so
      // the int cast fits.
      long nanos = waitNanos - (millis * 1_000_000L);
      AsyncTimeout.class.wait(millis, (int)nanos);
      // Returning null makes the caller loop and re-read the head, which may have changed during
      // the wait.
      return null;
    }

    // The head of the queue has timed out. Remove it.
    head.next = node.next;
    // Unlinked here, so a later cancel finds it missing and reports the timeout.
    node.next = null;
    return node;
  }
}
