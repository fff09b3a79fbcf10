package app.presenter;

import callbacks2.SplashView;

/**
 * Start hook for the splash presenter subscription; it reads the view and changes nothing.
 */
public final class StateConsumer implements ee.b_2<ce.c_2> {
    public final SplashPresenter presenter;

    public StateConsumer(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(ce.c_2 disposable) {
        SplashView view = presenter.view;
    }
}
