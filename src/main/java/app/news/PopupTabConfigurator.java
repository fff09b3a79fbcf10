/*
 * Tab strategy for the popup pager that leaves every tab as created, setting no text or icon.
 */
package app.news;

import com.google.android.material.tabs.TabLayoutMediator;

import com.google.android.material.tabs.TabLayout;

public final class PopupTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    @Override
    public final void onConfigureTab(final TabLayout.Tab tab, final int position) {
        //No-Op
    }
}
