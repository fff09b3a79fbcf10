/*
 * An immutable row and column pair that can be used as a hash key, with equality comparing both
 * fields.
 */
package app.detector;

public class GridPoint {
    public final int column;
    public final int row;

    public GridPoint(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof GridPoint)) {
            return false;
        }
        GridPoint other = (GridPoint) o;
        return this.row == other.row && this.column == other.column;
    }

    @Override
    public final int hashCode() {
        // XOR makes transposed points such as (2,5) and (5,2) collide, but equals still tells them
        // apart.
        return this.row ^ column;
    }

    @Override
    public final String toString() {
        return this.row + "(" + this.column + ")";
    }
}
