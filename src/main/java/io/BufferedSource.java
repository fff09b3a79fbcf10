/*
 * Declares a source backed by a buffer, with reads of bytes, fixed-size integers, strings, lines
 * and hex numbers, plus exhaustion and prefix checks, skipping, and InputStream and NIO channel
 * adapters. Only require declares EOFException.
 */
package io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    String readUtf8(long byteCount);

    void require(long byteCount) throws EOFException;

    long readAll(Sink sink);

    long readHexadecimalUnsignedLong();

    String readString(Charset charset);

    InputStream inputStream();

    ByteString readByteString(long byteCount);

    byte readByte();

    int readInt();

    short readShort();

    void skip(long byteCount);

    String readUtf8LineStrict();

    boolean rangeEquals(ByteString bytes);
}
