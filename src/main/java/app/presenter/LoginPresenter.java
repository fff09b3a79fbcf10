package app.presenter;

import callbacks2.ResultListener;
import disposable.Disposable;
import app.auth.mapping.AccountApi;
import app.auth.mapping.CacheClearAction;
import mapping.CompletionFailureMapper;
import member.AuthModel;
import member.AuthRepository;
import member.UserAccount;
import request.UpdateProfileRequest;

import java.util.Objects;

public final class LoginPresenter implements Disposable {
    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

    public ResultListener view;

    public LoginPresenter(AuthModel model, ResultListener view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Despite the name, this sends a profile update built from the account and clears the cache on
     * success.
     */
    public final void login(String t, UserAccount.UserProfile account) {
        ce.b_2 bag = disposables;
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
        ae.b_2 completable = api.service.updateProfile(t, request).b(new CacheClearAction(api));
        CompletionFailureMapper mapper = new CompletionFailureMapper();
        ae.b_2 scheduled = new je.g_2(completable, mapper).f(ve.a_2.c);

        ee.b_2<ce.c_2> onStart = new ee.b_2<ce.c_2>() {
            @Override
            public final void accept(ce.c_2 disposable) {
                // The start hook calls view.onComplete() and the completion callback below calls
                // onStart(); the names are swapped relative to when they run.
                final ResultListener view = LoginPresenter.this.view;
                if (view != null) {
                    view.onComplete();
                }
            }
        };

        // A default action is used for the finish slot of the lifecycle wrapper.
        ge.a_2.a_3 onFinish = ge.a_2.b;
        ae.d_2 result = new je.f_2(scheduled, onStart, onFinish);

        ae.o_2 main = be.a_2.a();
        te.a_2 subscriber = new te.a_2() {
            @Override
            public final void a() {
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
            result.a(new je.e_2(subscriber, main));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // A non-NullPointerException failure is reported and then rethrown wrapped in a
            // NullPointerException, the only type allowed to escape.
            n3.j_2.t(e);
            ue.a_2.b(e);
            NullPointerException failure = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            failure.initCause(e);
            throw failure;
        }
        // The subscriber is kept in the bag so that dispose() can cancel it.
        bag.a(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
