package membership;

import app.disposable.Disposable;

import app.functional.Consumer;
import topup.TransactionHistoryFragment;

/**
 * Subscription callback that shows the loading state on the membership screen if it is still
 * attached.
 */
public final class ContentDoneConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public ContentDoneConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        TransactionHistoryFragment view = presenter.resultView;
        // resultView is null after dispose, so late callbacks are ignored.
        if (view != null) {
            view.showLoading();
        }
    }
}
