/*
 * Provides one shared HandlerScheduler bound to the main Looper. The nested holder builds it, and
 * its value is copied into mainThreadScheduler when this class is first initialized. mainThread
 * returns that same instance on every call.
 */
package scheduler.android;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import app.rx.util.ExceptionHelper;
import reactive.Scheduler;

public final class AndroidSchedulers {
  public static final HandlerScheduler mainThreadScheduler;

  static {
    HandlerScheduler scheduler;
    // Any failure, including a null scheduler, goes to ExceptionHelper.wrapOrThrow and the result
    // is thrown, so class initialization fails.
    try {
      scheduler = MainThreadHolder.mainScheduler;
      if (scheduler == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
    } catch (Throwable t) {
      throw ExceptionHelper.wrapOrThrow(t);
    }
    mainThreadScheduler = scheduler;
  }

  public static Scheduler mainThread() {
    HandlerScheduler scheduler = mainThreadScheduler;
    Objects.requireNonNull(scheduler, "scheduler == null");
    return scheduler;
  }

  public static final class MainThreadHolder {
    /**
     * A Handler on Looper.getMainLooper() posts work to the main thread whichever thread first
     * touches this class.
     */
    public static final HandlerScheduler mainScheduler =
        new HandlerScheduler(new Handler(Looper.getMainLooper()));
  }
}
