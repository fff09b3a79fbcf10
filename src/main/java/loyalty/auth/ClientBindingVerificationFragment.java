/*
 * Screen where the user confirms a client binding by typing a six-character code, with an option
 * to have a new code sent. onAttach reads the user name, login identifier, serial number and
 * ContactBundle from the arguments and builds the presenter. onViewCreated then fills the caption
 * from those fields and wires the two actions. Each action builds its request chain by hand: the
 * call runs on the IO scheduler, a progress consumer is called on subscribe, the outcome reaches a
 * presenter observer on the main thread, and that observer joins the presenter's disposables,
 * which onDetach can dispose. showContent swaps the loader for the content.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;

import java.util.Objects;

import account.LookupOptions;
import account.SerialLookupRequest;
import app.auth.mapping.AccountApi;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.ProfileMapper;
import app.presenter.ClientBindingVerificationPresenter;
import app.presenter.ClientBindingVerificationObserver;
import app.presenter.ConfirmResultObserver;
import app.presenter.ShowContentConsumer;
import app.presenter.ShowContentOnNextConsumer;
import callbacks.LoadListener;
import callbacks2.ClientBindingVerificationView;
import member.AuthRepository;
import member.CollectionUtils;
import member.ContactBundle;

public class ClientBindingVerificationFragment extends BaseFragment implements ClientBindingVerificationView {

    /**
     * Set only when the host context implements LoadListener; it stays null otherwise and is
     * cleared again in onDetach.
     */
    public LoadListener listener;
    /**
     * Rebuilt on every attach with the shared auth repository and this fragment as its view; both
     * click handlers read its repository and its disposables collection.
     */
    public ClientBindingVerificationPresenter presenter;

    public static final int DEFAULT_LOGO_RES = 0;
    /**
     * Read from remote config when the fragment object is constructed; the default 0 means no
     * logo, and onViewCreated hides the image in that case.
     */
    public final int logoResource = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", DEFAULT_LOGO_RES).intValue();

    /*
     * Login UI elements
     */
    public EditText codeInput;
    public TextInputLayout codeInputLayout;
    public TextView captionText;

    public ContentLoadingProgressBar loadingIcon;
    public LinearLayout contentContainer;
    public ImageView logoImage;

    /**
     * User data
     */
    public String serialNumber;
    /**
     * Shown in the caption together with the serial number.
     */
    public String loginIdentifier;
    public String userName;
    /**
     * Starts as an empty bundle, but onAttach replaces it with the value stored under "ul", which
     * is null when the arguments lack that key; the continue handler reads its names and contacts
     * directly, so it has to be present before a code is submitted.
     */
    public ContactBundle bindingPayload = new ContactBundle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        RemoteConfig.dispatchStateChange("XilnexClientBindingVerificationFragment", "fragment attached");

        // Without arguments the four user fields keep their previous values, which on a fresh
        // fragment means null strings and an empty bindingPayload.
        Bundle args = getArguments();
        if (args != null) {
            this.userName = args.getString("un");
            this.loginIdentifier = args.getString("li");
            this.serialNumber = args.getString("sn");
            this.bindingPayload = (ContactBundle) args.getSerializable("ul");
        }

        this.presenter = new ClientBindingVerificationPresenter(
                CollectionUtils.getAuthRepository(),
                this
        );

        if (context instanceof LoadListener) {
            this.listener = (LoadListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The presenter is disposed only when it implements Disposable. This ends pending confirm
        // or resend requests before the listener is dropped.
        if ((Object) this.presenter instanceof Disposable) {
            ((Disposable) (Object) this.presenter).dispose();
        }
        this.listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_auth_fragment_xilnex_client_binding_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadingIcon = view.findViewById(R.id.vProgressLoader);
        contentContainer = view.findViewById(R.id.vContentContainer);

        logoImage = view.findViewById(R.id.vLogoImage);
        // Zero hides the logo and any other value is used as a drawable resource id; the null
        // checks let layouts without the image view work.
        if (logoResource == 0) {
            if (logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResource);
            }
        }
        captionText = view.findViewById(R.id.vCaption);

        if (captionText != null) {
            // Both values are passed as format arguments, so a missing serial or identifier is
            // printed as the text null.
            captionText.setText(getString(R.string.loyalty_auth_clientBindingVerification_desc, serialNumber, loginIdentifier));
        }

        codeInput = view.findViewById(R.id.vCodeInput);
        codeInputLayout = view.findViewById(R.id.vCodeInputLayout);
        if (codeInputLayout != null) {
            codeInputLayout.setHint(getString(R.string.loyalty_auth_clientBindingVerification_codeHint));
        }

        MaterialButton continueAction = view.findViewById(R.id.vContinueAction);
        if (continueAction != null) {
            continueAction.setOnClickListener(
                    v -> {
                        // A null user name or a missing input view makes the click a silent no-op;
                        // no error is shown.
                        if (userName == null || codeInput == null) {
                            return;
                        }

                        String registrationSerialNumber = serialNumber;

                        // Only the trimmed text is checked and sent, so surrounding spaces never
                        // count towards the length.
                        String verificationCode = codeInput.getText().toString().trim();

                        if (TextUtils.isEmpty(verificationCode)) {
                            if (codeInputLayout != null) {
                                codeInputLayout.setError(getString(R.string.required_with_asterisk));
                            }
                            return;
                        } else if (verificationCode.trim().length() != 6) {
                            if (codeInputLayout != null) {
                                codeInputLayout.setError(getString(R.string.loyalty_auth_clientBindingVerification_invalidCode));
                            }
                            return;
                        }

                        // Clears any error left from an earlier rejected attempt before the
                        // request starts.
                        if (codeInputLayout != null) {
                            codeInputLayout.setError(null);
                        }

                        // attempt verify user
                        CommonUtils.hideKeyboard(requireActivity());

                        ClientBindingVerificationPresenter presenter = this.presenter;
                        ContactBundle payload = this.bindingPayload;
                        Disposables subscriptions = presenter.disposables;
                        // The casts require the presenter's repository to be an AuthRepository
                        // whose api is an AccountApi; anything else fails here with a
                        // ClassCastException before any request is made.
                        AccountApi accountApi = (AccountApi) ((AuthRepository) presenter.repository).api;
                        // The lookup options carry the payload names and the payload contacts
                        // converted by the API into lookup fields.
                        LookupOptions options = new LookupOptions(payload.names, accountApi.toLookupFields(payload.contacts));

                        // confirm the binding in the background, deliver the result on the main thread
                        Result request = accountApi.service.lookupVerification(
                                new SerialLookupRequest(userName, registrationSerialNumber, verificationCode, options));
                        // The response passes through ProfileMapper and failures through
                        // ErrorResultMapper before the observer sees them.
                        ProfileMapper resultMapper = new ProfileMapper();
                        SingleMap mapped = new SingleMap<>(request, resultMapper);
                        ErrorResultMapper errorMapper = new ErrorResultMapper();
                        // subscribeOn moves the lookup call onto the IO scheduler; the wrapping
                        // order below decides what runs on the main thread.
                        SubscriberSource source = new SingleErrorFallback<>(mapped, errorMapper).subscribeOn(Schedulers.IO);
                        ShowContentConsumer progressConsumer = new ShowContentConsumer(presenter);
                        Scheduler mainScheduler = AndroidSchedulers.mainThread();
                        ConfirmResultObserver observer = new ConfirmResultObserver(presenter);
                        Objects.requireNonNull(observer, "observer is null");
                        try {
                            // Wrapping order, inside out: ConfirmResultObserver receives the
                            // outcome, ObserveOnObserver moves that delivery to the main thread,
                            // and DoOnSubscribeObserver calls the progress consumer with the
                            // presenter when the subscription starts.
                            SingleObserveOn.ObserveOnObserver delivering = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
                            Objects.requireNonNull(delivering, "observer is null");
                            try {
                                // Subscribing starts the request; a NullPointerException passes
                                // through unchanged, fatal errors are rethrown by throwIfFatal,
                                // and any other throwable becomes the cause of a new
                                // NullPointerException.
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
                            // Any throwable other than NullPointerException that reaches this
                            // catch is handed to ExceptionHelper.wrap and rethrown.
                            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
                        }
                        // Added only after subscribe returns, so a throw above leaves it out of
                        // the presenter's disposables; once added, disposing that collection can
                        // end a pending confirm.
                        subscriptions.add(observer);
                    }
            );
        }
        TextView resendVerificationCodeAction = view.findViewById(R.id.vResendVerificationCodeAction);
        if (resendVerificationCodeAction != null) {
            resendVerificationCodeAction.setOnClickListener(
                    v -> {
                        // Asks for confirmation first; the dialog is not cancelable, so only its
                        // two buttons close it.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                        builder.setMessage(R.string.loyalty_auth_clientBindingVerification_resendCodeDesc);
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                R.string.loyalty_auth_clientBindingVerification_resendAction,
                                (dialog, which) -> {
                                    ClientBindingVerificationPresenter presenter = this.presenter;
                                    Disposables subscriptions = presenter.disposables;

                                    // request a new code in the background, deliver the result on the main thread
                                    SubscriberSource source = ((AuthRepository) presenter.repository)
                                            .submitProfile(this.userName, this.bindingPayload)
                                            .subscribeOn(Schedulers.IO);
                                    // Same chain shape as the confirm action, but the source is
                                    // the repository's submitProfile with the current user name
                                    // and bindingPayload. ShowContentOnNextConsumer runs on
                                    // subscribe and ClientBindingVerificationObserver gets the
                                    // result on the main thread.
                                    ShowContentOnNextConsumer progressConsumer = new ShowContentOnNextConsumer(presenter);
                                    Scheduler mainScheduler = AndroidSchedulers.mainThread();
                                    ClientBindingVerificationObserver observer = new ClientBindingVerificationObserver(presenter);
                                    Objects.requireNonNull(observer, "observer is null");
                                    try {
                                        SingleObserveOn.ObserveOnObserver delivering = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
                                        Objects.requireNonNull(delivering, "observer is null");
                                        try {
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
                                    // As with the confirm action, the observer joins the
                                    // presenter's disposables only after a successful subscribe.
                                    subscriptions.add(observer);
                                }
                        );
                        // Dismiss just closes the dialog without sending any request.
                        builder.setNegativeButton(
                                R.string.general_dismiss,
                                new DismissClickListener()
                        );
                        builder.show();
                    }
            );
        }
    }

    /**
     * Hides the loader and reveals the content; the null checks allow calls before onViewCreated
     * has found the views or when the layout lacks them.
     */
    public void showContent() {
        if (this.loadingIcon != null) {
            this.loadingIcon.setVisibility(View.GONE);
        }
        if (this.contentContainer != null) {
            this.contentContainer.setVisibility(View.VISIBLE);
        }
    }

}
