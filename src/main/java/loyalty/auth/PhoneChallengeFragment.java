/*
 * Phone one-time-code challenge. onAttach takes the challenge id from the arguments and builds an
 * AccountPresenter with this fragment as both its SubscriptionListener and its ErrorListener, and
 * onCreate stops without that id. The view starts with the code field hidden and continue
 * disabled. resendCode, triggered by the resend button or the auto-send flag, asks the API for a
 * code; onSubscribe then keeps the returned serial, reveals the code field, enables continue and
 * runs a cooldown that hides the resend button. Continue sends the id, serial and code for
 * verification, dialogs report failures, and onDetach disposes the presenter and the cooldown.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import app.disposable.Disposable;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import errors.FatalErrors;
import util.CommonUtils;

import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import app.rx.util.ExceptionHelper;
import disposal.DisposableHelper;
import hooks.RxErrors;
import reactive.Observable;
import reactive.Scheduler;
import reactive.SubscriberSource;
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

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import account.SerialLookupRequest;
import account.UsernameLookupRequest;
import app.auth.mapping.AccountApi;
import app.presenter.AccountPresenter;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.SingleErrorResultMapper;
import app.presenter.OtpVerifiedAction;
import app.presenter.RefreshConsumer;
import app.presenter.ResponseObserver;
import app.presenter.ShowProgressForClientConsumer;
import callbacks.TextListener;
import callbacks2.ErrorListener;
import callbacks2.SubscriptionListener;
import errors.AppException;
import member.AuthRepository;
import member.AuthToken;
import member.CollectionUtils;
import observers.CallbackObserver;
import reactive.TimerStream;
import responsemap.ChallengeResponseMapper;
import streams.SubscribeHookStream;

/**
 * Phone verification fragment
 */

public class PhoneChallengeFragment extends BaseFragment implements SubscriptionListener, ErrorListener {

