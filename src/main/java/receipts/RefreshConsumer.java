/*
 * Subscribe hook for ReceiptPresenter.loadReceipt: when called, it asks the presenter's current
 * view to show loading, unless dispose has already cleared the view.
 */
package receipts;

import app.functional.Consumer;

public final class RefreshConsumer implements Consumer {

    public final ReceiptPresenter presenter;

    public RefreshConsumer(final ReceiptPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object subscription) {
        if (presenter.view != null) {
            presenter.view.showLoading();
        }
    }
}
