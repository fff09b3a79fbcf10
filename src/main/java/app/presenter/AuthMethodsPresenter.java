package app.presenter;

import android.view.View;

import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.ForwardClickListener;
import callbacks2.AuthMethodsView;
import com.talvaren.R;
import config.RemoteConfig;
import app.constants.ValidationConstants;
import disposable.Disposable;
import app.auth.mapping.AccountApi;
import member.AuthModel;
import member.AuthProvider;
import member.AuthRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class AuthMethodsPresenter implements Disposable {
    public final AuthModel model;
    public final ce.b_2 disposables = new ce.b_2();

    public AuthMethodsView view;

    public AuthMethodsPresenter(AuthModel model, AuthMethodsView view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Loads the allowed sign-in methods from remote config, falling back to the built-in provider
     * list.
     */
    public final void loadAuthMethods() {
        ce.b_2 bag = disposables;
        AuthRepository repository = (AuthRepository) model;
        Objects.requireNonNull((AccountApi) repository.api);
        String authMethodsKey = ":loyalty:auth:authMethods";

        AuthProvider[] defaultProviders = ValidationConstants.providers;

        // The cast requires the remote value under this key to be an AuthProvider array.
        AuthProvider[] providers = (AuthProvider[]) RemoteConfig.get(authMethodsKey, defaultProviders);
        List<AuthProvider> list = Arrays.asList(providers);

        // Emits the list that is already resolved; the scheduling only moves delivery across
        // threads.
        ae.p_2<List<AuthProvider>> scheduled = ae.p_2.e(list);
        ae.o_2 background = ve.a_2.c;

        ae.p_2<List<AuthProvider>> result = scheduled.h(background);
        ee.b_2<ce.c_2> onStart = new ee.b_2<ce.c_2>() {
            @Override
            public final void accept(ce.c_2 disposable) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;

                    // The container is set to INVISIBLE rather than GONE during loading, so its
                    // layout space is kept.
                    fragment.progressView.setVisibility(View.VISIBLE);
                    fragment.methodsContainer.setVisibility(View.INVISIBLE);

                    fragment.alertView.hide();
                }
            }
        };

        ae.p_2<List<AuthProvider>> result2 = result.b(onStart);
        ae.o_2 main = be.a_2.a();

        ae.p_2<List<AuthProvider>> result3 = result2.f(main);
        te.c_2<List<AuthProvider>> subscriber = new te.c_2<List<AuthProvider>>() {
            @Override
            public final void c(List<AuthProvider> providers) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;
                    fragment.progressView.setVisibility(View.GONE);
                    fragment.alertView.hide();
                    // All method buttons are hidden first, so that only the providers in the list
                    // are shown afterwards.
                    if (fragment.guestButton != null) {
                        fragment.guestButton.setVisibility(View.GONE);
                    }
                    if (fragment.emailButton != null) {
                        fragment.emailButton.setVisibility(View.GONE);
                    }
                    if (fragment.otpButton != null) {
                        fragment.otpButton.setVisibility(View.GONE);
                    }
                    if (fragment.phoneButton != null) {
                        fragment.phoneButton.setVisibility(View.GONE);
                    }
                    if (fragment.facebookButton != null) {
                        fragment.facebookButton.setVisibility(View.GONE);
                    }
                    boolean isAtLeastOneMethod = false;
                    for (AuthProvider provider : providers) {
                        View toReveal = null;
                        // Providers with no case here leave toReveal null and are skipped without
                        // counting as a method.
                        switch (provider) {
                            case GUEST:
                                toReveal = fragment.guestButton;
                                break;
                            case XILNEX_EMAIL:
                                toReveal = fragment.emailButton;
                                break;
                            case XILNEX_OTP:
                                toReveal = fragment.otpButton;
                                break;
                            case XILNEX_PHONE:
                                toReveal = fragment.phoneButton;
                                break;
                            case FACEBOOK:
                                toReveal = fragment.facebookButton;
                                break;
                        }
                        // The flag is set only for a button that exists, so a listed provider with
                        // an unbound button does not count.
                        if (toReveal != null) {
                            isAtLeastOneMethod = true;
                            toReveal.setVisibility(View.VISIBLE);
                        }
                    }
                    // With no method shown the whole container is removed; an empty list therefore
                    // shows neither methods nor the progress view.
                    fragment.methodsContainer.setVisibility(isAtLeastOneMethod ? View.VISIBLE : View.GONE);
                    fragment.methodsContainer.getVisibility();
                }
            }

            @Override
            public final void onError(Throwable e) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;

                    // The retry action uses the error message as alert text; a null message yields
                    // an alert with no text.
                    fragment.alertView.show(e.getMessage(), fragment.n0(R.string.general_retry),
                            new ForwardClickListener(fragment));
                }
            }
        };

        // The subscriber is added to the bag so that dispose() cancels a pending load.
        result3.a(subscriber);
        bag.a(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
