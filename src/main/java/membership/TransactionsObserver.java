package membership;

import rxobservers.DisposableSingleObserver;

import java.util.List;

import contract.ResultView;
import topup.MembershipResultView;

/**
 * Delivers a transaction list to the membership screen, or its error, while a view is attached.
 */
public final class TransactionsObserver extends DisposableSingleObserver<List> {

    public final MembershipPresenter presenter;

    public TransactionsObserver(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List observation) {
        ResultView view = presenter.resultView;
        // Skipped after dispose, which clears resultView; the cast assumes a MembershipResultView.
        if (view != null) {
            ((MembershipResultView) view).showTransactions(observation);
        }
    }

    @Override
    public void onError(Throwable e) {
        ResultView view = presenter.resultView;
        if (view != null) {
            ((MembershipResultView) view).showError(e);
        }
    }
}
