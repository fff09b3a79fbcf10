package app.news;

import com.google.android.material.tabs.TabLayout;

public final class PopupTabConfigurator implements com.google.android.material.tabs.c_2.b_2 {

    @Override
    public final void a(final TabLayout.f_2 tab, final int position) {
        //No-Op
    }
}
