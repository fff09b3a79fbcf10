/*
 * Maps each bottom-bar selection on HomeActivity to the fragment shown in body_container, then
 * tells the activity which tab is now showing.
 */
package navigation;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;
import com.talvaren.R;
import com.talvaren.presentation.activity.HomeActivity;

/**
 * Switches home's tab fragment in body_container; the order item opens the order sheet instead
 * and leaves the current tab selected.
 */
public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
    public final HomeActivity activity;

    public BottomNavListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mNavOrder) {
            activity.menuDialog.show();
            // Returning false tells NavigationBarView not to mark the order item as selected, so
            // the highlighted tab stays the one that was showing.
            return false;
        }
        Fragment tab;
        if (id == R.id.mNavDeals) {
            tab = activity.tabState;
        } else if (id == R.id.mNavReward) {
            tab = activity.sessionHolder;
        } else if (id == R.id.mNavMore) {
            tab = activity.menuState;
        } else {
            // Any id not matched above, including the home item, falls back to homeFragment.
            tab = activity.homeFragment;
        }
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.body_container, tab, null).commit();
        activity.updateToolbarForTab(id);
        return true;
    }
}
