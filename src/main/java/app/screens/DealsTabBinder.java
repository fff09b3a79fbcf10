/*
 * Names each tab from the option at the same position in the OptionSet, for use with a
 * TabLayoutMediator.
 */
package app.screens;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import loyalty.reward.OptionSet;

public final class DealsTabBinder implements TabLayoutMediator.TabConfigurationStrategy {

    public final OptionSet source;

    public DealsTabBinder(OptionSet source) {
        this.source = source;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // position must be a valid index into options.
        tab.setText(source.options.get(position).value);
    }
}
