/*
 * Reads one parser's image type from a file descriptor. Each call rewinds the descriptor, wraps a
 * new FileInputStream on it in a pooled RecyclableBufferedInputStream and asks the parser for the
 * type. It then closes the stream and rewinds once more, leaving the file at its start for the
 * next parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class RewinderTypeReader implements ImageHeaderParsing.TypeReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public RewinderTypeReader(ParcelFileDescriptorRewinder rewinder, ArrayPool pool) {
        this.rewinder = rewinder;
        this.arrayPool = pool;
    }

    public final ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException {
        RecyclableBufferedInputStream inputStream = null;
        try {
            inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
            return imageHeaderParser.getType(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is swallowed so that it cannot replace the parser's answer
                    // or exception, and the final rewind still happens.
                    inputStream.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            // Rewind the descriptor for the next reader
            rewinder.rewindAndGet();
        }
    }
}
