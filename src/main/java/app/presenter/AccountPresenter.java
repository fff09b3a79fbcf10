/*
 * Holds the auth repository and two view callbacks used by ResponseObserver, RefreshConsumer,
 * OtpVerifiedAction and ShowProgressForClientConsumer. dispose() disposes every tracked
 * subscription and nulls both callbacks, which those helpers check before touching the UI.
 */
package app.presenter;

import member.AuthRepository;

import app.disposables.Disposables;

import app.disposable.Disposable;
import callbacks2.ErrorListener;
import callbacks2.SubscriptionListener;

public final class AccountPresenter implements Disposable {
    public final AuthRepository repository;
    public final Disposables disposables = new Disposables();
    public SubscriptionListener view;
    public ErrorListener dialogView;

    public AccountPresenter(
            final AuthRepository repository,
            final SubscriptionListener view,
            final ErrorListener dialogView
    ) {
        this.repository = repository;
        this.view = view;
        this.dialogView = dialogView;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        // Nulling view and dialogView makes results that arrive after disposal drop silently in
        // the helpers' null checks.
        view = null;
        dialogView = null;
    }

}
