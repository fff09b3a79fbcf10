/*
 * Redeems a voucher: load sends a purchase request for a voucher id and takes a DetailView through
 * progress, then success or error. The purchase runs on the SINGLE scheduler. A CacheClearTask on
 * the repository runs when the purchase completes, and results reach the view on the Android main
 * thread. Each subscription is kept in disposables. dispose cancels them and drops the view, and
 * every callback checks the view for null, so results that arrive after dispose do nothing.
 */
package app.news.presenter;

import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import hooks.RxErrors;
import reactive.Observable;
import reactive.Scheduler;
import scheduler.android.AndroidSchedulers;

import loyalty.reward.CacheClearTask;
import loyalty.reward.RewardRepository;
import app.functional.Consumer;
import app.auth.mapping.SingleErrorResultMapper;
import rx.Completable;
import rxcompletable.CompletableDoOnSubscribe;
import rxcompletable.ObservableOnError;
import rxcompletable.ObserverWrapper;
import rxobservers.DisposableCompletableObserver;
import schedulers.Schedulers;
import views.DetailView;
import app.voucher.PurchaseRequest;

import java.util.Objects;

public final class ContentLoader implements Disposable {
    public final Disposables disposables = new Disposables();
    public final RewardRepository repository;

    /**
     * Not final because dispose sets it to null; each callback reads it afresh when it runs.
     */
    public DetailView view;

    public ContentLoader(RewardRepository repository, DetailView view) {
        this.repository = repository;
        this.view = view;
    }

    public final void load(String id, long mcid) {
        RewardRepository repo = repository;
        PurchaseRequest request = new PurchaseRequest(mcid);
        // The cache task is attached with doOnComplete, so it runs only when the purchase
        // succeeds, not on error.
        Completable purchase = repo.api.purchaseVoucher(id, request).doOnComplete(new CacheClearTask(repo));
        SingleErrorResultMapper errorMapper = new SingleErrorResultMapper();
        // Errors pass through SingleErrorResultMapper before they reach the observer's onError.
        Completable guarded = new ObservableOnError(purchase, errorMapper).subscribeOn(Schedulers.SINGLE);
        // Runs when the subscription starts, before any result, so the progress state always comes
        // first.
        Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                DetailView view = ContentLoader.this.view;
                if (view != null) {
                    view.showRedeemProgress();
                }
            }
        };
        RxPlugins.EmptyAction noAction = RxPlugins.EMPTY_ACTION;
        Observable source = new CompletableDoOnSubscribe(guarded, onSubscribe, noAction);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        DisposableCompletableObserver observer = new DisposableCompletableObserver() {
            @Override
            public final void onComplete() {
                DetailView view = ContentLoader.this.view;
                if (view != null) {
                    view.showRedeemSuccess();
                }
            }

            @Override
            public final void onError(Throwable throwable) {
                DetailView view = ContentLoader.this.view;
                if (view != null) {
                    view.showRedeemError(throwable);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        // A NullPointerException passes through unchanged. FatalErrors.throwIfFatal rethrows fatal
        // errors. Any other failure goes to RxErrors.onError and is then rethrown as the cause of
        // a new NullPointerException.
        try {
            source.subscribe(new ObserverWrapper(observer, mainThread));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            RxErrors.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            npe.initCause(e);
            throw npe;
        }
        // Added only after subscribe returns normally, so a subscription that threw is never
        // tracked.
        disposables.add(observer);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
