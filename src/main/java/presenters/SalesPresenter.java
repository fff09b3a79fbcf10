/*
 * Holds the view, repository and shared Disposables that SalesObserver, ResultObserver and the two
 * loading consumers reach through their owner field. Dispose sets view to null so their callbacks
 * stop touching the UI, then cancels everything registered.
 */
package presenters;

import app.disposable.Disposable;
import app.disposables.Disposables;
import news.NewsRepository;
import news.view.NewsContentView;

public final class SalesPresenter implements Disposable {
    public NewsContentView view;
    public final Disposables disposables;
    public final NewsRepository repository;

    public SalesPresenter(NewsContentView view, NewsRepository repository) {
        this.disposables = new Disposables();
        this.view = view;
        this.repository = repository;
    }

    @Override
    public final void dispose() {
        this.view = null;
        this.disposables.dispose();
    }
}
