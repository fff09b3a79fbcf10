package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import recycle.ByteArrayPool;
import stream.PooledBufferedInputStream;

/**
 * Reads image orientation from the file behind the rewinder, through a pooled buffered stream.
 */
public final class b_2 implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    public final ByteArrayPool b;

    public b_2(ParcelFileDescriptorRewinder rewinder, ByteArrayPool pool) {
        a = rewinder;
        b = pool;
    }

    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream inputStream = null;
        try {
            // The same pool buffers the stream and is handed to the parser for its own reads.
            inputStream = new PooledBufferedInputStream(new FileInputStream(a.a().getFileDescriptor()), b);
            return imageHeaderParser.getOrientation(inputStream, b);
        } finally {
            // The stream is closed and the rewinder called again even if getOrientation throws.
            if (inputStream != null) {
                try {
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
