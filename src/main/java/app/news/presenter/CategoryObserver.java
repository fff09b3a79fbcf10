/*
 * Puts a loaded reward list on screen for the presenter's loyaltyView, which it casts to
 * RewardFragmentListener. The full list goes into the adapter's cachedItems. The visible rewards
 * list is rebuilt from it through the adapter's status filters, and then the adapter is notified.
 * Once the presenter's view is cleared, both results and errors are dropped.
 */
package app.news.presenter;

import android.view.View;

import com.talvaren.R;

import loyalty.reward.Reward2;
import loyalty.reward.ui.RewardListAdapter;
import app.rewards.catalogue.RewardFragmentListener;
import rxobservers.DisposableSingleObserver;
import views.MessagesView;

import java.util.ArrayList;
import java.util.List;

public final class CategoryObserver extends DisposableSingleObserver {
    public final ContentPresenter presenter;

    public CategoryObserver(ContentPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void onNext(Object value) {
        List rewards = (List) value;
        MessagesView loyaltyView = presenter.loyaltyView;
        if (loyaltyView != null) {
            // The view must be a RewardFragmentListener; any other MessagesView makes this cast
            // throw.
            RewardFragmentListener fragment = (RewardFragmentListener) loyaltyView;
            fragment.progressView.hide();
            fragment.messageView.hide();
            fragment.listView.setVisibility(View.VISIBLE);
            RewardListAdapter adapter = fragment.adapter;
            // cachedItems is cleared before the add, so each load replaces the previous list
            // rather than appending to it; it always holds every reward, filtered or not.
            adapter.cachedItems.clear();
            adapter.cachedItems.addAll(rewards);
            adapter.rewards.clear();
            // With no filters every reward is visible; otherwise only rewards whose status is in the
            // filters are kept.
            if (adapter.statusFilters.size() == 0) {
                adapter.rewards.addAll(adapter.cachedItems);
                adapter.notifyDataSetChanged();
            } else {
                // Keep only rewards whose status is among the active filters
                for (Reward2 reward : (ArrayList<Reward2>) adapter.cachedItems) {
                    if (adapter.statusFilters.contains(reward.status)) {
                        adapter.rewards.add(reward);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Checked after filtering, so the no-content message also appears when rewards arrived
            // but every one was filtered out.
            if (fragment.adapter.getItemCount() == 0) {
                fragment.messageView.showMessage(fragment.getString(R.string.loyalty_reward_noContent));
            }
        }
    }

    @Override
    public final void onError(Throwable error) {
        // Errors reach the fragment's showError only while the presenter still holds a view.
        MessagesView loyaltyView = presenter.loyaltyView;
        if (loyaltyView != null) {
            ((RewardFragmentListener) loyaltyView).showError(error);
        }
    }
}
