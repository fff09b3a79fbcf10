/*
 * A completable step that stamps the repository's lastFetchTime with the current wall-clock time
 * and completes at once. getNewsList runs it after rewriting the cache, which marks the cache as
 * fresh.
 */
package news;

import reactive.CompletableObserver;
import reactive.Observable;


import java.util.Date;

public final class CacheTimestampAction implements Observable {
    public final NewsRepositoryImpl repository;

    @Override
    public final void subscribe(CompletableObserver completableEmitter) {
        this.repository.lastFetchTime = new Date().getTime();
        completableEmitter.onComplete();
    }

    public CacheTimestampAction(NewsRepositoryImpl newsRepositoryImpl) {
        this.repository = newsRepositoryImpl;
    }
}
