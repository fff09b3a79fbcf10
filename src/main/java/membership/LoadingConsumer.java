/*
 * Runs when a subscription starts and puts the credit expiry area of the transaction history
 * screen into its loading state: the progress view is shown while the retry action and the expiry
 * text are hidden.
 */
package membership;

import app.disposable.Disposable;

import android.view.View;
import android.widget.TextView;

import app.functional.Consumer;
import topup.TransactionHistoryFragment;

public final class LoadingConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public LoadingConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        TransactionHistoryFragment view = presenter.resultView;
        // Nothing happens after the presenter clears resultView; each of the three views is
        // null-checked on its own, so a missing one does not stop the others from being updated.
        if (view != null) {
            TransactionHistoryFragment fragment = view;
            View loadingView = fragment.creditExpiryProgress;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            View retryView = fragment.retryActionText;
            if (retryView != null) {
                retryView.setVisibility(View.GONE);
            }
            TextView expiryText = fragment.creditExpiryText;
            if (expiryText != null) {
                expiryText.setVisibility(View.GONE);
            }
        }
    }
}
