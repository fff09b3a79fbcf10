/*
 * Forwards a single NewsItem or an error from a reactive query to the owning SalesPresenter's
 * view, which is cast to NewsContentFragment. Both are dropped once the presenter has been
 * disposed and its view set to null.
 */
package presenters;

import rxobservers.DisposableSingleObserver;

import app.news.NewsContentFragment;
import news.NewsItem;
import news.view.NewsContentView;

public final class ResultObserver extends DisposableSingleObserver<NewsItem> {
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

    public ResultObserver(SalesPresenter salesPresenter) {
        super();
        this.owner = salesPresenter;
    }
}
