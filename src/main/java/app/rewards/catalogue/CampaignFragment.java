/*
 * Shows one filtered list of campaigns. onAttach creates the presenter and reads the filter
 * parcel, which must happen before any load. onCreateView picks a refreshable or non-refreshable
 * layout from a remote-config flag, and onViewCreated binds the views and wires pull-to-refresh
 * under the same flag. onStart starts a load and installs a fresh adapter. The NewsListView
 * methods switch between the spinner, the list and an alert that offers sign-in or retry.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.news.presenter.ContentPresenter;

import base.BaseFragment;

import loyalty.reward.Campaign;
import loyalty.reward.CampaignFilter;
import loyalty.reward.RewardRepository;
import loyalty.reward.RewardRepositoryProvider;
import loyalty.reward.ui.CampaignListAdapter;

import views.NewsListView;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import network.ApiException;

import java.util.List;

public class CampaignFragment extends BaseFragment implements NewsListView {
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public CampaignListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * Read from the arguments in onAttach; its joiningMission, campaignType and status fields
     * select the presenter query and also form the cache key cleared on refresh.
     */
    public CampaignFilter listingConfig;
    public ContentPresenter presenter;
    public CampaignFragment() { }

    /**
     * Without a login, this reports an ApiException, so showCampaignError offers sign-in rather
     * than retry; otherwise it queries with the session token and the three filter fields.
     */
    public final void loadCampaigns() {
        if (!isLoggedIn()) {
            showCampaignError(new ApiException());
            return;
        }
        presenter.loadFilteredNews(getSession().getToken(), listingConfig.joiningMission, listingConfig.campaignType, listingConfig.status);
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.vSwipeRefreshLayout);
        alertView = (AlertView)view.findViewById(R.id.vAlertView);
        loadingIcon = (ContentLoadingProgressBar)view.findViewById(R.id.vLoadingIcon);
        recyclerView = (RecyclerView)view.findViewById(R.id.vCampaignList);
        // requireActivity throws IllegalStateException if the fragment is not attached, before the
        // layout manager is built.
        requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // findViewById returns null when the inflated layout lacks this view, so the refresh setup
        // is guarded.
        if (swipeRefresh != null) {
            // Reads the same key with the same false default that onCreateView used to choose the
            // layout.
            final Boolean swipeRefreshVal = RemoteConfig.getConfigOrDefault(refreshable_key, Boolean.FALSE);
            if (swipeRefreshVal.booleanValue()) {
                swipeRefresh.setEnabled(true);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull indicator is stopped at once, and any further progress display
                        // comes from the view callbacks.
                        swipeRefresh.setRefreshing(false);
                        if (presenter != null) {
                            // Drop the cached listing so the reload fetches fresh data
                            RewardRepository repository = (RewardRepository) presenter.repository;
                            // The key is built from the same three filter fields, in the same
                            // order, that loadCampaigns passes; the cast assumes the presenter
                            // holds a RewardRepository.
                            String key = repository.cacheKey(listingConfig.joiningMission, listingConfig.campaignType, listingConfig.status);
                            repository.campaignCache.put(key, null);
                            loadCampaigns();
                        }
                    }
                });
                // Returning here skips the disable step that follows.
                return;
            }
            swipeRefresh.setEnabled(false);
        }
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // The load starts before the adapter is created, and a new adapter is installed on every
        // start, so items from an earlier start are not kept.
        loadCampaigns();
        if (recyclerView != null) {
            adapter = new CampaignListAdapter(listingConfig);
            recyclerView.setAdapter(adapter);
        }
        adapter.clickListener = new CampaignFragmentListener(this);
    }
    
    @Override
    public final void onDetach() {
        super.onDetach();
        // Pairs with the presenter created in onAttach; each new attach builds a new presenter.
        presenter.dispose();
    }

    public final void onRetry() {
        loadCampaigns();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        // The flag defaults to false, so the non-refreshable layout is used when no value is
        // configured.
        if (RemoteConfig.getConfigOrDefault(refreshable_key, Boolean.FALSE).booleanValue()) {
            view = inflater.inflate(R.layout.loyalty_reward_fragment_campaign_listing, container, false);
        } else {
            view = inflater.inflate(R.layout.loyalty_reward_fragment_campaign_listing_non_refreshable, container, false);
        }
        return view;
    }

    /**
     * The null checks cover calls made before onViewCreated has bound the views.
     */
    @Override
    public final void showCampaignLoading() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.hide();
        }
        if (loadingIcon != null) {
            loadingIcon.show();
        }
    }

    @Override
    public final void showCampaigns(final List<Campaign> campaigns) {
        if (loadingIcon != null) {
            loadingIcon.hide();
        }
        if (alertView != null) {
            alertView.hide();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The list is replaced rather than appended to, and a null list is treated as empty.
        adapter.items.clear();
        if (campaigns != null) {
            adapter.items.addAll(campaigns);
        }
        adapter.notifyDataSetChanged();
        // For an empty result the list stays visible but holds no rows, and the alert shows the
        // no-content message.
        if (adapter.getItemCount() == 0 && alertView != null) {
            alertView.showMessage(getString(R.string.loyalty_reward_campaign_noContent));
        }
    }

    @Override
    public final void showCampaignError(final Throwable throwable) {
        if (loadingIcon != null) {
            loadingIcon.hide();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (alertView != null) {
            // An ApiException, the same type loadCampaigns raises when logged out, offers sign-in
            // through the auth gateway; any other error offers retry, which reruns loadCampaigns.
            if (throwable instanceof ApiException) {
                alertView.showWithAction(throwable.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        RemoteConfig.navigator.openAuthGatewayFromFragment(CampaignFragment.this);
                    }
                });
            } else {
                alertView.showWithAction(throwable.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        loadCampaigns();
                    }
                });
            }
        }
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // A presenter is built on each attach with this fragment as its list view and the
        // repository from RewardRepositoryProvider.getInstance().
        presenter = new ContentPresenter(null, this, null, RewardRepositoryProvider.getInstance());
        final Bundle configuration = getArguments();
        // A missing bundle or a missing parcel both throw IllegalArgumentException, so
        // misconfiguration fails at attach time rather than at load time.
        if (configuration == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCampaignListingConfiguration");
        }
        listingConfig = configuration.getParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION");
        if (listingConfig == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCampaignListingConfiguration");
        }
    }

    /**
     * The remote-config key that turns both the refreshable layout and pull-to-refresh on.
     */
    private static final String refreshable_key = ":loyalty:reward:campaignListingsSwipeToRefresh-enabled";
}
