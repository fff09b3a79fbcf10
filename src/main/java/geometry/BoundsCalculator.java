/*
 * Abstract base with two hooks: a float measured from two Sizes, and a Rect built from two Sizes.
 */
package geometry;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

public abstract class BoundsCalculator {

    public abstract float measureDistance(Size square, Size rectangle);
    public abstract Rect computeBounds(Size area, Size center);
}
