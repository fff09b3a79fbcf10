package app.codec;

import buffer.ByteBlock;

/** Rows of module data that can be expanded into a scaled byte matrix. */
public final class InterleavedBlocks {
    public final int columnUnit;
    public final int rowCount;
    public final ByteBlock[] buffers;
    public int currentIndex;

    public InterleavedBlocks(final int rows, final int columns) {
        buffers = new ByteBlock[rows];
        for (int i = 0, length = buffers.length; i < length; i++) {
            buffers[i] = new ByteBlock((columns + 4) * 17 + 1);
        }
        columnUnit = columns * 17;
        rowCount = rows;
        currentIndex = -1;
    }

    public ByteBlock getCurrent() {
        return buffers[currentIndex];
    }

    /** Expands each byte by the column and row factors; rows are written in reverse order. */
    public byte[][] expand(final int columnScale, final int rowScale) {
        final int rows = rowCount * rowScale;
        final int columns = columnUnit * columnScale;
        final byte[][] expandedData = new byte[rows][columns];
        final int allRows = rowCount * rowScale;
        for (int i = 0; i < allRows; i++) {
            final byte[] expandedRow = new byte[((byte[]) buffers[i / rowScale].data).length * columnScale];
            for (int j = 0; j < expandedRow.length; j++) {
                expandedRow[j] = ((byte[]) buffers[i / rowScale].data)[j / columnScale];
            }
            expandedData[allRows - i - 1] = expandedRow;
        }
        return expandedData;
    }
}
