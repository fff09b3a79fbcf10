/*
 * Makes the same loading-state switch as ShowContentConsumer for
 * ClientBindingVerificationPresenter: on subscription the loading icon becomes visible and the
 * content container gone, each only if that view exists. The navigator is read once per call, so a
 * null navigator leaves the screen untouched.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;

public final class ShowContentOnNextConsumer implements Consumer<Disposable> {
    public final ClientBindingVerificationPresenter presenter;

    public ShowContentOnNextConsumer(final ClientBindingVerificationPresenter presenter) {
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
