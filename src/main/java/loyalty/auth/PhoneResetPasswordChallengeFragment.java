/*
 * Runs the phone OTP step of a password reset. onAttach reads the challenge id and new password
 * from the arguments and builds ResetPasswordPresenter with this fragment as both listeners, and
 * onCreate stops if either is missing. requestOtp asks the server for a code; the answer arrives
 * in onSubscribe, which stores the serial, enables the continue button and starts the resend
 * cooldown. The continue button then sends the typed code with the id, password and serial to
 * verify the reset, and onDetach disposes the presenter and any running cooldown timer.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import errors.AppException;
import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import app.rx.util.ExceptionHelper;
import disposal.DisposableHelper;
import hooks.RxErrors;
import observers.CallbackObserver;
import reactive.Observable;
import reactive.Scheduler;
import reactive.SubscriberSource;
import reactive.TimerStream;
import result.Result;
import rx.Completable;
import rxcompletable.CompletableDoOnSubscribe;
import rxcompletable.ObservableOnError;
import rxcompletable.ObserverWrapper;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;
import streams.SubscribeHookStream;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import account.AuthProvider;
import account.SignUpRequest;
import account.UsernameRequest;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.SingleErrorResultMapper;
import app.presenter.ReloadConsumer;
import app.presenter.ResetPasswordPresenter;
import app.presenter.ResetPasswordSuccessAction;
import app.presenter.ResponseForwardObserver;
import app.presenter.ShowProgressDialogConsumer;
import callbacks.RefreshListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import callbacks2.ErrorCallback;
import callbacks2.SubscriptionListener;
import responsemap.ChallengeResponseMapper;
import member.AuthRepository;
import member.AuthToken;
import member.CollectionUtils;
import java.util.Objects;

public class PhoneResetPasswordChallengeFragment extends BaseFragment
        implements SubscriptionListener, ErrorCallback {
    /**
     * challengeId and password come from the arguments in onAttach and are checked in u0;
     * challengeSerial stays null until onSubscribe.
     */
    public String challengeId;
    public String password;
    public String challengeSerial;
    /**
     * Built in onAttach; both requestOtp and the continue handler reach its repository and its
     * disposables through it.
     */
    public ResetPasswordPresenter presenter;
    public TextInputLayout challengeCodeLayout;
    public TextInputEditText challengeCodeInput;
    public ContentLoadingProgressBar loadingIcon;
    public ImageView logoImage;
    public ScrollView contentContainer;
    public TextView descriptionView;
    public TextView serialView;
    public MaterialButton continueButton;
    public MaterialButton resendButton;
    public TextView resendCooldownView;
    public ProgressDialog loadingDialog;
    /**
     * 0 hides the logo image; any other value is set as its drawable.
     */
    public final int logoResourceId =
            RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);
    /**
     * Cooldown length in seconds, 30 unless remote config overrides it; it is both the tick limit
     * of the timer and the number shown when the countdown starts.
     */
    public final int resendCooldownSec =
            RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30);

    /**
     * Null until the first onSubscribe; replaced on each later one after the old timer is
     * disposed.
     */
    @Nullable
    public CallbackObserver cooldownSubscription;

    /**
     * Set in onAttach when the host implements RefreshListener and cleared in onDetach.
     */
    @Nullable
    public RefreshListener callback;

    @Override
    public final View onCreateView(
            final @NonNull LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(
                R.layout.loyalty_auth_fragment_phone_reset_password_challange, container, false);

        this.logoImage = view.findViewById(R.id.vLogoImage);
        if (this.logoResourceId == 0) {
            if (this.logoImage != null) {
                this.logoImage.setVisibility(View.GONE);
            }
        } else {
            if (this.logoImage != null) {
                this.logoImage.setVisibility(View.VISIBLE);
                this.logoImage.setImageResource(this.logoResourceId);
            }
        }

        this.contentContainer = view.findViewById(R.id.vContentContainer);

        final TextView titleView = view.findViewById(R.id.vTitle);

        this.descriptionView = view.findViewById(R.id.vDescription);
        this.serialView = view.findViewById(R.id.vSerial);
        this.challengeCodeLayout = view.findViewById(R.id.vChallengeCodeLayout);
        this.challengeCodeInput = view.findViewById(R.id.vChallengeCode);

        this.continueButton = view.findViewById(R.id.vContinue);
        if (this.continueButton != null) {
            // Starts disabled because the serial needed for verification only arrives in
            // onSubscribe; showError disables it again.
            this.continueButton.setEnabled(false);
            this.continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // An empty or all-space code sets the required error and sends nothing.
                    final String challenge = Objects.requireNonNull(PhoneResetPasswordChallengeFragment.this.challengeCodeInput.getText()).toString().trim();
                    if (challenge.isEmpty()) {
                        PhoneResetPasswordChallengeFragment.this.challengeCodeLayout.setError(
                                PhoneResetPasswordChallengeFragment.this.getString(R.string.required_with_asterisk)
                        );
                    } else {
                        PhoneResetPasswordChallengeFragment.this.challengeCodeLayout.setError(null);
                        CommonUtils.hideKeyboard(PhoneResetPasswordChallengeFragment.this.requireActivity());

                        final ResetPasswordPresenter presenter = PhoneResetPasswordChallengeFragment.this.presenter;
                        final String challengeId =
                                Objects.requireNonNull(PhoneResetPasswordChallengeFragment.this.challengeId);
                        final String password =
                                Objects.requireNonNull(PhoneResetPasswordChallengeFragment.this.password);
                        // Throws a NullPointerException if no OTP response has arrived yet, a
                        // state the disabled button normally prevents.
                        final String challengeSerial =
                                Objects.requireNonNull(PhoneResetPasswordChallengeFragment.this.challengeSerial);

                        // Reset the password on the I/O scheduler and deliver the result on the main thread.
                        final Disposables disposables = presenter.disposables;
                        // The reset call is built directly on the repository's remote API and
                        // completes through ShowProgressDialogConsumer and ResetPasswordSuccessAction on the main thread.
                        final Completable reset = ((AuthRepository) presenter.service).api.service
                                .verifyResetOtp(new SignUpRequest(
                                        AuthProvider.XILNEX, challengeId, password, challengeSerial, challenge));
                        // Errors from the reset call pass through SingleErrorResultMapper before
                        // the main-thread observer sees them.
                        final SingleErrorResultMapper errorHandler = new SingleErrorResultMapper();
                        Objects.requireNonNull(reset);
                        final Completable resetOnIo = new ObservableOnError(reset, errorHandler).subscribeOn(Schedulers.IO);
                        // ShowProgressDialogConsumer runs when the call is subscribed, before it
                        // completes.
                        final ShowProgressDialogConsumer resetConsumer = new ShowProgressDialogConsumer(presenter);
                        final Observable completable = new CompletableDoOnSubscribe(resetOnIo, resetConsumer, RxPlugins.EMPTY_ACTION);
                        final Scheduler mainThread = AndroidSchedulers.mainThread();
                        final ResetPasswordSuccessAction observer = new ResetPasswordSuccessAction(presenter);
                        Objects.requireNonNull(observer, "observer is null");
                        // A NullPointerException from subscribe is rethrown as is; any other
                        // throwable is passed to FatalErrors, reported to RxErrors, and rethrown
                        // as the cause of a new NullPointerException, so only that exception type
                        // leaves this block.
                        try {
                            completable.subscribe(new ObserverWrapper(observer, mainThread));
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            FatalErrors.throwIfFatal(e);
                            RxErrors.onError(e);
                            final NullPointerException npe = new NullPointerException(
                                    "Actually not, but can't pass out an exception otherwise...");
                            npe.initCause(e);
                            throw npe;
                        }
                        // The observer joins the presenter's disposables after subscribing, so it
                        // is tracked with the presenter's other subscriptions.
                        disposables.add(observer);
                    }
                }
            });
        }

        this.resendButton = view.findViewById(R.id.vResendVerification);
        if (this.resendButton != null) {
            this.resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A resend runs the same request as the first send, and its onSubscribe
                    // restarts the cooldown.
                    PhoneResetPasswordChallengeFragment.this.requestOtp();
                }
            });
        }

        this.resendCooldownView = view.findViewById(R.id.vResendVerificationCooldown);
        this.loadingIcon = view.findViewById(R.id.vLoadingIcon);
        // The spinner starts hidden; onFinish shows it, and onSubscribe or showError hide it
        // again.
        if (this.loadingIcon != null) {
            this.loadingIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onViewCreated(final @NonNull View view, final Bundle savedInstanceState) {
        // Auto-send is off unless remote config turns it on; otherwise no code is requested until
        // the resend button is pressed.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-challenge-otp-auto-send", false)) {
            requestOtp();
        }

        // The viewed event is sent on every view creation, tagged with the challenge id.
        RemoteConfig.dispatchEvent("loyalty:auth:resetPassword:"
                + "phoneOtpRequestScreen-viewed", this.challengeId);
    }

    @Override
    public final void onSubscribe(final AuthToken token) {
        // The token's fields are reused: refreshToken is the challenge serial sent back on
        // verification and shown to the user, and accessToken fills the description text.
        this.challengeSerial = token.refreshToken;
        this.loadingIcon.setVisibility(View.GONE);
        this.continueButton.setEnabled(true);
        this.descriptionView.setText(this.getString(
                R.string.loyalty_auth_phoneChallenge_sentDesc,
                token.accessToken));
        this.serialView.setText(this.getString(
                R.string.loyalty_auth_phoneChallenge_sentSerial,
                token.refreshToken));

        this.contentContainer.setVisibility(View.VISIBLE);
        // Any running cooldown is disposed first so that only one timer writes to the cooldown
        // label after a resend.
        if (this.cooldownSubscription != null && !this.cooldownSubscription.isDisposed()) {
            DisposableHelper.dispose(Objects.requireNonNull(this.cooldownSubscription));
        }
        // Count down the resend cooldown and update the views on the main thread.
        final TimerStream cooldownTimer = new SubscribeHookStream<>(TimerStream.everySecond().limit(this.resendCooldownSec), new CooldownStartConsumer(this))
                .deliverOn(AndroidSchedulers.mainThread());
        // The tick consumer rewrites the label; the error consumer and the completion action both
        // hide it and show the resend button.
        final CallbackObserver cooldownObserver = new CallbackObserver<>(
                new CooldownTickConsumer(this),
                new ResendErrorConsumer(this),
                new ShowResendButtonAction(this)
        );
        // Subscribing triggers CooldownStartConsumer, hiding the resend button until
        // ShowResendButtonAction or ResendErrorConsumer shows it again.
        cooldownTimer.subscribe(cooldownObserver);
        // Kept so that a later onSubscribe or onDetach can dispose it.
        this.cooldownSubscription = cooldownObserver;
    }

    @Override
    public final void showError(final Throwable throwable) {
        // Leaves the form visible but with continue disabled, so no code can be verified until a
        // new OTP response arrives.
        this.loadingIcon.setVisibility(View.GONE);
        this.continueButton.setEnabled(false);
        this.contentContainer.setVisibility(View.VISIBLE);
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.requireActivity());
        dialogBuilder.setMessage(throwable.getMessage());
        dialogBuilder.setPositiveButton(R.string.general_dismiss, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    @Override
    public final void onFinish() {
        // Hides the form behind the spinner; onSubscribe and showError show the form again.
        this.loadingIcon.setVisibility(View.VISIBLE);
        this.contentContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        this.callback = null;

        if (this.presenter instanceof Disposable) {
            ((Disposable) this.presenter).dispose();
        }
        // The cooldown timer is disposed with the fragment so its callbacks stop updating the
        // views.
        if (this.cooldownSubscription != null) {
            DisposableHelper.dispose(this.cooldownSubscription);
        }
    }

    @Override
    public void onError(final Throwable error) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.requireActivity());
        dialogBuilder.setMessage(error.getMessage());
        dialogBuilder.setPositiveButton(R.string.general_dismiss, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
        // Unlike showError, this also sends a reset-fail event carrying the throwable.
        RemoteConfig.dispatchEvent("loyalty:auth:resetPassword:"
                + "reset-fail", error);
    }

    @Override
    public final void onAttach(final @NonNull Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("PhoneResetPasswordChallengeFragment", "fragment attached");

        // Without arguments both fields stay null and onCreate throws.
        if (getArguments() != null) {
            this.challengeId = getArguments().getString("cge.id");
            this.password = getArguments().getString("nw.pw");
        }

        // region Dependency injection.
        this.presenter = new ResetPasswordPresenter(CollectionUtils.getAuthRepository(), this, this);
        // endregion

        if (context instanceof RefreshListener)
            this.callback = (RefreshListener) context;
    }

    /**
     * Runs after onAttach, so the argument values have already been read; a missing id or password
     * stops the fragment with an AppException.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Validate that the identifier is not null.
        if (this.challengeId == null) {
            throw new AppException("Unknown challenge identifier", null);
        }

        // Validate that the password is not null.
        if (this.password == null) {
            throw new AppException("Unknown challenge identifier", null);
        }
    }

    /**
     * onCreate ensures challengeId is non-null before any view exists to call this; each call
     * sends a fresh request and logs a request-sent event.
     */
    public final void requestOtp() {
        RemoteConfig.dispatchEvent("loyalty:auth:resetPassword:"
                + "phoneOtpRequest-sent", this.challengeId);

        // Request a reset OTP on the I/O scheduler and deliver the result on the main thread.
        final ResetPasswordPresenter presenter = this.presenter;
        final String challengeId = this.challengeId;
        final Disposables disposables = presenter.disposables;
        // generateResetOtp takes the challenge id wrapped as a UsernameRequest.
        final Result request = ((AuthRepository) presenter.service).api.service.generateResetOtp(new UsernameRequest(challengeId));
        final ChallengeResponseMapper responseMapper = new ChallengeResponseMapper();
        Objects.requireNonNull(request);
        // The response is mapped, errors pass through ErrorResultMapper, and work is subscribed on
        // the I/O scheduler.
        final SingleMap mapped = new SingleMap<>(request, responseMapper);
        final SubscriberSource requestOnIo = new SingleErrorFallback<>(mapped, new ErrorResultMapper()).subscribeOn(Schedulers.IO);
        final ReloadConsumer requestConsumer = new ReloadConsumer(presenter);
        final Scheduler mainThread = AndroidSchedulers.mainThread();
        // ResponseForwardObserver receives the mapped result on the main thread and passes it on
        // to the presenter.
        final ResponseForwardObserver observer = new ResponseForwardObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // The inner try turns any failure other than a NullPointerException from subscribe into
        // one with the failure as its cause; the outer one rethrows NullPointerExceptions as is
        // and wraps anything else, such as a failure building the main-thread observer, through
        // ExceptionHelper.
        try {
            final SingleObserveOn.ObserveOnObserver mainThreadObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(mainThreadObserver, "observer is null");
            try {
                // ReloadConsumer runs on subscription, before results are delivered on the
                // main thread.
                requestOnIo.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(mainThreadObserver, requestConsumer));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                final NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Tracked in the presenter's disposables after subscribing, the same way as the verify
        // call.
        disposables.add(observer);
    }
}
