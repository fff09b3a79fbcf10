package app.presenter;

import member.AuthToken;

/**
 * Passes the reset password token outcome to the navigator, doing nothing once it is cleared.
 */
public final class ResponseForwardObserver extends te.c_2<AuthToken> {
    public final ResetPasswordPresenter presenter;

    public ResponseForwardObserver(final ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void c(final AuthToken token) {
        if (presenter.navigator != null) {
            presenter.navigator.onAuthTokenLoaded(token);
        }
    }

    @Override
    public void onError(final Throwable e) {
        if (presenter.navigator != null) {
            presenter.navigator.onAuthTokenFailed(e);
        }
    }

}
