package app.presenter;

import callbacks2.SplashView;
import disposable.Disposable;
import member.AuthModel;

/**
 * Splash presenter; dispose() disposes subscriptions and then clears the view so late callbacks do
 * nothing.
 */
public final class SplashPresenter implements Disposable {
    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

    public SplashView view;

    public SplashPresenter(AuthModel model, SplashView view) {
        this.model = model;
        this.view = view;
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
