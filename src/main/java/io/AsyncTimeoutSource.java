/*
 * Wraps a source so each read is timed by an AsyncTimeout, entering before the call and exiting
 * after it. A fired timeout becomes the exception from the timeout, with any IOException attached
 * as its cause. Checked exceptions from read are rethrown unchecked. Close is not timed but still
 * calls exit.
 */
package io;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

public final class AsyncTimeoutSource implements Source {

  public final Source source;
  public final AsyncTimeout timeout;

  public AsyncTimeoutSource(AsyncTimeout timeout, Source source) {
    this.timeout = timeout;
    this.source = source;
  }

  @Override
  public long read(Buffer sink, long byteCount) {
    try {
      boolean throwOnTimeout = false;
      timeout.enter();
      try {
        // Requests exactly byteCount bytes from the underlying source.
        long result = source.read(sink, byteCount);
        // The result, including -1 at the end of the source, is returned as is.
        throwOnTimeout = true;
        return result;
      } catch (Exception e) {
        if (e instanceof IOException) throw timeout.exitCause((IOException) e);
        throw e;
      } finally {
        timeout.exit(throwOnTimeout);
      }
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * No enter here, so unless a timed read is still in progress, exit finds nothing queued and
   * exitCause returns the close error unchanged.
   */
  @Override public void close() throws IOException {
    boolean throwOnTimeout = false;
    try {
      source.close();
      throwOnTimeout = true;
    } catch (IOException e) {
      throw timeout.exitCause(e);
    } finally {
      timeout.exit(throwOnTimeout);
    }
  }

  @Override public Timeout timeout() {
    return timeout;
  }

  @Override public String toString() {
    return "AsyncTimeout.source(" + source + ")";
  }

  /** Rethrows a checked exception from a method that does not declare it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
