package membership;

import app.disposable.Disposable;

import android.view.View;
import android.widget.TextView;

import contract.ResultView;
import app.functional.Consumer;
import topup.MembershipResultView;

/**
 * Subscription callback that shows the spinner and hides retry and expiry text.
 */
public final class LoadingConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public LoadingConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        ResultView view = presenter.resultView;
        // Does nothing once the presenter is disposed and resultView is cleared.
        if (view != null) {
            MembershipResultView fragment = (MembershipResultView) view;
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                // Each view is null-checked because the fragment may not have bound it yet.
                loadingView.setVisibility(View.VISIBLE);
            }
            View retryView = fragment.retryView;
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
            TextView expiryText = fragment.expiryText;
            if (expiryText != null) {
                expiryText.setVisibility(View.GONE);
            }
        }
    }
}
