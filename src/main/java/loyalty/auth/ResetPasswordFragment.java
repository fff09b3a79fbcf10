/*
 * Shows a reset-password form that takes an email address, validates it and sends a reset request
 * through the session presenter's account API. onAttach creates the presenter, reads an optional
 * prefilled username from the arguments and picks up the host as a CancelListener, all of which
 * onCreateView and resetPassword rely on. The button calls resetPassword, which builds an Rx chain
 * that calls the service on the IO scheduler, reports the subscription to a progress consumer and
 * delivers the outcome to a ResetObserver on the main thread. onDestroyView disposes the presenter
 * when it is Disposable.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.Observable;
import reactive.Scheduler;
import rx.Completable;
import rxcompletable.CompletableDoOnSubscribe;
import rxcompletable.ObservableOnError;
import rxcompletable.ObserverWrapper;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import app.presenter.ResetObserver;
import app.presenter.ResetProgressConsumer;
import app.presenter.SessionPresenter;
import app.auth.mapping.AccountApi;
import app.auth.mapping.SingleErrorResultMapper;
import app.validation.ValidationPatterns;
import account.SignUpRequest;
import member.AuthRepository;
import member.CollectionUtils;
import callbacks.CancelListener;
import callbacks2.ResetPasswordView;

public class ResetPasswordFragment extends BaseFragment implements ResetPasswordView {
    public LinearLayout contentContainer;
    public ContentLoadingProgressBar progressLoader;
    public TextInputLayout usernameLayout;
    public TextInputEditText usernameInput;
    public ImageView logoImage;

    public SessionPresenter presenter;

    public String username;

    /**
     * Logo drawable id from remote config; 0, the default, hides the logo image instead of setting
     * it.
     */
    public final int logoResId = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    /**
     * Set only when the host context implements CancelListener; it stays null otherwise.
     */
    public CancelListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("UserResetPasswordFragment", "fragment attached");
        presenter = new SessionPresenter(CollectionUtils.getAuthRepository(), this);
        if (getArguments() != null) {
            // The "un" argument carries a username that onCreateView puts into the input.
            username = getArguments().getString("un");
        }
        final Context actContext = context;
        if (actContext instanceof CancelListener) {
            listener = (CancelListener) actContext;
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loyalty_auth_fragment_user_reset_password, container, false);
        contentContainer = view.findViewById(R.id.vContentContainer);
        progressLoader = view.findViewById(R.id.vProgressLoader);
        AlertView alertView = view.findViewById(R.id.vAlertView);
        logoImage = view.findViewById(R.id.vLogoImage);
        // A missing logo view is tolerated in both branches, so layouts without vLogoImage are
        // handled.
        if (logoResId == 0) {
            if (logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResId);
            }
        }
        usernameInput = view.findViewById(R.id.vUsernameInput);
        if (username != null && usernameInput!= null) {
            usernameInput.setText(username);
        }
        usernameLayout = view.findViewById(R.id.vUsernameInputLayout);
        if (usernameLayout != null) {
            usernameLayout.setHint(R.string.loyalty_auth_userForgetPassword_emailHint);
        }
        MaterialButton buttonLogin = view.findViewById(R.id.vResetPasswordButton);
        if (buttonLogin != null) {
            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    resetPassword();
                }
            });
        }
        return view;
    }

    public final void resetPassword() {
        // requireNonNull throws if the input has no Editable; spaces at either end are trimmed
        // before validation and before sending.
        String username = Objects.requireNonNull(usernameInput.getText()).toString().trim();
        // Validation and error display happen only when the layout exists; without it the text is
        // sent unchecked, even when empty.
        if (usernameLayout != null) {
            if (username.isEmpty()) {
                usernameLayout.setError(getString(R.string.required_with_asterisk));
                return;
            } else if (!ValidationPatterns.EMAIL.matcher(username).matches()) {
                usernameLayout.setError(getString(R.string.loyalty_auth_userForgetPassword_invalidEmail));
                return;
            } else {
                // Clears an error left by an earlier attempt.
                usernameLayout.setError(null);
            }
        }
        SessionPresenter presenter = this.presenter;
        Disposables disposables = presenter.disposables;
        // The service is reached through the presenter's repository, cast to AuthRepository and
        // then AccountApi; the request carries the trimmed username.
        Completable request = ((AccountApi) ((AuthRepository) presenter.repository).api).service
                .resetPassword(new SignUpRequest(username));
        SingleErrorResultMapper predicate = new SingleErrorResultMapper();
        Objects.requireNonNull(request);
        // Errors from the request pass through SingleErrorResultMapper, and subscription runs on
        // the IO scheduler.
        Completable completable = new ObservableOnError(request, predicate).subscribeOn(Schedulers.IO);
        ResetProgressConsumer progressConsumer = new ResetProgressConsumer(presenter);
        RxPlugins.EmptyAction emptyAction = RxPlugins.EMPTY_ACTION;
        // ResetProgressConsumer receives the subscription as the chain starts, before the request
        // runs; EMPTY_ACTION fills the remaining callback.
        Observable source = new CompletableDoOnSubscribe(completable, progressConsumer, emptyAction);
        Scheduler scheduler = AndroidSchedulers.mainThread();
        // ResetObserver gets the presenter and the username, and ObserverWrapper moves its
        // callbacks onto the main-thread scheduler.
        ResetObserver observer = new ResetObserver(presenter, username);
        Objects.requireNonNull(observer, "observer is null");
        // Errors other than a null pointer raised while subscribing go to the global error handler
        try {
            source.subscribe(new ObserverWrapper(observer, scheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // After FatalErrors.throwIfFatal and RxErrors see the error, it leaves as the cause of
            // a new NullPointerException, so callers only ever get that type from this block.
            FatalErrors.throwIfFatal(e);
            RxErrors.onError(e);
            NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
            npe.initCause(e);
            throw npe;
        }
        // The observer joins the presenter's disposables only after subscribe returns; when
        // subscribe throws, it is never added.
        disposables.add(observer);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SessionPresenter presenter = this.presenter;
        // Disposal is skipped when the presenter type does not implement Disposable.
        if ((Object) presenter instanceof Disposable) {
            ((Disposable) (Object) presenter).dispose();
        }
    }

}
