/*
 * Screen that logs a user in with a one-time code sent for a username passed in the fragment
 * arguments. onAttach reads the username from the "usr.nm" argument, rejects a missing or empty
 * value and builds a DialogHostPresenter, passing this fragment as both of its views.
 * onViewCreated binds the views, hides the code field and wires the resend and continue buttons.
 * requestOtp and the continue handler share one pattern: a service call is mapped, its errors are
 * replaced by ErrorResultMapper, it runs on the IO scheduler, and the result is delivered on the
 * main thread to an observer that is added to the presenter's disposables. onDetach disposes the
 * presenter and the held disposable.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import util.CommonUtils;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import disposal.DisposableHelper;
import errors.FatalErrors;
import observers.CallbackObserver;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import app.auth.mapping.AccountApi;
import app.auth.mapping.AuthErrorMapper;
import app.auth.mapping.ErrorResultMapper;
import app.presenter.DialogHostPresenter;
import app.presenter.PaymentResultObserver;
import app.presenter.PhoneChallengeConsumer;
import app.presenter.PhoneChallengeObserver;
import app.presenter.ShowProgressConsumer;
import account.AuthProvider;
import account.OtpLoginRequest;
import account.SerialOtpCredentials;
import account.Username;
import account.XilnexAuthRequest;
import callbacks.NameResultListener;
import callbacks2.LoginWithOtpView;
import callbacks2.OtpResendView;
import responsemap.ChallengeResponseMapper;
import member.AuthRepository;
import member.CollectionUtils;

import java.util.Objects;

public class LoginWithOtpFragment extends BaseFragment implements LoginWithOtpView, OtpResendView {

    /**
     * Created in onAttach; both network calls take its disposables and cast its repository to
     * AuthRepository, whose api is cast to AccountApi.
     */
    public DialogHostPresenter presenter;

    /**
     * Cooldown length in seconds, read from remote config with a default of 30; CooldownObserver
     * subtracts the elapsed count from it.
     */
    public final int cooldownSeconds = RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30);
    /**
     * Logo drawable id from remote config; 0, the default, means no logo is shown.
     */
    public final int logoResource = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    /**
     * View references are bound in onViewCreated and may be null if the layout lacks an id, so
     * onViewCreated checks each one before using it.
     */
    public ScrollView contentContainer;
    public ImageView logoImage;
    public TextView description;
    public TextView serial;
    public TextInputLayout challengeCodeLayout;
    public TextInputEditText challengeCodeInput;

    public MaterialButton resendButton;
    public TextView resendCooldownText;
    public MaterialButton continueButton;

    public ContentLoadingProgressBar loadingIcon;

    public ProgressDialog progressDialog;

    /**
     * Disposed through DisposableHelper in onDetach when it is non-null.
     */
    public CallbackObserver disposable;
    /**
     * Challenge identifier read from the arguments in onAttach; it is non-null and non-empty once
     * onAttach returns.
     */
    public String username;
    /**
     * Sent as the serial part of the login credentials; an empty string is used when it is null.
     */
    public String otpCode;

    /**
     * Set only when the host context implements NameResultListener; cleared in onDetach.
     */
    public NameResultListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework.
        return inflater.inflate(R.layout.loyalty_auth_fragment_login_with_otp, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        contentContainer = view.findViewById(R.id.vContentContainer);
        logoImage = view.findViewById(R.id.vLogoImage);
        TextView title = view.findViewById(R.id.vTitle);
        description = view.findViewById(R.id.vDescription);
        serial = view.findViewById(R.id.vSerial);
        challengeCodeLayout = view.findViewById(R.id.vChallengeCodeLayout);
        challengeCodeInput = view.findViewById(R.id.vChallengeCode);
        resendCooldownText = view.findViewById(R.id.vResendVerificationCooldown);
        resendButton = view.findViewById(R.id.vResendVerification);
        continueButton = view.findViewById(R.id.vContinue);
        AlertView alertView = view.findViewById(R.id.vAlertView);
        loadingIcon = view.findViewById(R.id.vLoadingIcon);

        // A logo id of 0 means none is configured, so the image is hidden rather than loaded.
        if (logoResource == 0) {
            if (logoImage != null) logoImage.setVisibility(View.GONE);
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResource);
            }
        }

        // Each click on resend starts a new OTP request through requestOtp.
        if (resendButton != null) {
            resendButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestOtp();
                        }
                    });
        }
        if (continueButton != null) {
            continueButton.setEnabled(false);
            continueButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If either input view is missing, the click does nothing.
                            if (challengeCodeInput != null && challengeCodeLayout != null) {
                                // An empty code shows the required-field error and sends nothing;
                                // a later submission with a code clears the error first.
                                if (TextUtils.isEmpty(challengeCodeInput.getText())) {
                                    challengeCodeLayout.setError(getString(R.string.required_with_asterisk));
                                } else {
                                    challengeCodeLayout.setError(null);
                                    CommonUtils.hideKeyboard(requireActivity());
                                    // Null values become empty strings so the credentials never
                                    // hold null; the entered code is trimmed, so " 1234 " is sent
                                    // as "1234".
                                    String challengeIdentifier = username != null ? username : "";
                                    String serialCode = otpCode != null ? otpCode : "";
                                    String code = challengeCodeInput.getText().toString().trim();
                                    Disposables disposables = presenter.disposables;
                                    // These casts assume the presenter's repository is an
                                    // AuthRepository whose api is an AccountApi; any other type
                                    // throws ClassCastException on click.
                                    AccountApi accountApi = (AccountApi) ((AuthRepository) presenter.repository).api;
                                    // The login request carries the identifier, the serial and the
                                    // entered code under the XILNEX provider.
                                    Result request = accountApi.service.loginWithCredentials(
                                            new OtpLoginRequest(
                                                    new SerialOtpCredentials(challengeIdentifier, serialCode, code),
                                                    AuthProvider.XILNEX));
                                    // AuthErrorMapper maps the login response using the api and
                                    // the identifier.
                                    AuthErrorMapper mapper = new AuthErrorMapper(accountApi, challengeIdentifier);
                                    Objects.requireNonNull(request);
                                    SingleMap mapped = new SingleMap<>(request, mapper);
                                    ErrorResultMapper fallback = new ErrorResultMapper();
                                    // Errors from the mapped call are replaced by
                                    // ErrorResultMapper's result, and subscribing on the IO
                                    // scheduler keeps the network call off the main thread.
                                    SubscriberSource single = new SingleErrorFallback<>(mapped, fallback).subscribeOn(Schedulers.IO);
                                    // Runs when the subscription starts, before any result
                                    // arrives.
                                    ShowProgressConsumer callback = new ShowProgressConsumer(presenter);
                                    Scheduler mainThread = AndroidSchedulers.mainThread();
                                    PaymentResultObserver observer = new PaymentResultObserver(presenter);
                                    // Delivers the result on the main thread; the observer is tracked by the presenter
                                    Objects.requireNonNull(observer, "observer is null");
                                    // NullPointerExceptions pass through unchanged; any other
                                    // failure is wrapped by ExceptionHelper with the same message.
                                    try {
                                        SingleObserveOn.ObserveOnObserver mainThreadObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
                                        Objects.requireNonNull(mainThreadObserver, "observer is null");
                                        try {
                                            single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(mainThreadObserver, callback));
                                        } catch (NullPointerException e) {
                                            throw e;
                                        } catch (Throwable e) {
                                            // Fatal errors are rethrown as they are; other
                                            // failures become a NullPointerException that carries
                                            // the original cause.
                                            FatalErrors.throwIfFatal(e);
                                            NullPointerException npe = new NullPointerException("subscribeActual failed");
                                            npe.initCause(e);
                                            throw npe;
                                        }
                                    } catch (NullPointerException e) {
                                        throw e;
                                    } catch (Throwable e) {
                                        throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
                                    }
                                    // The observer is added only after subscribing succeeds, which
                                    // ties it to the presenter's disposables.
                                    disposables.add(observer);
                                }
                            }
                        }
                    });
        }

        // The loading indicator starts hidden.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }

        // The description shows the username and the label of the request-code action; username
        // was already set in onAttach.
        if (description != null) {
            description.setText(
                    getString(
                            R.string.loyalty_auth_loginWithOtp_identifierConfirmationDesc,
                            username,
                            getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCode)));
        }

        // The code field starts hidden.
        if (challengeCodeLayout != null) {
            challengeCodeLayout.setVisibility(View.GONE);
        }

        // If the auto-send flag is on (it defaults to off), a code is requested as soon as the
        // view is ready.
        if (RemoteConfig.getConfigOrDefault(
                ":loyalty:auth:phone-challenge-otp-auto-send", Boolean.FALSE)) {
            requestOtp();
        }
    }

    /**
     * Requests an OTP for the current username using the same pipeline as the continue handler,
     * but with ChallengeResponseMapper, PhoneChallengeConsumer on subscribe and
     * PhoneChallengeObserver for the result. presenter and username must already be set, so this
     * works only after onAttach; each call adds another observer to the presenter's disposables.
     */
    public final void requestOtp() {
        Disposables disposables = presenter.disposables;
        Result request = ((AccountApi) ((AuthRepository) presenter.repository).api).service.loginWithOtp(
                new XilnexAuthRequest(new Username(username), AuthProvider.XILNEX));
        ChallengeResponseMapper mapper = new ChallengeResponseMapper();
        Objects.requireNonNull(request);
        SingleMap mapped = new SingleMap<>(request, mapper);
        ErrorResultMapper fallback = new ErrorResultMapper();
        SubscriberSource single = new SingleErrorFallback<>(mapped, fallback).subscribeOn(Schedulers.IO);
        PhoneChallengeConsumer callback = new PhoneChallengeConsumer(presenter);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        PhoneChallengeObserver observer = new PhoneChallengeObserver(presenter);
        // Delivers the result on the main thread; the observer is tracked by the presenter
        Objects.requireNonNull(observer, "observer is null");
        try {
            // The observer is wrapped so the result is delivered on the main thread.
            SingleObserveOn.ObserveOnObserver mainThreadObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(mainThreadObserver, "observer is null");
            try {
                single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(mainThreadObserver, callback));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // Fatal errors propagate as they are; any other subscribe failure is rethrown as a
                // NullPointerException with the cause attached.
                FatalErrors.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Added after subscribing so the presenter holds this request's observer.
        disposables.add(observer);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A missing bundle, or a missing or empty "usr.nm" value, throws IllegalArgumentException,
        // so the fragment cannot attach without a username.
        BaseBundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException(
                    "fragment should be instantiated with valid nonnull challengeIdentifier");
        }
        username = bundle.getString("usr.nm");
        if (username == null || username.isEmpty()) {
            throw new IllegalArgumentException(
                    "fragment should be instantiated with valid nonnull challengeIdentifier");
        }
        // This fragment is passed twice because it implements both LoginWithOtpView and
        // OtpResendView.
        presenter =
                new DialogHostPresenter(
                        CollectionUtils.getAuthRepository(),
                        this,
                        this);
        // If the host does not implement NameResultListener, listener stays null.
        if (context instanceof NameResultListener) {
            listener = (NameResultListener) context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops the host reference first, then disposes the presenter and the held disposable,
        // each only when it is non-null.
        listener = null;
        if (presenter != null) {
            presenter.dispose();
        }
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
        }
    }
}
