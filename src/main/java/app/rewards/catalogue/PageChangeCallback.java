/*
 * A ViewPager2 page callback whose page-selection handler does nothing for any position.
 */
package app.rewards.catalogue;

import androidx.viewpager2.widget.ViewPager2;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
	@Override
	public void onPageSelected(final int position) {
		//intentionally empty
	}
}
