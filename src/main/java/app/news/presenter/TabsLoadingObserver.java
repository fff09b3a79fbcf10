/*
 * Runs when the tab load subscribes. If tabsView is still set, it is cast to DealsFragment: the
 * content is hidden, the loading bar shown and the alert hidden. TabsObserver reverses the first
 * two when the options arrive.
 */
package app.news.presenter;

import android.view.View;

import app.screens.DealsFragment;
import app.functional.Consumer;
import views.TabsView;

public final class TabsLoadingObserver implements Consumer {
    public final ContentPresenter presenter;

    public TabsLoadingObserver(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object disposable) {
        TabsView tabsView = presenter.tabsView;
        if (tabsView != null) {
            DealsFragment fragment = (DealsFragment) tabsView;
            fragment.contentContainer.setVisibility(View.GONE);
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.alertView.hide();
        }
    }
}
