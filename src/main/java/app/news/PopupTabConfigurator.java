package app.news;

import com.google.android.material.tabs.TabLayoutMediator;

import com.google.android.material.tabs.TabLayout;

public final class PopupTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

    @Override
    public final void a(final TabLayout.f_2 tab, final int position) {
        //No-Op
    }
}
