/*
 * Holds either a two-dimensional byte grid or, through the no-argument constructor, a sixteen-slot
 * Object array, and kind records which form was built. The cell accessors and the text rendering
 * in toString work only on the byte form, and they index rows by y and columns by x.
 */
package grid;

public final class Grid {

    // 0: byte grid of height rows by width columns, 1: plain object array
    public final int kind;

    /**
     * Holds a byte[][] when kind is 0 and an Object[] when kind is 1, so code that reads it must
     * check kind before casting.
     */
    public Object[] cells;
    public int width;
    public int height;

    public Grid() {
        this.kind = 1;
        this.cells = new Object[16];
    }

    public Grid(int width, int height) {
        this.kind = 0;
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final byte getCell(int x, int y) {
        return ((byte[][]) this.cells)[y][x];
    }

    /**
     * The int is narrowed to a byte, so values outside -128..127 wrap around; 300 is stored as 44.
     */
    public final void setCell(int x, int y, int value) {
        ((byte[][]) this.cells)[y][x] = (byte) value;
    }

    public final void setCellFlag(int x, int y, boolean on) {
        ((byte[][]) this.cells)[y][x] = (byte) (on ? 1 : 0);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                // Each cell becomes two characters: " 0", " 1", or two spaces for any other byte.
                // A 2x1 grid holding 1 and 5 prints " 1  " followed by a newline.
                StringBuilder builder = new StringBuilder(this.width * 2 * this.height + 2);
                byte[] row;
                for (int i = 0; i < this.height; i++) {
                    row = ((byte[][]) this.cells)[i];
                    for (int j = 0; j < this.width; j++) {
                        switch (row[j]) {
                            case 0:
                                builder.append(" 0");
                                break;
                            case 1:
                                builder.append(" 1");
                                break;
                            default:
                                builder.append("  ");
                                break;
                        }
                    }
                    builder.append('\n');
                }
                return builder.toString();
            default:
                return super.toString();
        }
    }
}
