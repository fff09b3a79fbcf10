package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Reads the image type from the file behind the rewinder, through a pooled buffered stream.
 */
public final class a_2 implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ArrayPool b;

    public a_2(ParcelFileDescriptorRewinder rewinder, ArrayPool pool) {
        a = rewinder;
        b = pool;
    }

    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        RecyclableBufferedInputStream inputStream = null;
        try {
            // The rewinder is called before opening the stream and again in finally, so that
            // second call runs even when the parser throws.
            inputStream = new RecyclableBufferedInputStream(new FileInputStream(a.rewindAndGet().getFileDescriptor()), b);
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
            a.rewindAndGet();
        }
    }
}
