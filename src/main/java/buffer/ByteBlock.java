package buffer;

/**
 * One row of module bytes of a PDF417 symbol (ZXing's pdf417 BarcodeRow, which ZXing keeps
 * package-private).
 */
public final class ByteBlock {
    public final byte[] data;

    public ByteBlock(int width) {
        // One byte per module, each zero until set.
        data = new byte[width];
    }
}
