/*
 * Runs an authentication request for a lookup screen and reports its Outcome to a LoadCallback.
 * loadSession subscribes on the IO scheduler and calls view.onComplete() when the subscription
 * starts. It delivers the outcome message and success flag, or the error, on the Android main
 * thread. Each subscription is added to disposables, so dispose() cancels pending work before
 * nulling the view.
 */
package app.presenter;

import app.disposables.Disposables;
import app.functional.Consumer;
import app.rx.util.ExceptionHelper;
import errors.FatalErrors;
import reactive.Scheduler;
import reactive.SubscriberSource;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import java.util.Objects;

import app.disposable.Disposable;
import callbacks2.LoadCallback;
import member.AuthRepository;
import member.LoginRequest;
import member.Outcome;

public final class LookupPresenter implements Disposable {
    public final AuthRepository repository;
    public final Disposables disposables = new Disposables();
    public LoadCallback view;

    public LookupPresenter(final AuthRepository repository, final LoadCallback view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        view = null;
    }

    /**
     * Builds the chain by hand: the observer is wrapped in an observe-on wrapper for the main
     * scheduler. That is wrapped in a do-on-subscribe wrapper that runs onSubscribe, and the outer
     * wrapper is subscribed to the IO-scheduled single.
     */
    public void loadSession(final LoginRequest request) {
        SubscriberSource single = ((AuthRepository) repository).authenticate(request).subscribeOn(Schedulers.IO);
        Consumer<Disposable> onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(final Disposable disposable) {
                view.onComplete();
            }

        };
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DisposableSingleObserver<Outcome> observer = new DisposableSingleObserver<Outcome>() {
            @Override
            public void onNext(final Outcome result) {
                view.onMessage(result.message, result.success);
            }

            @Override
            public void onError(final Throwable e) {
                view.onError(e);
            }

        };
        // Subscribes with the subscription hook, delivering results on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                // The hook runs as the subscription is made, before any outcome or error reaches
                // the observer.
                single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Added only after subscribe returns normally; if subscribing throws, the observer is
        // never tracked and dispose() cannot reach it.
        disposables.add(observer);
    }

}
