/*
 * Lists reward catalogues in a RecyclerView whose layout and adapter follow the CampaignSettings
 * passed in the arguments. onAttach builds the presenter, onCreate reads the settings,
 * onCreateView picks a refreshable layout for vertical orientation, and onViewCreated wires up the
 * list and starts loadCatalogues. The presenter answers through showLoading, showCatalogues or
 * showError. Tapping an item opens the content activity, and swipe-to-refresh, when enabled
 * remotely, clears the cached entry before reloading.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import loyalty.reward.ui.CatalogueAdapter;

import base.BaseFragment;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentActivity;


import views.CategoryView;

import network.ApiException;

import app.news.presenter.ContentPresenter;

import loyalty.reward.CampaignSettings;
import loyalty.reward.Reward;
import loyalty.reward.RewardRepository;
import loyalty.reward.RewardRepositoryProvider;

import java.util.List;

public class RewardCatalogueListingFragment extends BaseFragment implements CategoryView {
    public CampaignSettings configuration;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public RecyclerView catalogueList;
    public SwipeRefreshLayout refreshLayout;
    public CatalogueAdapter adapter;
    public ContentPresenter listingPresenter;
    public List<Reward> catalogues;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only the vertical layout has a SwipeRefreshLayout; for other orientations refreshLayout
        // stays null and the refresh setup is skipped.
        if (configuration.orientation.equals(CampaignSettings.Orientation.VERTICAL)) {
            view = inflater.inflate(R.layout.loyalty_reward_fragment_catalogue_listing_refreshable, container, false);
            refreshLayout = view.findViewById(R.id.vRewardCatalogueListingSwipeRefreshLayout);
        } else {
            view = inflater.inflate(R.layout.loyalty_reward_fragment_catalogue_listing, container, false);
        }
        alertView = view.findViewById(R.id.vAlertView);
        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        catalogueList = view.findViewById(R.id.vCatalogueList);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (catalogueList != null) {
            RecyclerView.LayoutManager manager;
            if (configuration.displayMode == CampaignSettings.DisplayMode.GRID) {
                // A grid shows 3 columns on tablets and 2 otherwise; a list scrolls in the
                // configured orientation.
                manager = new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.isTablet) ? 3 : 2);
            } else {
                manager = new LinearLayoutManager(requireActivity(), configuration.orientation == CampaignSettings.Orientation.VERTICAL
                        ? RecyclerView.VERTICAL
                        : RecyclerView.HORIZONTAL, false);
            }
            catalogueList.setLayoutManager(manager);
            // Grid display gets the grid adapter and a horizontal list without descriptions gets
            // the simplified adapter; every other case, such as a vertical list, gets the base
            // adapter.
            adapter = configuration.displayMode == CampaignSettings.DisplayMode.GRID
                    ? new GridCatalogueAdapter(configuration)
                    : configuration.orientation == CampaignSettings.Orientation.HORIZONTAL && !configuration.showDescription
                    ? new SimplifiedCatalogueAdapter(configuration)
                    : new CatalogueAdapter(configuration);
            catalogueList.setAdapter(adapter);
            // Each tap dispatches the remote event with the tapped reward before opening its
            // detail screen.
            adapter.listener = catalogue -> {
                RemoteConfig.dispatchEvent("loyalty:reward:catalogueListing:listItem-clicked", catalogue);
                openCatalogue(catalogue);
            };
            adapter.viewAllListener = new CatalogueFragmentViewAllListener(this);
        }
        if (refreshLayout != null) {
            if (RemoteConfig.getConfigOrDefault(":loyalty:reward:catalogueListingsSwipeToRefresh-enabled", Boolean.FALSE)) {
                refreshLayout.setEnabled(true);
                // The refresh spinner is stopped at once rather than tied to the reload.
                refreshLayout.setOnRefreshListener(() -> {
                    refreshLayout.setRefreshing(false);
                    refreshCatalogues();
                });
            } else {
                refreshLayout.setEnabled(false);
            }
        }
        loadCatalogues();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is built in onAttach, so it exists to be disposed here.
        listingPresenter.dispose();
    }

    @Override
    public void showLoading() {
        // Hides the list and clears the alert while the spinner shows.
        catalogueList.setVisibility(View.GONE);
        alertView.hide();
        loadingIcon.show();
    }

    @Override
    public void showCatalogues(List<Reward> catalogues) {
        loadingIcon.hide();
        alertView.hide();
        catalogueList.setVisibility(View.VISIBLE);
        adapter.setItems(catalogues);
        this.catalogues = catalogues;
        // An empty result still shows the list, with the no-content message added in the alert
        // view.
        if (adapter.getItemCount() == 0) {
            alertView.showMessage(getString(R.string.loyalty_reward_catalogue_noContent));
        }
    }

    @Override
    public void showError(Throwable throwable) {
        loadingIcon.hide();
        catalogueList.setVisibility(View.GONE);
        // An ApiException, also raised by loadCatalogues when signed out, offers sign-in through
        // the navigator from this fragment; other errors offer a retry.
        if (throwable instanceof ApiException) {
            alertView.showWithAction(throwable.getMessage(),
                    getString(R.string.general_signIn),
                    view -> RemoteConfig.navigator.openAuthGatewayFromFragment(RewardCatalogueListingFragment.this));
        } else {
            alertView.showWithAction(throwable.getMessage(),
                    getString(R.string.general_retry),
                    view -> loadCatalogues());
        }
    }

    @Override
    public void onRetry() {
        loadCatalogues();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach, before onCreate and onViewCreated, so loadCatalogues can rely on it.
        listingPresenter = new ContentPresenter(null, null, this, RewardRepositoryProvider.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings come from the parcelable under "arlc"; missing arguments or settings fail
        // at once because every later step reads configuration.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration");
        } else {
            configuration = getArguments().getParcelable("arlc");
            if (configuration == null) {
                throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration");
            }
        }
    }

    public void loadCatalogues() {
        if (!isLoggedIn()) {
            showError(new ApiException());
        } else {
            // A missing or empty option key loads the default category with the session token;
            // otherwise the page for that key is loaded.
            if (configuration.option == null || configuration.option.key == null
                    || configuration.option.key.isEmpty()) {
                listingPresenter.loadCategory(getSession().getToken());
            } else {
                listingPresenter.loadCategoryPage(getSession().getToken(), configuration.option.key);
            }
        }
    }

    /**
     * Overwrites the rewardCache entry with null, under "default" when there is no option key or
     * under the key itself, and then reloads.
     */
    public final void refreshCatalogues() {
        if (listingPresenter != null) {
            if (configuration.option == null || configuration.option.key == null
                    || configuration.option.key.isEmpty()) {
                ((RewardRepository) listingPresenter.repository).rewardCache.put("default", null);
            } else {
                ((RewardRepository) listingPresenter.repository).rewardCache.put(
                        configuration.option.key != null ? configuration.option.key : "default",
                        null);
            }
        }
        loadCatalogues();
    }

    public void openCatalogue(Reward catalogue) {
        // Opens the detail screen by passing the reward object itself rather than an id.
        RewardCatalogueContentActivity.start(requireActivity(), catalogue);
    }
}
