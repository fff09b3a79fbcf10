package app.presenter;

/**
 * Signals the reset password navigator that a token load has started; skipped after the navigator
 * is cleared.
 */
public final class ReloadConsumer implements ee.b_2<ce.c_2> {
    public final ResetPasswordPresenter presenter;

    public ReloadConsumer(final ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final ce.c_2 disposable) {
        if (presenter.navigator != null) {
            presenter.navigator.onAuthTokenLoading();
        }
    }

}