    /**
     * Resend cooldown in seconds, read at construction with a default of 30; it sets both the
     * number of timer ticks and the starting value of the countdown text.
     */
    public final int resendCooldownSec = RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-challenge-otp-resend-verification-cooldown-sec", 30).intValue();
    /**
     * Zero, the default, hides the logo; any other value is set as the image resource.
     */
    public final int logoResource = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0).intValue();

    public TextListener listener;
    /**
     * Rebuilt on every attach; onDetach disposes it when it is Disposable.
     */
    public AccountPresenter presenter;

    // identifier challange
    public ScrollView contentContainer;
    public ImageView logoImage;
    public TextView descriptionText;
    public TextView serialText;
    public TextInputLayout challengeCodeLayout;
    public TextInputEditText challengeCodeInput;
    public MaterialButton continueButton;
    public MaterialButton resendButton;
    public TextView resendCooldownText;

    /**
     * Read from the "cge.id" argument; used in the description text, in both requests and in the
     * analytics events.
     */
    public String challengeId;
    /**
     * Filled by onSubscribe from the token's refreshToken and sent with the code on continue; it
     * is null until then.
     */
    public String serial;

    /**
     * Observer of the running cooldown timer, kept so that a new onSubscribe or onDetach can
     * dispose it.
     */
    public CallbackObserver subscription;

    /*
     * Loading state
     */
    public ContentLoadingProgressBar loadingIcon;
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        RemoteConfig.dispatchStateChange("PhoneChallengeFragment", "fragment attached");

        Bundle args = getArguments();
        if (args != null) {
            challengeId = args.getString("cge.id");
        }

        presenter = new AccountPresenter(CollectionUtils.getAuthRepository(), this, this);

        if (context instanceof TextListener) {
            this.listener = (TextListener) context;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so an argument bundle without "cge.id", or no bundle at
        // all, stops the fragment here with an AppException before any request is sent.
        if (challengeId == null) {
            throw new AppException("Unknown challenge identifier", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.loyalty_auth_fragment_phone_challange, container, false);

        TextView vTitle = fragmentView.findViewById(R.id.vTitle);

        contentContainer = fragmentView.findViewById(R.id.vContentContainer);

        logoImage = fragmentView.findViewById(R.id.vLogoImage);
        if (logoResource == 0) {
            if (logoImage != null)
                logoImage.setVisibility(View.GONE);
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResource);
            }
        }

        descriptionText = fragmentView.findViewById(R.id.vDescription);
        serialText = fragmentView.findViewById(R.id.vSerial);
        challengeCodeLayout = fragmentView.findViewById(R.id.vChallengeCodeLayout);
        challengeCodeInput = fragmentView.findViewById(R.id.vChallengeCode);

        continueButton = fragmentView.findViewById(R.id.vContinue);
        if (continueButton != null) {
            // Disabled until onSubscribe enables it, and disabled again by showError.
            continueButton.setEnabled(false);
            continueButton.setOnClickListener(v -> {
                if (challengeCodeInput != null && challengeCodeLayout != null) {
                    Editable input = challengeCodeInput.getText();

                    // Only emptiness is checked here; the code is trimmed later, when it is read
                    // into the request.
                    if (TextUtils.isEmpty(input)) {
                        challengeCodeLayout.setError(getString(R.string.required_with_asterisk));
                        return;
                    } else {
                        challengeCodeLayout.setError(null);
                    }

                    CommonUtils.hideKeyboard(requireActivity());

                    AccountPresenter presenter = this.presenter;
                    // Null id or serial becomes an empty string, so SerialLookupRequest always
                    // gets non-null values.
                    String id = challengeId != null ? challengeId : "";
                    String serialValue = serial != null ? serial : "";
                    String code = challengeCodeInput.getText().toString().trim();
                    Disposables subscriptions = presenter.disposables;

                    // verify the code in the background, report the result on the main thread
                    Completable verification = ((AccountApi) ((AuthRepository) presenter.repository).api).service
                            .verifyBypassRegistration(new SerialLookupRequest(id, serialValue, code));
                    // Errors from the verification call pass through SingleErrorResultMapper
                    // before the observer sees them, and subscribeOn runs the call on the IO
                    // scheduler.
                    SingleErrorResultMapper errorMapper = new SingleErrorResultMapper();
                    Completable mapped = new ObservableOnError(verification, errorMapper).subscribeOn(Schedulers.IO);
                    ShowProgressForClientConsumer progressConsumer = new ShowProgressForClientConsumer(presenter);
                    RxPlugins.EmptyAction emptyAction = RxPlugins.EMPTY_ACTION;
                    // Calls the progress consumer with the presenter when the subscription starts,
                    // and passes the empty action as its remaining callback.
                    Observable hooked = new CompletableDoOnSubscribe(mapped, progressConsumer, emptyAction);
                    Scheduler mainScheduler = AndroidSchedulers.mainThread();
                    // The observer is given the same id, serial and code that were sent in the
                    // request.
                    OtpVerifiedAction observer = new OtpVerifiedAction(presenter, id, serialValue, code);
                    Objects.requireNonNull(observer, "observer is null");
                    try {
                        // ObserverWrapper delivers the outcome to the observer on the main thread.
                        hooked.subscribe(new ObserverWrapper(observer, mainScheduler));
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        // Fatal errors are rethrown as they are; any other throwable is first
                        // reported through RxErrors.onError and then rethrown as the cause of a
                        // new NullPointerException.
                        FatalErrors.throwIfFatal(e);
                        RxErrors.onError(e);
                        NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                        npe.initCause(e);
                        throw npe;
                    }
                    // Joined to the presenter's disposables after subscribing, so disposing that
                    // collection can end a pending verification.
                    subscriptions.add(observer);
                }
            });
        }

        resendButton = fragmentView.findViewById(R.id.vResendVerification);
        if (resendButton != null) {
            resendButton.setOnClickListener(v -> resendCode());
        }

        resendCooldownText = fragmentView.findViewById(R.id.vResendVerificationCooldown);

        loadingIcon = fragmentView.findViewById(R.id.vLoadingIcon);
        if (loadingIcon != null) {
            // The loader starts hidden; onFinish shows it, and onSubscribe or showError hides it
            // again.
            loadingIcon.setVisibility(View.GONE);
        }
        if (descriptionText != null) {
            // Before any code is sent, the description names the challenge id and the label of the
            // request action.
            descriptionText.setText(getString(R.string.loyalty_auth_phoneChallenge_identifierConfirmationDesc, challengeId,
                    getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCode)));
        }

        if (challengeCodeLayout != null) {
            // The code field stays hidden until onSubscribe reveals it.
            challengeCodeLayout.setVisibility(View.GONE);
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With the auto-send flag on (it is off by default), a code is requested as soon as the
        // view exists, without a tap.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-challenge-otp-auto-send", Boolean.FALSE).booleanValue()) {
            this.resendCode();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.listener = null;

        // The cooldown observer is disposed separately below because it is never added to the
        // presenter's disposables.
        if (this.presenter instanceof Disposable) {
            this.presenter.dispose();
        }

        if (subscription != null) {
            DisposableHelper.dispose(subscription);
        }

    }

    public void resendCode() {
        // Every resend, including the automatic one, is reported with the challenge id.
        RemoteConfig.dispatchEvent("loyalty:auth:registration:phoneOtpRequestResend-clicked", challengeId);

        AccountPresenter presenter = this.presenter;
        String challengeId = this.challengeId;
        Disposables subscriptions = presenter.disposables;

        // request a new code in the background, deliver the response on the main thread
        Result request = ((AccountApi) ((AuthRepository) presenter.repository).api).service
                .generateBypassRegistration(new UsernameLookupRequest(challengeId));
        // The response is mapped by ChallengeResponseMapper and errors go through
        // ErrorResultMapper; subscribeOn runs the request on the IO scheduler.
        ChallengeResponseMapper responseMapper = new ChallengeResponseMapper();
        SingleMap mapped = new SingleMap<>(request, responseMapper);
        ErrorResultMapper errorMapper = new ErrorResultMapper();
        SubscriberSource source = new SingleErrorFallback<>(mapped, errorMapper).subscribeOn(Schedulers.IO);
        // RefreshConsumer is called with the presenter when the subscription starts, and
        // ResponseObserver receives the mapped result on the main thread.
        RefreshConsumer progressConsumer = new RefreshConsumer(presenter);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        ResponseObserver observer = new ResponseObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver delivering = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(delivering, "observer is null");
            try {
                // Same exception rules as the verify path: a NullPointerException passes through,
                // fatal errors are rethrown, others become the cause of a new
                // NullPointerException, and anything that reaches the outer catch is wrapped by
                // ExceptionHelper.
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(delivering, progressConsumer));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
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
        // Added after subscribing, so disposing the presenter's collection can end the pending
        // request.
        subscriptions.add(observer);
    }

    // onFinish
    @Override
    public void onFinish() {
        // Assumes onCreateView has already found both views; if it has not, this call throws a
        // NullPointerException.
        loadingIcon.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    // on success
    @Override
    public void onSubscribe(AuthToken authToken) {
        // The refreshToken serves as the serial that is sent with the code on continue and shown
        // in the serial text, while the accessToken is shown in the sent description.
        this.serial = authToken.refreshToken;
        this.loadingIcon.setVisibility(View.GONE);
        this.continueButton.setEnabled(true);
        this.descriptionText.setText(
                getString(R.string.loyalty_auth_phoneChallenge_sentDesc, authToken.accessToken)
        );
        this.serialText.setText(
                getString(R.string.loyalty_auth_phoneChallenge_sentSerial, authToken.refreshToken)
        );
        this.challengeCodeLayout.setVisibility(View.VISIBLE);
        this.contentContainer.setVisibility(View.VISIBLE);
        // A cooldown still running from an earlier request is disposed first, so a new code
        // restarts the countdown instead of running two timers.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            DisposableHelper.dispose(this.subscription);
        }

        TimeUnit unit = TimeUnit.SECONDS;
        // Emits one tick per second, capped at resendCooldownSec ticks; with the default of 30 the
        // countdown lasts about 30 seconds.
        TimerStream ticks = TimerStream.everySecond().limit(this.resendCooldownSec);
        // On subscribe, the resend button is hidden and the text starts at the full cooldown
        // value.
        TimerStream cooldown = new SubscribeHookStream<>(ticks,
                disposable -> {
                    this.resendButton.setVisibility(View.GONE);
                    this.resendCooldownText.setText(
                            getString(
                                    R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown,
                                    Integer.toString(this.resendCooldownSec)
                            )
                    );
                    this.resendCooldownText.setVisibility(View.VISIBLE);
                }
        ).deliverOn(AndroidSchedulers.mainThread());
        // Ticks arrive on the main thread, and each one shows resendCooldownSec minus the tick
        // value, for example 30 - 5 = 25; an error or completion hides the text and shows the
        // resend button again.
        CallbackObserver observer = new CallbackObserver<>(
                tick -> this.resendCooldownText.setText(
                        getString(
                                R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown,
                                Integer.toString(this.resendCooldownSec - ((Long) tick).intValue())
                        )
                ),
                throwable -> {
                    this.resendCooldownText.setVisibility(View.GONE);
                    this.resendButton.setVisibility(View.VISIBLE);
                },
                () -> {
                    this.resendCooldownText.setVisibility(View.GONE);
                    this.resendButton.setVisibility(View.VISIBLE);
                }
        );
        cooldown.subscribe(observer);
        // Stored so that the next onSubscribe or onDetach can dispose it.
        this.subscription = observer;
    }

    @Override
    public void onError(Throwable exception) {
        // A progress dialog, if one was set, is dismissed before the error dialog appears.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setMessage(exception.getMessage());
        builder.setPositiveButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();

        // The failure is reported with the challenge id after the dialog is shown.
        RemoteConfig.dispatchEvent("loyalty:auth:registration:phoneOtpVerification-fail", challengeId);
    }

    // error
    @Override
    public void showError(Throwable e) {
        // Unlike onError, this also restores the layout: it hides the loader, shows the content
        // and leaves continue disabled until a later onSubscribe enables it.
        this.loadingIcon.setVisibility(View.GONE);
        this.continueButton.setEnabled(false);
        this.contentContainer.setVisibility(View.VISIBLE);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setMessage(e.getMessage());
        builder.setPositiveButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }
}
