/*
 * Start hook for a SplashPresenter subscription. When the subscription starts it reads the
 * presenter's view and changes no UI state.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import callbacks2.SplashView;

public final class StateConsumer implements Consumer<Disposable> {
    public final SplashPresenter presenter;

    public StateConsumer(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        SplashView view = presenter.view;
    }
}
