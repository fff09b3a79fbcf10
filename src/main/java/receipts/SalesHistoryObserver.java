/*
 * Result observer for ReceiptPresenter.loadReceipt. It sends a List to showSalesHistory, or an
 * error to showError, on the presenter's view, and does nothing once that view is null.
 */
package receipts;

import rxobservers.DisposableSingleObserver;

import java.util.List;


public final class SalesHistoryObserver extends DisposableSingleObserver {

    public final ReceiptPresenter presenter;

    public SalesHistoryObserver(final ReceiptPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Object v) {
        if (presenter.view != null) {
            presenter.view.showSalesHistory((List) v);
        }
    }

    @Override
    public void onError(Throwable e) {

        if (presenter.view != null) {
            presenter.view.showError(e);
        }
    }
}
