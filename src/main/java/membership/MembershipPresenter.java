/*
 * Presenter for two kinds of screen: one constructor binds a TransactionHistoryFragment as
 * resultView, the other a TopUpListener as view; the separate observer and consumer classes read
 * resultView, while loadTransactions reports only to view. loadTransactions either wraps the
 * repository's cached summaries or requests member cards, maps them with SummaryMapper and wraps
 * them with ErrorMapper, then runs on the IO scheduler and delivers on the Android main thread.
 * Each subscription goes into disposables so dispose can cancel it; dispose also clears both
 * views, which each callback here checks first.
 */
package membership;

import app.disposable.Disposable;
import app.disposables.Disposables;
import result.Result;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import app.loyalty.ErrorMapper;
import app.loyalty.MembershipRepository;
import app.loyalty.SummaryMapper;
import app.rewards.callback.TopUpListener;
import topup.TransactionHistoryFragment;

public final class MembershipPresenter implements Disposable {

    public final Disposables disposables = new Disposables();

    public TopUpListener view;

    public final MembershipRepository repository;

    public TransactionHistoryFragment resultView;

    public MembershipPresenter(TransactionHistoryFragment resultView, MembershipRepository repository) {
        this.resultView = resultView;
        this.repository = repository;
    }

    public MembershipPresenter(TopUpListener view, MembershipRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Loads the member cards, as summaries, into the TopUpListener view, using the repository cache
     * when fresh.
     */
    public final void loadTransactions(String membershipId) {
        MembershipRepository membershipRepository = repository;
        // With cacheThreshold 60000 and the last fetch 45000 ms ago, 45000 <= 60000 so the cached
        // list is reused; at 61000 ms a new request is made. A null cachedSummaries always forces
        // the request.
        Result result;
        // reuse the cached data while it is not older than the cache duration
        if (membershipRepository.cachedSummaries != null
                && new Date().getTime() - MembershipRepository.lastFetchTime <= membershipRepository.cacheThreshold) {
            // Cache is fresh if the elapsed time since the shared last fetch is within
            // cacheThreshold, in milliseconds.
            result = Result.just(membershipRepository.cachedSummaries);
        } else {
            Result request = membershipRepository.membershipService.getMemberCards(membershipId);
            SingleMap summary = new SingleMap(request, new SummaryMapper(membershipRepository));
            result = new SingleErrorFallback(summary, new ErrorMapper());
        }

        DisposableSingleObserver<List> observer = new DisposableSingleObserver<List>() {
            @Override
            public void onNext(List observation) {
                TopUpListener v = MembershipPresenter.this.view;
                if (v != null) {
                    v.onLoaded(observation);
                }
            }

            @Override
            public void onError(Throwable e) {
                TopUpListener v = MembershipPresenter.this.view;
                if (v != null) {
                    v.onError(e);
                }
            }
        };
        result.subscribeOn(Schedulers.IO)
                .doOnSubscribe(disposable -> {
                    TopUpListener v = MembershipPresenter.this.view;
                    if (v != null) {
                        v.onComplete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        // Registering the observer lets dispose cancel a request still in flight.
        disposables.add(observer);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        resultView = null;
        view = null;
    }
}
