package membership;

import app.disposable.Disposable;

import app.functional.Consumer;
import topup.TransactionHistoryFragment;

/**
 * Runs on subscription and switches the membership screen to its loading state.
 */
public final class ContentReadyConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public ContentReadyConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        TransactionHistoryFragment view = presenter.resultView;
        // A null view means the presenter was disposed, so there is nothing to update.
        if (view != null) {
            view.showLoading();
        }
    }
}
