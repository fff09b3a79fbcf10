/*
 * Connects a NewsRepository to a NewsListView. Each load call builds a reactive chain that runs
 * the repository query on the SINGLE scheduler, delivers the result on the Android main thread and
 * forwards it to the view. Every observer is added to one shared Disposables, so dispose both
 * clears the view and cancels all pending loads. A result may still arrive around the time of
 * disposal, so each callback re-reads view and does nothing when it is null.
 */
package presenters;

import reactive.Maybe;
import result.Result;
import rxobservers.DisposableSingleObserver;
import scheduler.android.AndroidSchedulers;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.functional.Consumer;
import news.NewsItem;
import news.NewsRepository;
import news.view.NewsListView;
import observers.ItemObserver;
import schedulers.Schedulers;

import java.util.List;

public final class HistoryPresenter implements Disposable {
    public final NewsRepository repository;
    public final Disposables disposables;
    public NewsListView view;

    public HistoryPresenter(NewsListView view, NewsRepository repository) {
        this.disposables = new Disposables();
        this.view = view;
        this.repository = repository;
    }

    @Override
    public final void dispose() {
        // Clearing view first means any callback that still runs sees null and skips the UI.
        this.view = null;
        this.disposables.dispose();
    }

    /**
     * Each item emitted after latestId goes to view.onItemClicked. Completion and errors are
     * swallowed, so a failed query leaves the view unchanged.
     */
    public final void loadSales(String latestId) {
        Disposables disposables = this.disposables;
        Maybe<NewsItem> observable = this.repository.getNewsAfter(latestId)
                .subscribeOn(Schedulers.SINGLE)
                .observeOn(AndroidSchedulers.mainThread());
        ItemObserver<NewsItem> observer = new ItemObserver<NewsItem>() {
            @Override
            public final void onNext(NewsItem newsItem) {
                NewsListView view = HistoryPresenter.this.view;
                if (view != null) {
                    view.onItemClicked(newsItem);
                }
            }

            @Override
            public final void onComplete() {}

            @Override
            public final void onError(Throwable throwable) {}
        };
        observable.subscribe(observer);
        // Adding the observer to disposables is what lets disposing the presenter cancel this
        // query.
        disposables.add(observer);
    }

    public final void loadHistory() {
        Disposables disposables = this.disposables;
        Result<List<NewsItem>> result = this.repository.getNewsList()
                .subscribeOn(Schedulers.SINGLE)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public final void accept(Disposable disposable) {
                        NewsListView view = HistoryPresenter.this.view;
                        if (view != null) {
                            view.showLoading();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        // Single-result observer: onNext receives the whole list at once, and onError receives the
        // failure.
        DisposableSingleObserver<List<NewsItem>> observer = new DisposableSingleObserver<List<NewsItem>>() {
            @Override
            public final void onNext(List<NewsItem> list) {
                NewsListView view = HistoryPresenter.this.view;
                if (view != null) {
                    view.showNews(list);
                }
            }

            @Override
            public final void onError(Throwable throwable) {
                NewsListView view = HistoryPresenter.this.view;
                if (view != null) {
                    view.showError(throwable);
                }
            }
        };
        result.subscribe(observer);
        disposables.add(observer);
    }
}
