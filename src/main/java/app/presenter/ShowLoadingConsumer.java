/*
 * When a ClientBindingChallengePresenter request is subscribed, shows the lookup fragment's
 * loading indicator and hides its content container; LoadingObserver reverses both when the result
 * or error arrives. Each view is touched only if present, and nothing happens once the presenter's
 * view is null.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import callbacks2.MarkerInterface;
import loyalty.auth.XilnexClientBindingLookupFragment;

public final class ShowLoadingConsumer implements Consumer<Disposable> {
    public final ClientBindingChallengePresenter presenter;

    public ShowLoadingConsumer(final ClientBindingChallengePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        MarkerInterface view = presenter.view;
        if (view != null) {
            XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
            View loadingView = fragment.loadingIndicator;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            View contentView = fragment.contentContainer;
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

}
