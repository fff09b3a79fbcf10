/*
 * Builds the tab pages once the tag options arrive. tabsView is cast to DealsFragment and its
 * loading state is replaced by the content. One CatalogueFragment per Option is placed in a
 * ViewPager, whose tabs are bound by TabLayoutMediator. Errors go to the fragment's showError, and
 * both results and errors are dropped once the presenter's tabsView is null.
 */
package app.news.presenter;

import app.pager.FragmentListAdapterAlt;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayoutMediator;

import loyalty.reward.CampaignSettings;
import loyalty.reward.Option;
import loyalty.reward.OptionSet;
import app.screens.CatalogueFragment;
import app.screens.DealsFragment;
import app.screens.DealsTabBinder;
import rxobservers.DisposableSingleObserver;
import views.TabsView;

import java.util.ArrayList;

public final class TabsObserver extends DisposableSingleObserver {
    public final ContentPresenter presenter;

    public TabsObserver(ContentPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object value) {
        OptionSet optionSet = (OptionSet) value;
        TabsView tabsView = presenter.tabsView;
        if (tabsView != null) {
            DealsFragment fragment = (DealsFragment) tabsView;
            fragment.contentContainer.setVisibility(View.VISIBLE);
            fragment.loadingBar.setVisibility(View.GONE);
            fragment.alertView.hide();
            ArrayList<Fragment> pages = new ArrayList<>();
            // Pages follow the order of optionSet.options. Every page gets the same vertical grid
            // and point settings and differs only in its option. An empty option set gives an
            // adapter with no pages.
            for (Option option : optionSet.options) {
                CampaignSettings settings = new CampaignSettings(
                        CampaignSettings.Orientation.VERTICAL,
                        CampaignSettings.DisplayMode.GRID,
                        CampaignSettings.Currency.POINT,
                        option,
                        false,
                        false,
                        1.0F
                );
                Bundle bundle = new Bundle();
                bundle.putParcelable("arlc", settings);
                Fragment page = new CatalogueFragment();
                page.setArguments(bundle);
                pages.add(page);
            }
            FragmentListAdapterAlt adapter = new FragmentListAdapterAlt(fragment.requireActivity(), pages);
            // The adapter is set before TabLayoutMediator.attach below, which requires the
            // ViewPager to already have one.
            fragment.viewPager.setOffscreenPageLimit(1);
            fragment.viewPager.setAdapter(adapter);
            fragment.viewPager.setCurrentItem(0, true);
            // DealsTabBinder gets the same OptionSet, so tab positions line up with the pages
            // built above.
            new TabLayoutMediator(fragment.tabLayout, fragment.viewPager, new DealsTabBinder(optionSet)).attach();
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        TabsView tabsView = presenter.tabsView;
        if (tabsView != null) {
            ((DealsFragment) tabsView).showError(throwable);
        }
    }
}
