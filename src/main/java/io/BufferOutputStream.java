/*
 * Adapts a Buffer to OutputStream so stream writers append straight into it; single-byte writes
 * keep only the low eight bits, and flush and close do nothing.
 */
package io;

import java.io.OutputStream;

import okio.Buffer;

public final class BufferOutputStream extends OutputStream {

  public final Buffer buffer;

  public BufferOutputStream(Buffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public void write(int b) {
    buffer.writeByte((byte) b);
  }

  @Override
  public void write(byte[] data, int offset, int byteCount) {
    buffer.write(data, offset, byteCount);
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
  }

  @Override
  public String toString() {
    return buffer + ".outputStream()";
  }
}
