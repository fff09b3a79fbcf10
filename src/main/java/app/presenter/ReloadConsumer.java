/*
 * Subscription hook that calls onFinish() on ResetPasswordPresenter's navigator when a
 * subscription starts, doing nothing while the navigator is null.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

public final class ReloadConsumer implements Consumer<Disposable> {
    public final ResetPasswordPresenter presenter;

    public ReloadConsumer(final ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        if (presenter.navigator != null) {
            presenter.navigator.onFinish();
        }
    }

}
