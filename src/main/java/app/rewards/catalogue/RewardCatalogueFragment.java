/*
 * Shows campaigns followed by rewards in a single list built from two adapters joined by a
 * ConcatAdapter. loadCatalogue resets a counter and starts two presenter loads. Each result or
 * error callback increments the counter and calls updateState, which keeps the spinner up until
 * exactly two reports have arrived. It then shows the first recorded error, an empty-content
 * message or the list. onAttach must supply both filter parcels before the view is created,
 * because the adapters are built from them.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.presenter.ContentPresenter;

import base.BaseFragment;

import loyalty.reward.Campaign;
import loyalty.reward.CampaignFilter;
import loyalty.reward.CampaignSettings;
import loyalty.reward.Reward;
import loyalty.reward.RewardRepository;
import loyalty.reward.ui.CampaignListAdapter;
import loyalty.reward.ui.CatalogueAdapter;

import listeners.CatalogueListener;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentActivity;

import network.ApiException;

import views.CategoryView;
import views.NewsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardCatalogueFragment extends BaseFragment implements NewsListView, CategoryView {
    /**
     * Counts load callbacks, both results and errors, since the last loadCatalogue; updateState
     * treats only a count of exactly 2 as done.
     */
    public final AtomicInteger completedLoads = new AtomicInteger(0);
    /**
     * Errors from the current round; only the first one is shown.
     */
    public final ArrayList<Throwable> loadErrors;
    public ContentPresenter presenter;
    public RecyclerView recyclerView;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public CampaignFilter listingConfig;
    public CampaignSettings campaignConfig;
    /**
     * Holds the Campaign items and is placed first in the ConcatAdapter.
     */
    public CampaignListAdapter catalogueAdapter;
    /**
     * Holds the Reward items and is placed second in the ConcatAdapter.
     */
    public CatalogueAdapter campaignAdapter;

    public RewardCatalogueFragment() {
        this.loadErrors = new ArrayList<>();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_campaign_catalogue_listing, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        alertView = (AlertView) view.findViewById(R.id.vAlertView);
        loadingIcon = (ContentLoadingProgressBar) view.findViewById(R.id.vLoadingIcon);
        recyclerView = (RecyclerView) view.findViewById(R.id.vCampaignCatalogueList);
        requireActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Both adapters read the parcels loaded in onAttach, which must already have run.
        catalogueAdapter = new CampaignListAdapter(listingConfig);
        campaignAdapter = new CatalogueAdapter(campaignConfig);
        recyclerView.setAdapter(new ConcatAdapter(catalogueAdapter, campaignAdapter));
        registerContentCardsClickListener();
    }

    private void registerContentCardsClickListener() {
        // Tapping a reward opens its content screen from the current context.
        campaignAdapter.listener = new CatalogueListener() {
            @Override
            public void onRewardSelected(final Reward reward) {
                RewardCatalogueContentActivity.start(requireContext(), reward);
            }
        };
    }
    
    public final void loadCatalogue() {
        if (!isLoggedIn()) {
            // Neither load runs, so count both as finished with a single error
            completedLoads.set(1);
            loadErrors.clear();
            showCampaignError(new ApiException());
            return;
        }
        // The counter is reset before either request, so callbacks from the new round count from
        // zero.
        completedLoads.set(0);
        presenter.loadFilteredNews(getSession().getToken(), listingConfig.joiningMission, listingConfig.campaignType, listingConfig.status);
        loadErrors.clear();
        presenter.loadCategory(getSession().getToken());
        // The count is below 2 unless both callbacks have already arrived, so this usually shows
        // the spinner and hides the list.
        updateState();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        loadCatalogue();
    }
    
    public final void updateState() {
        int loadEventCount = completedLoads.get();
        // Keep showing the loading state until both campaigns and rewards have reported back
        if (loadEventCount != 2) {
            recyclerView.setVisibility(View.GONE);
            loadingIcon.show();
            alertView.hide();
            return;
        }
        if (loadErrors.size() != 0) {
            // The list stays visible next to the alert, so any rows that did load remain on
            // screen.
            recyclerView.setVisibility(View.VISIBLE);
            loadingIcon.hide();
            Throwable error = loadErrors.get(0);
            // An ApiException offers sign-in; any other error offers retry, which reruns both
            // loads through loadCatalogue.
            if (error instanceof ApiException) {
                alertView.showWithAction(error.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RemoteConfig.navigator.openAuthGatewayFromFragment(RewardCatalogueFragment.this);
                    }
                });
            } else {
                alertView.showWithAction(error.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCatalogue();
                    }
                });
            }
        } else {
            // The ConcatAdapter count is the sum of both adapters, so the empty message appears
            // only when neither campaigns nor rewards arrived; requireNonNull throws if no adapter
            // was set in onViewCreated.
            if (Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() == 0) {
                alertView.showMessage(getString(R.string.loyalty_reward_noActiveContent));
                recyclerView.setVisibility(View.GONE);
                loadingIcon.hide();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                alertView.hide();
                loadingIcon.hide();
            }
        }
    }
    
    @Override
    public final void onDetach() {
        super.onDetach();
        // Releases the presenter created in onAttach.
        presenter.dispose();
    }

    @Override
    public final void onRetry() {
        loadCatalogue();
    }

    /**
     * Left empty because the loading display is driven by updateState from the counter.
     */
    @Override
    public final void showLoading() {
    }

    @Override
    public final void showError(Throwable e) {
        // Category errors share the error path, so they also count toward the two reports.
        showCampaignError(e);
    }

    @Override
    public final void showCampaignLoading() {
    }

    @Override
    public final void showCampaigns(final List<Campaign> items) {
        // A null list is treated as empty, and the load is still counted.
        catalogueAdapter.items.clear();
        if (items != null) {
            catalogueAdapter.items.addAll(items);
        }
        catalogueAdapter.notifyDataSetChanged();
        completedLoads.incrementAndGet();
        updateState();
    }

    @Override
    public final void showCatalogues(final List<Reward> rewards) {
        // Counted as the second load even when the list is empty.
        campaignAdapter.setItems(rewards);
        completedLoads.incrementAndGet();
        updateState();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // This fragment acts as both the list view and the category view, with a new
        // RewardRepository on each attach.
        presenter = new ContentPresenter(null, this, this, new RewardRepository());
        Bundle configuration = getArguments();
        if (configuration == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration");
        }
        // The campaign filter is read under "arcam" and the catalogue settings under "arcat"; both
        // are required.
        listingConfig = configuration.getParcelable("arcam");
        campaignConfig = configuration.getParcelable("arcat");
        if (listingConfig == null || campaignConfig == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration and rewardCampaignListingConfiguration");
        }
    }

    @Override
    public final void showCampaignError(final Throwable throwable) {
        // A failure counts as one finished load, so the other load's report still completes the
        // round.
        loadErrors.add(throwable);
        completedLoads.incrementAndGet();
        updateState();
    }
}
