/*
 * Declares a sink with its own buffer whose write methods return the sink so calls chain, plus
 * emitting complete segments and flushing; it also acts as an NIO writable channel.
 */
package io;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    BufferedSink writeInt(int i);

    BufferedSink write(byte[] source);

    BufferedSink write(ByteString byteString);

    BufferedSink emitCompleteSegments();

    BufferedSink writeUtf8(String string);

    BufferedSink writeDecimalLong(long v);

    BufferedSink write(byte[] source, int offset, int byteCount);

    @Override
    void flush();

    BufferedSink writeHexadecimalUnsignedLong(long v);

    BufferedSink writeShort(int s);

    BufferedSink writeByte(int b);
}
