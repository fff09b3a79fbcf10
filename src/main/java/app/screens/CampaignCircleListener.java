/*
 * Turns the campaign area into nested circles sized from the outer card's measured width, loads
 * the campaign image into the centre, and lights one of four reward overlays based on the stamp
 * count. HomeFragment.showCampaigns registers it on circleCardView, so it runs after layout, when
 * getMeasuredWidth() is known.
 */
package app.screens;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CampaignCircleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeFragment home;
    public final String imageUrl;
    /**
     * Current stamp count from the campaign's first tier; it picks which overlay is cleared.
     */
    public final int position;

    public CampaignCircleListener(HomeFragment home, String imageUrl, int position) {
        this.home = home;
        this.imageUrl = imageUrl;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before anything else because setLayoutParams below requests a new layout; a
        // listener that stayed registered would fire again on each pass.
        home.circleCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // A square of side equal to the measured width, with radius half of it, gives a circle;
        // for example width 300 gives 300 x 300 and radius 150.
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(
                home.circleCardView.getMeasuredWidth(),
                home.circleCardView.getMeasuredWidth()
        );
        params.gravity = Gravity.CENTER;
        home.circleCardView.setLayoutParams(params);
        // Integer division happens before the float conversion, so an odd width such as 301 gives
        // radius 150.
        home.circleCardView.setRadius(home.circleCardView.getMeasuredWidth() / 2);

        // configure the inner circle
        int innerSize = (int) (home.circleCardView.getMeasuredWidth() * 0.7);
        home.outerCircleCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ConstraintLayout.LayoutParams clLayoutParams =
                new ConstraintLayout.LayoutParams(
                        innerSize,
                        innerSize
                );

        // Constraining all four sides to the parent centres the inner card inside its
        // ConstraintLayout.
        clLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        clLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        clLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        clLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        home.outerCircleCardView.setLayoutParams(clLayoutParams);

        home.outerCircleCardView.setRadius(innerSize / 2);

        // The image is 58% of the outer width, so 300 gives 174, which is smaller than the 210
        // inner circle.
        int imageSize = (int) (home.circleCardView.getMeasuredWidth() * .58);
        FrameLayout.LayoutParams frameLayoutParams
                = new FrameLayout.LayoutParams(
                imageSize, imageSize
        );
        frameLayoutParams.gravity = Gravity.CENTER;
        home.campaignImageView.setLayoutParams(frameLayoutParams);
        // requireContext() throws if the fragment is no longer attached when layout completes.
        com.bumptech.glide.Glide.with(home.requireContext())
                .load(imageUrl)
                .into(home.campaignImageView);
        // Alpha 0 makes one overlay fully transparent, while the other three are dimmed to 0.7.
        // Counts 0–3 clear the first, 4–6 the second, 7–9 the third, and 10 or more the fourth.
        // For example, 5 stamps clears the second. A negative count falls to the else branch and
        // dims all four.
        if ((position >= 0)
                && (position <= 3)) {
            home.rewardOverlayFirst1.setAlpha(0.0f);
            home.rewardOverlayFirst2.setAlpha(0.7f);
            home.rewardOverlayFirst3.setAlpha(0.7f);
            home.rewardOverlayFirst4.setAlpha(0.7f);
        } else if ((position >= 4)
                && (position <= 6)) {
            home.rewardOverlayFirst1.setAlpha(0.7f);
            home.rewardOverlayFirst2.setAlpha(0.0f);
            home.rewardOverlayFirst3.setAlpha(0.7f);
            home.rewardOverlayFirst4.setAlpha(0.7f);
        } else if ((position >= 7)
                && (position <= 9)) {
            home.rewardOverlayFirst1.setAlpha(0.7f);
            home.rewardOverlayFirst2.setAlpha(0.7f);
            home.rewardOverlayFirst3.setAlpha(0.0f);
            home.rewardOverlayFirst4.setAlpha(0.7f);
        } else if (position >= 10) {
            home.rewardOverlayFirst1.setAlpha(0.7f);
            home.rewardOverlayFirst2.setAlpha(0.7f);
            home.rewardOverlayFirst3.setAlpha(0.7f);
            home.rewardOverlayFirst4.setAlpha(0.0f);
        } else {
            home.rewardOverlayFirst1.setAlpha(0.7f);
            home.rewardOverlayFirst2.setAlpha(0.7f);
            home.rewardOverlayFirst3.setAlpha(0.7f);
            home.rewardOverlayFirst4.setAlpha(0.7f);
        }
    }
}
