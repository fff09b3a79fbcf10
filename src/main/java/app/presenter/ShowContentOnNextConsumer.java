package app.presenter;

import android.view.View;

import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;

/**
 * Same loading swap as ShowContentConsumer: loading view shown and content hidden when the
 * verification subscribes.
 */
public final class ShowContentOnNextConsumer implements ee.b_2<ce.c_2> {
    public final ClientBindingVerificationPresenter presenter;

    public ShowContentOnNextConsumer(final ClientBindingVerificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final ce.c_2 disposable) {
        ClientBindingVerificationView navigator = presenter.navigator;
        if (navigator != null) {
            ClientBindingVerificationFragment fragment = (ClientBindingVerificationFragment) navigator;
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            View contentView = fragment.contentView;
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

}
