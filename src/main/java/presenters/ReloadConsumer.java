/*
 * Does the same as RefreshConsumer. On accept it shows the owner fragment's loading bar and hides
 * its alert and content, and it does nothing after the presenter has cleared its view.
 */
package presenters;

import app.disposable.Disposable;

import app.functional.Consumer;
import app.news.NewsContentFragment;
import news.view.NewsContentView;

public final class ReloadConsumer implements Consumer<Disposable> {
    public final SalesPresenter owner;

    @Override
    public final void accept(Disposable disposable) {
        NewsContentView view = this.owner.view;
        if (view != null) {
            NewsContentFragment fragment = (NewsContentFragment) view;
            fragment.loadingBar.show();
            fragment.alertView.hide();
            fragment.hideContent();
        }
    }

    public ReloadConsumer(SalesPresenter salesPresenter) {
        this.owner = salesPresenter;
    }
}
