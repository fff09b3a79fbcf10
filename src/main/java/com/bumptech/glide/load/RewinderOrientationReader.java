/*
 * Reads one parser's orientation from a file descriptor. It rewinds the descriptor, opens a new
 * FileInputStream on it behind a pooled buffer and lets the parser read. It then closes the stream
 * and rewinds again, so the next parser in ImageHeaderParsing's loop starts at the file's
 * beginning.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class RewinderOrientationReader implements ImageHeaderParsing.OrientationReader {
    public final ParcelFileDescriptorRewinder rewinder;
    public final ArrayPool arrayPool;

    public RewinderOrientationReader(ParcelFileDescriptorRewinder rewinder, ArrayPool pool) {
        this.rewinder = rewinder;
        this.arrayPool = pool;
    }

    public final int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException {
        RecyclableBufferedInputStream inputStream = null;
        try {
            inputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
            return imageHeaderParser.getOrientation(inputStream, arrayPool);
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is swallowed so that it cannot replace the parser's result
                    // or exception, and the rewind below still runs.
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
