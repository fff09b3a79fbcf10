/*
 * Wraps a sink so each write, flush and close runs under an AsyncTimeout, entering before the call
 * and exiting after it. Writes are cut into chunks on segment boundaries, each with its own
 * timeout window. A fired timeout surfaces as the exception from the timeout, with any IOException
 * from the sink attached as its cause. Checked IOExceptions are rethrown unchecked through
 * sneakyThrow.
 */
package io;

import java.io.IOException;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

public final class AsyncTimeoutSink implements Sink {

  public final Sink sink;
  public final AsyncTimeout timeout;

  public AsyncTimeoutSink(AsyncTimeout timeout, Sink sink) {
    this.timeout = timeout;
    this.sink = sink;
  }

  @Override
  public void write(Buffer source, long byteCount) {
    try {
      // Rejects a negative count or one larger than the buffer holds, e.g. byteCount 10 on a
      // 4-byte buffer.
      if (byteCount < 0 || byteCount > source.size()) {
        throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=0 byteCount=%s", source.size(), byteCount));
      }

      while (byteCount > 0L) {
        // Count how many bytes to write. This loop guarantees we split on a segment boundary.
        long toWrite = 0L;
        try (Buffer.UnsafeCursor s = source.readUnsafe()) {
          // Adds whole segment sizes until at least 65536 bytes or the remaining count is reached;
          // segments of 8192 bytes with byteCount 100000 give toWrite 65536 after eight segments,
          // leaving 34464 for the next pass.
          for (int segmentSize = s.next(); toWrite < 65536L; segmentSize = s.next()) {
            toWrite += segmentSize;
            if (toWrite >= byteCount) {
              toWrite = byteCount;
              break;
            }
          }
        }

        // Emit one write. Only this section is subject to the timeout.
        boolean throwOnTimeout = false;
        timeout.enter();
        try {
          sink.write(source, toWrite);
          byteCount -= toWrite;
          // Set only after the write returns, so exit throws for a timeout only when the write
          // itself succeeded.
          throwOnTimeout = true;
        } catch (Exception e) {
          // exitCause cancels the timeout and, if it fired, wraps the sink's exception as its
          // cause; the exit in finally then finds nothing queued and does not throw again.
          if (e instanceof IOException) throw timeout.exitCause((IOException) e);
          throw e;
        } finally {
          timeout.exit(throwOnTimeout);
        }
      }
    } catch (IOException e) {
      // Write here declares no checked exceptions, so the IOException leaves unchanged but
      // undeclared.
      throw sneakyThrow(e);
    }
  }

  @Override public void flush() {
    try {
      boolean throwOnTimeout = false;
      timeout.enter();
      try {
        sink.flush();
        throwOnTimeout = true;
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

  @Override public void close() {
    try {
      boolean throwOnTimeout = false;
      timeout.enter();
      try {
        sink.close();
        throwOnTimeout = true;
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

  @Override public Timeout timeout() {
    return timeout;
  }

  @Override public String toString() {
    return "AsyncTimeout.sink(" + sink + ")";
  }

  /** Rethrows a checked exception from a method that does not declare it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original exception is thrown as is; the RuntimeException
    // return type only lets callers write throw.
    throw (T) thrown;
  }
}
