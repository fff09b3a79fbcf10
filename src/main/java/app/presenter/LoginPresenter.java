/*
 * Sends the user's profile to the account service as an account update and reports the outcome to
 * a ResultListener view. login builds the request from the given UserProfile and clears the
 * AccountApi cache on completion. Errors go through SingleErrorResultMapper, and the work
 * subscribes on IO. A start hook notifies the view, and results are delivered on the main thread
 * by an observer that is kept in the disposables bag. dispose cancels that work and clears the
 * view.
 */
package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.functional.Consumer;
import app.rx.empty.RxPlugins;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.Observable;
import reactive.Scheduler;
import rx.Completable;
import rxcompletable.CompletableDoOnSubscribe;
import rxcompletable.ObservableOnError;
import rxcompletable.ObserverWrapper;
import rxobservers.DisposableCompletableObserver;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import callbacks2.ResultListener;
import app.auth.mapping.AccountApi;
import app.auth.mapping.CacheClearAction;
import app.auth.mapping.SingleErrorResultMapper;
import account.Profile;
import member.AuthRepository;
import member.UserAccount;

import java.util.Objects;

public final class LoginPresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    public ResultListener view;

    public LoginPresenter(AuthRepository model, ResultListener view) {
        this.model = model;
        this.view = view;
    }

    /**
     * t is passed straight through as the first argument of updateAccount. account.race must be
     * non-null because its enum name is sent.
     */
    public final void login(String t, UserAccount.UserProfile account) {
        Disposables bag = disposables;
        AccountApi api = (AccountApi) ((AuthRepository) model).api;
        Objects.requireNonNull(api);
        // The fields are paired with the wire names as ProfileSaver reads them (userId is the
        // first name, email the last name); gender goes through AccountApi formatting.
        Profile request = new Profile(account.lastUpdatedMillis, account.userId, account.email,
                AccountApi.formatGender(account.gender), account.mobile, account.firstName, account.lastName,
                account.addressLine1, account.addressLine2, account.postcode, account.city, account.state,
                account.country, account.race.name(), account.nricNumber, account.dateOfBirth,
                account.referralCode, account.consented, account.remarks, (int) account.restingHeartRate,
                account.consentDate, account.preferredLanguage);
        // CacheClearAction runs only on successful completion, so a failed update leaves the
        // cached profile in place.
        Completable completable = api.service.updateAccount(t, request).doOnComplete(new CacheClearAction(api));
        SingleErrorResultMapper mapper = new SingleErrorResultMapper();
        // The error mapper is applied before subscribeOn, so errors reach the observer already
        // mapped.
        Completable scheduled = new ObservableOnError(completable, mapper).subscribeOn(Schedulers.IO);

        Consumer<Disposable> onStart = new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {
                // The start hook calls view.onComplete() and the completion callback below calls
                // onSuccess().
                final ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onComplete();
                }
            }
        };

        // No extra action runs on finish; EMPTY_ACTION fills the slot CompletableDoOnSubscribe
        // expects.
        RxPlugins.EmptyAction onFinish = RxPlugins.EMPTY_ACTION;
        Observable result = new CompletableDoOnSubscribe(scheduled, onStart, onFinish);

        Scheduler main = AndroidSchedulers.mainThread();
        DisposableCompletableObserver subscriber = new DisposableCompletableObserver() {
            @Override
            public final void onComplete() {
                ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onSuccess();
                }
            }

            // Receives the error after SingleErrorResultMapper has handled it.
            @Override
            public final void onError(Throwable e) {
                ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onError(e);
                }
            }
        };

        Objects.requireNonNull(subscriber, "observer is null");
        // subscribe with delivery on the main thread
        try {
            // ObserverWrapper moves the observer's callbacks onto the main thread.
            result.subscribe(new ObserverWrapper(subscriber, main));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            FatalErrors.throwIfFatal(e);
            RxErrors.onError(e);
            NullPointerException failure = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            failure.initCause(e);
            throw failure;
        }
        // Added only after a subscribe call that did not throw, so a failed subscribe leaves
        // nothing in the bag.
        bag.add(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
