/*
 * Draws a stamp card as a ring around HomeFragment's center point view once the circle layout has
 * been measured. Dividers and stamp icons alternate around 360 degrees, each circle-constrained at
 * the same radius. Stamps up to filledCount get the enabled icon and the rest the disabled one.
 * The listener removes itself on its first call, so the views are added once.
 */
package app.screens;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvaren.R;

public final class StampLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment fragment;
    /**
     * Number of stamps; the ring has twice as many slots, one divider and one stamp per segment.
     */
    public final int segmentCount;
    /**
     * Count of stamps drawn as enabled, starting from the first stamp slot; values above
     * segmentCount enable every stamp.
     */
    public final int filledCount;

    @Override
    public final void onGlobalLayout() {
        // clear on global layout listener
        fragment.circleConstraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // populate layout
        final int size = (segmentCount * 2);
        // With segmentCount 5, size is 10 and slots are 36 degrees apart: dividers at 0, 72, 144
        // and so on, stamps at 36, 108, 180 and so on.
        final float angleIncrement = 360f / size;
        // Measured width is valid because this runs after layout; dividing by 2.35 keeps items
        // inside the edge, so a width of 470 px gives a radius of 200.
        final int radius = (int) (fragment.circleConstraintLayout.getMeasuredWidth() / 2.35);
        for (int i = 0; i < size; i++) {
            // Even slots get dividers, odd slots get stamps.
            if (i % 2 == 0) {
                // add divider
                View v = new View(fragment.requireContext());
                v.setBackgroundColor(fragment.requireContext().getColor(R.color.colorCampaignDivider));
                float angle = i * angleIncrement;
                // Rotating by the slot angle lines each divider up along its radius.
                v.setRotation(angle);

                // create param
                int dividerWidth = (int) (3 * fragment.requireContext().getResources().getDisplayMetrics().density);
                // 3 dp by 30 dp converted to pixels; at density 2.0 that is 6 by 60 px.
                int dividerHeight = (int) (30 * fragment.requireContext().getResources().getDisplayMetrics().density);
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(dividerWidth, dividerHeight);

                // A circle constraint places the view at this radius and angle from centerPoint,
                // with 0 degrees at the top and angles running clockwise.
                lp.circleRadius = radius;
                lp.circleConstraint = fragment.centerPoint.getId();
                lp.circleAngle = angle;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                v.setLayoutParams(lp);
                fragment.circleConstraintLayout.addView(v);
            } else {
                // add stamp
                ImageView iv = new ImageView(fragment.requireContext());

                // sets stamp
                if ((i + 1) / 2 <= filledCount) {
                    // (i + 1) / 2 is the 1-based stamp number: slot 1 is stamp 1 and slot 3 is
                    // stamp 2, so with filledCount 2 both are enabled and slot 5 is not.
                    iv.setImageResource(R.drawable.ic_stamp_enabled);
                } else {
                    iv.setImageResource(R.drawable.ic_stamp_disabled);
                }

                // create param
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT);
                lp.circleRadius = radius;
                lp.circleConstraint = fragment.centerPoint.getId();
                // Odd slot angles place each stamp midway between its two neighbouring dividers.
                lp.circleAngle = i * angleIncrement;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                iv.setLayoutParams(lp);

                fragment.circleConstraintLayout.addView(iv);
            }
        }
    }

    /**
     * The values are kept until the layout pass fires; the fragment must still be attached then,
     * because requireContext is called.
     */
    public StampLayoutListener(HomeFragment fragment, int segmentCount, int filledCount) {
        this.fragment = fragment;
        this.segmentCount = segmentCount;
        this.filledCount = filledCount;
    }
}
