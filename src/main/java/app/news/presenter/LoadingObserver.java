/*
 * Runs when the rewards load subscribes. If loyaltyView is still set, it is cast to
 * RewardFragmentListener: the list is hidden, the message cleared and the progress view shown.
 * This is the reverse of what CategoryObserver does with a result.
 */
package app.news.presenter;

import android.view.View;

import app.functional.Consumer;
import app.rewards.catalogue.RewardFragmentListener;
import views.MessagesView;

public final class LoadingObserver implements Consumer {
    public final ContentPresenter presenter;

    public LoadingObserver(ContentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object disposable) {
        MessagesView loyaltyView = presenter.loyaltyView;
        if (loyaltyView != null) {
            RewardFragmentListener fragment = (RewardFragmentListener) loyaltyView;
            fragment.listView.setVisibility(View.GONE);
            fragment.messageView.hide();
            fragment.progressView.show();
        }
    }
}
