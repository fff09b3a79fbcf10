/*
 * Relays item, error and completion signals to the owning SalesPresenter's view, which is cast to
 * NewsContentFragment. Each signal is dropped when the view is null after disposal.
 */
package presenters;

import app.news.NewsContentFragment;
import news.NewsItem;
import news.view.NewsContentView;
import observers.ItemObserver;

public final class SalesObserver extends ItemObserver<NewsItem> {
    public final SalesPresenter owner;

    @Override
    public final void onNext(NewsItem news) {
        NewsContentView view = this.owner.view;
        if (view != null) {
            ((NewsContentFragment) view).showNews(news);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        NewsContentView view = this.owner.view;
        if (view != null) {
            ((NewsContentFragment) view).showError(throwable);
        }
    }

    /**
     * A completion signal is reported to the view as showUnavailable.
     */
    @Override
    public final void onComplete() {
        NewsContentView view = this.owner.view;
        if (view != null) {
            ((NewsContentFragment) view).showUnavailable();
        }
    }

    public SalesObserver(SalesPresenter salesPresenter) {
        super();
        this.owner = salesPresenter;
    }
}
