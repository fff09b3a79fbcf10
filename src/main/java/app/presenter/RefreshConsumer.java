/*
 * Subscription hook for AccountPresenter requests: when the subscription starts, it calls
 * onFinish() on the presenter's view, skipping the call once the view has been nulled.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

public final class RefreshConsumer implements Consumer<Disposable> {
    public final AccountPresenter presenter;

    public RefreshConsumer(final AccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(final Disposable disposable) {
        if (presenter.view != null) {
            presenter.view.onFinish();
        }
    }

}
