/*
 * Shows the top-up fragment's progress dialog when a payment subscription starts, unless the
 * DialogPresenter's view was cleared; the view is cast to TopUpCreditFragment, so it must be one.
 */
package membership;

import app.disposable.Disposable;

import contract.PaymentListener;
import app.functional.Consumer;
import topup.TopUpCreditFragment;

public final class ShowDialogConsumer implements Consumer<Disposable> {

    public final DialogPresenter presenter;

    public ShowDialogConsumer(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        PaymentListener v = presenter.view;
        if (v != null) {
            ((TopUpCreditFragment) v).progressDialog.show();
        }
    }
}
