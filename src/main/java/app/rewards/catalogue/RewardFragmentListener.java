/*
 * Drives a swipe-refreshable reward list. onAttach creates the presenter over the shared reward
 * repository, and onViewCreated binds the views and installs the adapter from the overridable
 * factories. onStart asks for the rewards, and onDetach disposes the presenter. The fragment is
 * also the adapter's click listener. Loading needs the session token, so a signed-out user gets a
 * sign-in prompt in the message view instead of a request. Errors hide the progress bar and the
 * list and offer either sign-in or retry.
 */
package app.rewards.catalogue;

import app.component.RemoteConfig;
import app.news.presenter.ContentPresenter;
import base.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;
import com.talvaren.R;

import loyalty.reward.Reward2;
import loyalty.reward.RewardRepositoryProvider;
import loyalty.reward.ui.RewardListAdapter;
import network.ApiException;
import views.MessagesView;

/**
 * Lists the member's rewards, limited to the statuses added to the adapter's filter (none: all);
 * subclasses choose the layout manager, the adapter and what a tap does.
 */
public class RewardFragmentListener extends BaseFragment implements MessagesView, RewardListAdapter.RewardClickListener {
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView listView;
    public View emptyStateView;
    public AlertView messageView;
    public ContentLoadingProgressBar progressView;
    public RewardListAdapter adapter;
    public ContentPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is made on attach rather than on view creation, so it lives across view
        // re-creations until onDetach disposes it.
        presenter = new ContentPresenter(this, null, null, RewardRepositoryProvider.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_reward_listing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = view.findViewById(R.id.vRewardListingSwipeRefreshLayout);
        listView = view.findViewById(R.id.vRewardList);
        emptyStateView = view.findViewById(R.id.vRewardEmptyState);
        messageView = view.findViewById(R.id.vAlertView);
        progressView = view.findViewById(R.id.vLoadingIcon);
        // Both factories run before the adapter is set on the list; subclasses override them to
        // change how the list is laid out and which adapter binds it.
        listView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        // Taps on rows come back to onRewardSelected.
        adapter.clickListener = this;
        listView.setAdapter(adapter);
        // Swipe-to-refresh is off unless the remote config flag is true; with it off, the layout
        // is disabled so the gesture does nothing.
        if (RemoteConfig.getConfigOrDefault(":loyalty:reward:rewardListingsSwipeToRefresh-enabled", Boolean.FALSE)) {
            refreshLayout.setOnRefreshListener(() -> {
                // The refresh spinner is stopped at once, and the repository's held offers are set
                // to null before loading again.
                refreshLayout.setRefreshing(false);
                presenter.repository.offers = null;
                loadRewards();
            });
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Loads on every start, after the subclasses have set their status filters.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadRewards();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing here pairs with the creation in onAttach, so each attach works with a fresh
        // presenter.
        presenter.dispose();
    }

    public final void loadRewards() {
        // Without a session no request is made; the bare ApiException makes showError offer
        // sign-in.
        if (isLoggedIn()) {
            presenter.loadRewards(getSession().getToken());
        } else {
            showError(new ApiException());
        }
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        // requireContext throws when the fragment is not attached; this factory is called from
        // onViewCreated, when a context is present.
        return new LinearLayoutManager(requireContext());
    }

    public RewardListAdapter createAdapter() {
        return new RewardListAdapter();
    }

    public final void onRewardSelected(Reward2 reward) {
        // This method is final, so the adapter's callback always reaches the overridable
        // onRewardClick.
        onRewardClick(reward);
    }

    /**
     * Opens the reward's content screen; subclasses override it to open another screen or none.
     */
    public void onRewardClick(Reward2 reward) {
        Intent intent = new Intent(getContext(), RewardContentV2Activity.class);
        // The reward travels under "__rwd" and the code format under "__brc_fmt", with QR as the
        // format the content screen receives.
        intent.putExtra("__rwd", reward);
        intent.putExtra("__brc_fmt", com.google.zxing.BarcodeFormat.QR_CODE);
        startActivity(intent);
    }

    public final void showError(Throwable throwable) {
        progressView.hide();
        listView.setVisibility(View.GONE);
        // An ApiException, including the one loadRewards raises when signed out, gets a sign-in
        // button; any other error gets a retry button that loads again.
        if (throwable instanceof ApiException) {
            messageView.showWithAction(throwable.getMessage(), getString(R.string.general_signIn),
                    view -> RemoteConfig.navigator.openAuthGatewayFromFragment(this));
        } else {
            messageView.showWithAction(throwable.getMessage(), getString(R.string.general_retry),
                    view -> loadRewards());
        }
    }
}
