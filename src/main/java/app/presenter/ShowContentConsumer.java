package app.presenter;

import android.view.View;

import callbacks2.ClientBindingVerificationView;
import loyalty.auth.ClientBindingVerificationFragment;

/**
 * On subscribe shows the verification loading view and hides content; the observers undo this
 * through hideLoading.
 */
public final class ShowContentConsumer implements ee.b_2<ce.c_2> {
    public final ClientBindingVerificationPresenter presenter;

    public ShowContentConsumer(final ClientBindingVerificationPresenter presenter) {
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
