/*
 * Forwards a request's AuthToken to ResetPasswordPresenter's navigator through onSubscribe, and
 * any error through showError. Each callback reads the navigator at delivery time and drops the
 * result if the navigator is null.
 */
package app.presenter;

import rxobservers.DisposableSingleObserver;

import member.AuthToken;

public final class ResponseForwardObserver extends DisposableSingleObserver<AuthToken> {
    public final ResetPasswordPresenter presenter;

    public ResponseForwardObserver(final ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final AuthToken token) {
        if (presenter.navigator != null) {
            presenter.navigator.onSubscribe(token);
        }
    }

    @Override
    public void onError(final Throwable e) {
        if (presenter.navigator != null) {
            presenter.navigator.showError(e);
        }
    }

}
