package com.obtevia.loyalty2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose one side follows the other: with the width dominant (0) the height is the
 * measured width times the aspect ratio; with the height dominant (1) the width is the measured
 * height times the ratio. With the ratio disabled it measures like a plain image view.
 */
public class AspectRatioImageView extends AppCompatImageView {
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    public float aspectRatio = 1.0F;
    public boolean aspectRatioEnabled = true;
    public int dominantMeasurement = MEASUREMENT_WIDTH;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The plain measurement runs first; its dominant side is what the other side is derived
        // from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width;
        int height;
        // Any value other than MEASUREMENT_HEIGHT counts as width-dominant.
        if (dominantMeasurement == MEASUREMENT_HEIGHT) {
            height = getMeasuredHeight();
            // E.g. a measured height of 400 with ratio 0.75 gives a width of 300; the cast
            // truncates.
            width = (int) (height * aspectRatio);
        } else {
            width = getMeasuredWidth();
            // E.g. a width of 300 with ratio 1.5 gives a height of 450, whatever the height spec
            // allowed.
            height = (int) (width * aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // A disabled ratio does not affect the measured size, so no new layout is needed.
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}
