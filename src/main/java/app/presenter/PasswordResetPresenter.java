/*
 * Loads the account profile for an email and hands it to an EventListener view. sendReset reuses
 * the profile AccountApi has in memory while it is fresh. Otherwise it calls getAccount, stores
 * the result through ProfileSaver and maps failures with FailureResultMapper. The source
 * subscribes on IO and is wrapped so that onStart2 fires on subscribe and results are delivered on
 * the main thread. The observer joins the disposables bag, and dispose cancels it and clears the
 * view.
 */
package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.functional.Consumer;
import app.rx.util.ExceptionHelper;
import errors.FatalErrors;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import callbacks2.EventListener;
import app.auth.mapping.AccountApi;
import app.auth.mapping.FailureResultMapper;
import app.auth.mapping.ProfileSaver;
import member.AuthRepository;
import member.UserAccount;

import java.util.Date;
import java.util.Objects;

public final class PasswordResetPresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public EventListener view;

    public PasswordResetPresenter(AuthRepository model, EventListener view) {
        this.model = model;
        this.view = view;
    }

    public final void sendReset(String email) {
        Disposables bag = disposables;
        AccountApi api = (AccountApi) ((AuthRepository) model).api;
        Objects.requireNonNull(api);

        Result source;
        // reuse the cached profile while it is still fresh
        if (AccountApi.cachedProfile != null
                && new Date().getTime() - AccountApi.cachedAt <= AccountApi.cacheDuration) {
            source = Result.just(AccountApi.cachedProfile);
        } else {
            Result request = api.service.getAccount(email);
            ProfileSaver saver = new ProfileSaver(api);
            Objects.requireNonNull(request);
            // ProfileSaver maps each fetched account, so the saving step runs only on a successful
            // response.
            SingleMap saved = new SingleMap<>(request, saver);
            FailureResultMapper mapper = new FailureResultMapper();
            // The fallback mapper replaces errors from the request or the save step before they
            // reach the observer.
            source = new SingleErrorFallback<>(saved, mapper);
        }
        SubscriberSource scheduled = source.subscribeOn(Schedulers.IO);

        Consumer<Disposable> onStart = new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {
                final EventListener view = PasswordResetPresenter.this.view;
                if (view != null) {
                    view.onStart2();
                }
            }
        };
        Scheduler main = AndroidSchedulers.mainThread();
        DisposableSingleObserver<UserAccount.UserProfile> subscriber = new DisposableSingleObserver<UserAccount.UserProfile>() {
            @Override
            public final void onNext(UserAccount.UserProfile result) {
                final EventListener view = PasswordResetPresenter.this.view;
                if (view != null) {
                    view.onEvent(result);
                }
            }

            @Override
            public final void onError(Throwable e) {
                EventListener view = PasswordResetPresenter.this.view;
                if (view != null) {
                    view.onError2(e);
                }
            }
        };
        Objects.requireNonNull(subscriber, "observer is null");
        // subscribe with the start hook and delivery on the main thread
        try {
            // The observer is wrapped from the inside out. ObserveOnObserver moves results to the
            // main thread, and DoOnSubscribeObserver runs onStart when the subscription is
            // received.
            SingleObserveOn.ObserveOnObserver mainThreadObserver = new SingleObserveOn.ObserveOnObserver<>(subscriber, main);
            Objects.requireNonNull(mainThreadObserver, "observer is null");
            try {
                scheduled.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(mainThreadObserver, onStart));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                Throwable failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Added only once subscription has not thrown, so dispose can cancel delivery later.
        bag.add(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
