package geometry;

import android.graphics.Rect;

import shapes.Point;

public abstract class BoundsCalculator {

    public abstract float measureDistance(Point square, Point rectangle);
    public abstract Rect computeBounds(Point area, Point center);
}
