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
import mapping.CompletionFailureMapper;
import member.AuthRepository;
import member.UserAccount;
import request.UpdateProfileRequest;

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
     * Despite the name, this sends a profile update built from the account and clears the cache on
     * success.
     */
    public final void login(String t, UserAccount.UserProfile account) {
        Disposables bag = disposables;
        AccountApi api = (AccountApi) ((AuthRepository) model).api;
        Objects.requireNonNull(api);
        // Birth date and gender go through AccountApi formatting; the other fields are passed
        // unchanged.
        UpdateProfileRequest request = new UpdateProfileRequest(account.memberId, account.firstName,
                account.lastName, AccountApi.formatDate(account.birthDate), account.email, account.mobileNumber,
                account.addressLine1, account.addressLine2, account.addressLine3, account.city, account.postcode,
                account.state, account.country, AccountApi.formatGender(account.gender), account.title,
                account.race, account.nationality, account.occupation, account.identityNumber,
                account.referralCode, account.cardNumber, account.marketingConsent);
        // The cache-clear action is attached to the update call and runs on that call's
        // completion.
        Completable completable = api.service.updateProfile(t, request).b(new CacheClearAction(api));
        CompletionFailureMapper mapper = new CompletionFailureMapper();
        Completable scheduled = new ObservableOnError(completable, mapper).subscribeOn(Schedulers.IO);

        Consumer<Disposable> onStart = new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {
                // The start hook calls view.onComplete() and the completion callback below calls
                // onStart(); the names are swapped relative to when they run.
                final ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onComplete();
                }
            }
        };

        // A default action is used for the finish slot of the lifecycle wrapper.
        RxPlugins.EmptyAction onFinish = RxPlugins.EMPTY_ACTION;
        Observable result = new CompletableDoOnSubscribe(scheduled, onStart, onFinish);

        Scheduler main = AndroidSchedulers.mainThread();
        DisposableCompletableObserver subscriber = new DisposableCompletableObserver() {
            @Override
            public final void onComplete() {
                ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onStart();
                }
            }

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
            // Delivery is moved to the main thread, so the view callbacks run there.
            result.subscribe(new ObserverWrapper(subscriber, main));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // A non-NullPointerException failure is reported and then rethrown wrapped in a
            // NullPointerException, the only type allowed to escape.
            FatalErrors.throwIfFatal(e);
            RxErrors.onError(e);
            NullPointerException failure = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            failure.initCause(e);
            throw failure;
        }
        // The subscriber is kept in the bag so that dispose() can cancel it.
        bag.add(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
