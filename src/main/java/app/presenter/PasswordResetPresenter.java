package app.presenter;

import callbacks2.EventListener;
import disposable.Disposable;
import app.auth.mapping.AccountApi;
import app.auth.mapping.FailureResultMapper;
import app.auth.mapping.ProfileSaver;
import member.AuthModel;
import member.AuthRepository;
import member.UserAccount;

import java.util.Date;
import java.util.Objects;

public final class PasswordResetPresenter implements Disposable {
    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

    public EventListener view;

    public PasswordResetPresenter(AuthModel model, EventListener view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Despite the name, this fetches the profile for the email, serving it from cache while it is
     * fresh.
     */
    public final void sendReset(String email) {
        ce.b_2 bag = disposables;
        AccountApi api = (AccountApi) ((AuthRepository) model).api;
        Objects.requireNonNull(api);

        ae.p_2 source;
        // reuse the cached profile while it is still fresh
        if (AccountApi.cachedProfile != null
                && new Date().getTime() - AccountApi.cachedAt <= AccountApi.cacheDuration) {
            source = ae.p_2.e(AccountApi.cachedProfile);
        } else {
            ae.p_2 request = api.service.fetchProfile(email);
            ProfileSaver saver = new ProfileSaver(api);
            Objects.requireNonNull(request);
            // Saving runs in the request chain, so only a successful fetch updates the cache.
            ne.f_2 saved = new ne.f_2<>(request, saver);
            FailureResultMapper mapper = new FailureResultMapper();
            source = new ne.k_2<>(saved, mapper);
        }
        ae.t_2 scheduled = source.h(ve.a_2.c);

        ee.b_2<ce.c_2> onStart = new ee.b_2<ce.c_2>() {
            @Override
            public final void accept(ce.c_2 disposable) {
                final EventListener view = PasswordResetPresenter.this.view;
                if (view != null) {
                    view.onStart2();
                }
            }
        };
        ae.o_2 main = be.a_2.a();
        te.c_2<UserAccount.UserProfile> subscriber = new te.c_2<UserAccount.UserProfile>() {
            @Override
            public final void c(UserAccount.UserProfile result) {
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
            // The wrapper moves delivery to the main thread, and the start hook runs at
            // subscription time.
            ne.j_2.a_2 mainThreadObserver = new ne.j_2.a_2<>(subscriber, main);
            Objects.requireNonNull(mainThreadObserver, "observer is null");
            try {
                scheduled.a(new ne.d_2.a_2<>(mainThreadObserver, onStart));
            } catch (NullPointerException e) {
                // A NullPointerException is rethrown unchanged; any other failure is wrapped so it
                // can leave subscribe.
                throw e;
            } catch (Throwable e) {
                n3.j_2.t(e);
                Throwable failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw android.support.v4.media.a_2.a(e, "subscribeActual failed", e);
        }
        // The subscriber is added to the bag so that dispose() cancels a pending request.
        bag.a(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
