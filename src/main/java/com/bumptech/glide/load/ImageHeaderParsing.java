/*
 * Asks each ImageHeaderParser in list order for an image's orientation or type and returns the
 * first real answer. It returns -1 or ImageType.UNKNOWN when none gives one or when a stream or
 * buffer argument is null. The stream overloads mark the stream once and reset it after every
 * parser, so each parser starts at the same byte. The reader overloads leave opening and rewinding
 * to a Rewinder reader for each parser. An empty list yields the default at once.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParsing {

    /**
     * Marker interfaces with no methods; the reader overloads below cast them to the Rewinder
     * classes that do the reading.
     */
    public interface OrientationReader {
    }

    public interface TypeReader {
    }

    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        // A stream without mark support is wrapped in a RecyclableBufferedInputStream that takes
        // its buffer from byteArrayPool, so that reset works; the caller's stream is then read
        // through this wrapper.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        // The limit is 5242880 bytes, which is 5 * 1024 * 1024, so a parser may read up to 5 MiB
        // of header and the reset still returns to this mark.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int orientation = imageHeaderParser.getOrientation(inputStream, byteArrayPool);
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                // Runs whether the parser answers or throws, so the stream is back at the mark. An
                // exception still leaves this method, and the later parsers are not tried.
                inputStream.reset();
            }
        }
        return -1;
    }

    /**
     * The callback must be a RewinderOrientationReader, because any other OrientationReader fails the cast.
     */
    public static int getOrientation(List<ImageHeaderParser> list, OrientationReader callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            int parse = ((RewinderOrientationReader) callback).getOrientation(imageHeaderParser);
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    public static ImageType getType(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool byteArrayPool) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, byteArrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageType type = imageHeaderParser.getType(inputStream);
                if (type != ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * No mark or reset is done here; every parser is handed the same ByteBuffer object.
     */
    public static ImageType getType(List<ImageHeaderParser> list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageType type = list.get(i).getType(byteBuffer);
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }

    /**
     * The callback must be a RewinderTypeReader, because any other TypeReader fails the cast.
     */
    public static ImageType getType(List<ImageHeaderParser> list, TypeReader callback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            ImageType parse = ((RewinderTypeReader) callback).getType(imageHeaderParser);
            if (parse != ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageType.UNKNOWN;
    }
}
