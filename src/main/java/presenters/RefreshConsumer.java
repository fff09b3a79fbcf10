/*
 * Consumer of a Disposable that ignores its argument and puts the owner's current view into a
 * loading state. It shows the loading bar and hides the alert and content, and it is skipped once
 * the view is null.
 */
package presenters;

import app.disposable.Disposable;

import app.functional.Consumer;
import app.news.NewsContentFragment;
import news.view.NewsContentView;

public final class RefreshConsumer implements Consumer<Disposable> {
    public final SalesPresenter owner;

    @Override
    public final void accept(Disposable disposable) {
        NewsContentView view = this.owner.view;
        if (view != null) {
            // Assumes the view is a NewsContentFragment; any other implementation throws
            // ClassCastException here.
            NewsContentFragment fragment = ((NewsContentFragment) view);
            fragment.loadingBar.show();
            fragment.alertView.hide();
            fragment.hideContent();
        }
    }

    public RefreshConsumer(SalesPresenter salesPresenter) {
        this.owner = salesPresenter;
    }
}
