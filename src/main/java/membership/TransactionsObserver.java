/*
 * Sends a loaded transaction list to the history screen reached through a MembershipPresenter, or
 * passes the error to its showError. Its logic matches HistoryObserver, and results arriving after
 * resultView is cleared are ignored.
 */
package membership;

import rxobservers.DisposableSingleObserver;

import java.util.List;

import topup.TransactionHistoryFragment;

public final class TransactionsObserver extends DisposableSingleObserver<List> {

    public final MembershipPresenter presenter;

    public TransactionsObserver(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List observation) {
        TransactionHistoryFragment view = presenter.resultView;
        // Skipped after dispose, which clears resultView.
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
