/*
 * Delivers a loaded list to the transaction history screen held by a MembershipPresenter, or
 * passes the error to that screen. Both callbacks read resultView at delivery time, so a result
 * arriving after the presenter is disposed is dropped.
 */
package membership;

import rxobservers.DisposableSingleObserver;

import java.util.List;

import topup.TransactionHistoryFragment;

public final class HistoryObserver extends DisposableSingleObserver<List> {

    public final MembershipPresenter presenter;

    public HistoryObserver(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List observation) {
        TransactionHistoryFragment view = presenter.resultView;
        // A cleared resultView after dispose makes this a no-op.
        if (view != null) {
            view.showTransactions(observation);
        }
    }

    @Override
    public void onError(Throwable e) {
        TransactionHistoryFragment view = presenter.resultView;
        if (view != null) {
            view.showError(e);
        }
    }
}
