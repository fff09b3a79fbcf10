/*
 * Decides which sign-in buttons the auth-method selection screen shows and holds the subscription
 * that does it. loadAuthMethods reads a provider list from RemoteConfig, with a built-in default.
 * It wraps the list in a Result that subscribes on the IO scheduler, runs a start hook and
 * delivers on the main thread. On success the hook's loading state is replaced by the buttons for
 * the listed providers; on error an alert with a retry action is shown. dispose cancels the
 * pending work and drops the view, and every callback checks the view for null before touching it.
 */
package app.presenter;

import app.component.RemoteConfig;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.functional.Consumer;
import reactive.Scheduler;
import result.Result;
import rxobservers.DisposableSingleObserver;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.view.View;

import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.ForwardClickListener;
import callbacks2.AuthMethodsView;
import com.talvaren.R;
import app.constants.ValidationConstants;
import app.auth.mapping.AccountApi;
import member.AuthProvider;
import member.AuthRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class AuthMethodsPresenter implements Disposable {
    public final AuthRepository model;
    public final Disposables disposables = new Disposables();

    /**
     * Mutable so dispose can clear it; callbacks read it at delivery time and do nothing once it
     * is null.
     */
    public AuthMethodsView view;

    public AuthMethodsPresenter(AuthRepository model, AuthMethodsView view) {
        this.model = model;
        this.view = view;
    }

    public final void loadAuthMethods() {
        Disposables bag = disposables;
        AuthRepository repository = (AuthRepository) model;
        // Fails fast with a NullPointerException if the repository has no AccountApi, even though
        // the list below comes from remote config.
        Objects.requireNonNull((AccountApi) repository.api);
        String authMethodsKey = ":loyalty:auth:authMethods";

        AuthProvider[] defaultProviders = ValidationConstants.providers;

        // The config value is cast to AuthProvider[], so the stored value for this key must be an
        // array of that type. When the key has no value, ValidationConstants.providers is used.
        AuthProvider[] providers = (AuthProvider[]) RemoteConfig.getConfigOrDefault(authMethodsKey, defaultProviders);
        List<AuthProvider> list = Arrays.asList(providers);

        Result<List<AuthProvider>> scheduled = Result.just(list);
        Scheduler background = Schedulers.IO;

        // The order of operators matters. subscribeOn moves the subscription to IO, doOnSubscribe
        // shows the loading state, and observeOn makes onNext and onError run on the main thread,
        // where views may be touched.
        Result<List<AuthProvider>> result = scheduled.subscribeOn(background);
        Consumer<Disposable> onStart = new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable disposable) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;

                    fragment.loadingIndicator.setVisibility(View.VISIBLE);
                    fragment.selectionContainer.setVisibility(View.INVISIBLE);

                    fragment.alertView.hide();
                }
            }
        };

        Result<List<AuthProvider>> result2 = result.doOnSubscribe(onStart);
        Scheduler main = AndroidSchedulers.mainThread();

        Result<List<AuthProvider>> result3 = result2.observeOn(main);
        DisposableSingleObserver<List<AuthProvider>> subscriber = new DisposableSingleObserver<List<AuthProvider>>() {
            @Override
            public final void onNext(List<AuthProvider> providers) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;
                    fragment.loadingIndicator.setVisibility(View.GONE);
                    fragment.alertView.hide();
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
                    // A provider listed twice just sets the same button visible twice. A provider
                    // with no case here, or whose button is null, leaves toReveal null and does
                    // not count as a method.
                    for (AuthProvider provider : providers) {
                        View toReveal = null;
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
                        if (toReveal != null) {
                            isAtLeastOneMethod = true;
                            toReveal.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty list, or one in which no provider maps to an existing button, hides
                    // the whole selection container instead of showing an empty one.
                    fragment.selectionContainer.setVisibility(isAtLeastOneMethod ? View.VISIBLE : View.GONE);
                    fragment.selectionContainer.getVisibility();
                }
            }

            @Override
            public final void onError(Throwable e) {
                AuthMethodsView view = AuthMethodsPresenter.this.view;
                if (view != null) {
                    AuthMethodSelectionFragment fragment = (AuthMethodSelectionFragment) view;

                    // The error message is shown with a retry action handled by
                    // ForwardClickListener for this fragment.
                    fragment.alertView.showWithAction(e.getMessage(), fragment.getString(R.string.general_retry),
                            new ForwardClickListener(fragment));
                }
            }
        };

        result3.subscribe(subscriber);
        // Added to the bag after subscribing so dispose can cancel delivery to a view that is
        // gone.
        bag.add(subscriber);
    }

    @Override
    public final void dispose() {
        disposables.dispose();
        view = null;
    }
}
