package app.presenter;

/**
 * Tells the view a token load has started, skipped after dispose.
 */
public final class RefreshConsumer implements ee.b_2<ce.c_2> {
    public final AccountPresenter presenter;

    public RefreshConsumer(final AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final ce.c_2 disposable) {
        if (presenter.view != null) {
            presenter.view.onAuthTokenLoading();
        }
    }

}
