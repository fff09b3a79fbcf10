package membership;

import rxobservers.DisposableSingleObserver;

import java.util.List;

import contract.ResultView;
import topup.MembershipResultView;

/**
 * Passes a history list or its error to the membership screen while attached.
 */
public final class HistoryObserver extends DisposableSingleObserver<List> {

    public final MembershipPresenter presenter;

    public HistoryObserver(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(List observation) {
        ResultView view = presenter.resultView;
        // A cleared resultView after dispose makes this a no-op; the cast expects
        // MembershipResultView.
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
