/*
 * Loads sales data for one receipt id from the SalesViewModel singleton, subscribing on the
 * computation scheduler, and hands results to a SalesHistoryDetailView on the Android main thread.
 * loadReceipt builds its chain by hand. The source sees a DoOnSubscribeObserver that runs
 * RefreshConsumer, and results pass through an ObserveOnObserver to a SalesHistoryObserver.
 * updateReceipt builds the same shape with doOnSubscribe, observeOn and an anonymous observer.
 * Each observer is kept in disposables, and every callback checks view for null, which dispose
 * sets after cancelling them.
 */
package receipts;

import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import result.Result;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import app.sales.SalesViewModel;
import app.functional.Consumer;
import sales.model.SalesDetail;
import reactive.Scheduler;
import schedulers.Schedulers;
import views.SalesHistoryDetailView;

import java.util.Objects;

public final class ReceiptPresenter implements Disposable {

    /**
     * Read by RefreshConsumer and SalesHistoryObserver through this presenter; null after dispose.
     */
    public SalesHistoryDetailView view;
    public final Disposables disposables = new Disposables();

    public ReceiptPresenter(final SalesHistoryDetailView view) {
        this.view = view;
    }

    public void loadReceipt(final String receiptId) {
        Result source = SalesViewModel.getInstance().getSales(receiptId).subscribeOn(Schedulers.COMPUTATION);
        RefreshConsumer onSubscribe = new RefreshConsumer(this);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        SalesHistoryObserver observer = new SalesHistoryObserver(this);
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOnObserver =
                    new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                // The wrappers nest from the outside in: the source first triggers the subscribe
                // hook, which shows loading, and results then hop to the main scheduler before
                // reaching the observer.
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                // A NullPointerException is rethrown as is, not wrapped.
                throw e;
            } catch (Throwable e) {
                // Fatal errors are rethrown by throwIfFatal; any other failure becomes a
                // NullPointerException that carries it as its cause.
                FatalErrors.throwIfFatal(e);
                Throwable wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // Any non-NPE throwable that reaches here is wrapped by ExceptionHelper with the same
            // message.
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Added only after subscribe returns, so if subscribing throws, the observer is never
        // tracked.
        disposables.add(observer);
    }

    public void updateReceipt(final String receiptId,
                              final String option) {
        Result result = SalesViewModel.getInstance()
                        .getSalesDetail(receiptId, option)
                        .subscribeOn(Schedulers.COMPUTATION)
                        .doOnSubscribe(new Consumer() {
                            @Override
                            public void accept(Object subscription) {
                                if (view != null) {
                                    view.showLoading();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
        // The result is cast to SalesDetail, so a value of any other type fails with
        // ClassCastException.
        DisposableSingleObserver observer = new DisposableSingleObserver() {
                            @Override
                            public void onNext(final Object v) {
                                if (view != null) {
                                    view.showDetail((SalesDetail) v);
                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                if (view != null) {
                                    view.showError(e);
                                }
                            }
                        };
        result.subscribe(observer);
        disposables.add(observer);
    }

    @Override
    public void dispose() {
        // Cancel first, then drop the view; a callback that still arrives sees null and leaves the
        // UI alone.
        disposables.dispose();
        view = null;
    }
}
