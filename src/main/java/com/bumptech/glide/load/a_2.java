package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import recycle.ByteArrayPool;
import stream.PooledBufferedInputStream;

/**
 * Reads the image type from the file behind the rewinder, through a pooled buffered stream.
 */
public final class a_2 implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ByteArrayPool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, ByteArrayPool pool) {
        a = rewinder;
        b = pool;
    }

    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream inputStream = null;
        try {
            // The rewinder is called before opening the stream and again in finally, so that
            // second call runs even when the parser throws.
            inputStream = new PooledBufferedInputStream(new FileInputStream(a.a().getFileDescriptor()), b);
            return imageHeaderParser.getType(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    // A close failure is swallowed so that it cannot replace the parser's result
                    // or exception.
                    inputStream.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            // Rewind the descriptor for the next reader
            a.a();
        }
    }
}
