/*
 * Subscription hook for the client binding verification screen: when a request starts, it shows
 * the fragment's loading icon and hides its content container. ClientBindingVerificationObserver
 * and ConfirmResultObserver call the fragment's showContent() when a result arrives. Nothing
 * happens while the presenter's navigator is null.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;

public final class ShowContentConsumer implements Consumer<Disposable> {
    public final ClientBindingVerificationPresenter presenter;

    public ShowContentConsumer(final ClientBindingVerificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            View loadingView = fragment.loadingIcon;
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
