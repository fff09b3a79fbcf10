/*
 * Feeds a fixed list of fragments to a ViewPager2 through the activity's fragment manager and
 * lifecycle, so the page count is the list size and each position yields its list entry.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class FragmentListAdapterAlt extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public FragmentListAdapterAlt(FragmentActivity activity, List<Fragment> fragments) {
        super(activity.getSupportFragmentManager(), activity.getLifecycle());
        this.fragments = fragments;
    }

    @Override
    public final int getItemCount() {
        return fragments.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns the instance held in the list, not a new fragment; a position outside 0 to size
        // minus one throws from List.get.
        return fragments.get(position);
    }
}
