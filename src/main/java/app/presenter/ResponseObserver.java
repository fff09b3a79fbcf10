/*
 * Passes a request's AuthToken to the AccountPresenter view's onSubscribe and any error to its
 * showError. After dispose() nulls the view, both kinds of result are dropped.
 */
package app.presenter;

import rxobservers.DisposableSingleObserver;

import member.AuthToken;

public final class ResponseObserver extends DisposableSingleObserver<AuthToken> {
    public final AccountPresenter presenter;

    public ResponseObserver(final AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final AuthToken token) {
        if (presenter.view != null) {
            presenter.view.onSubscribe(token);
        }
    }

    @Override
    public void onError(final Throwable e) {
        if (presenter.view != null) {
            presenter.view.showError(e);
        }
    }

}
