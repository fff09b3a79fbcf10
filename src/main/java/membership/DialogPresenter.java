/*
 * Holds the payment view and a MembershipCollectionProvider, with a Disposables container for the
 * related subscriptions; dispose cancels those and then clears the view, which the observers and
 * consumers check before using it.
 */
package membership;

import provider.MembershipCollectionProvider;

import app.disposable.Disposable;
import app.disposables.Disposables;

import contract.PaymentListener;

public final class DialogPresenter implements Disposable {

    public final Disposables disposables = new Disposables();

    public PaymentListener view;

    public final MembershipCollectionProvider resources;

    public DialogPresenter(PaymentListener view, MembershipCollectionProvider resources) {
        this.view = view;
        this.resources = resources;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
