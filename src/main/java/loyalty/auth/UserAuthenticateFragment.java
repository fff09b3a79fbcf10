/*
 * Password sign-in screen for a username and auth method passed as arguments, with the option to
 * sign in automatically using a supplied password. newArguments builds the bundle that onAttach
 * reads, and onAttach throws AppException when the method is missing or the username is empty.
 * onCreateView binds the views and, when autoLogin is set, fills in the password and calls login
 * at once. login sends a LoginRequest through the presenter's account API on the IO scheduler.
 * AuthMethodMapper maps the response, ItemListMapper runs on success and ErrorResultMapper handles
 * errors, and the result reaches ResultObserver on the main thread. handleError restores the form,
 * then either hands an unverified email account to the host or shows an error dialog.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import errors.AppException;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import errors.FatalErrors;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;

import java.util.Objects;

import account.LoginRequest;
import base.BaseFragment;
import app.auth.mapping.AccountApi;
import app.auth.mapping.AuthMethodMapper;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.ItemListMapper;
import callbacks.ItemLabelListener;
import callbacks.NameResultListener;
import member.AuthProvider;
import member.AuthRepository;
import member.CollectionUtils;
import app.presenter.HomePresenter;
import app.presenter.ResultObserver;
import app.presenter.ViewStateConsumer;
import callbacks2.FaultListener;

public class UserAuthenticateFragment extends BaseFragment implements FaultListener {
    /**
     * The logo drawable id is read from remote config. The default of 0 hides the logo, and any
     * other value is shown.
     */
    public final int logoResId = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0).intValue();
    public AuthProvider authMethod;
    /**
     * Taken from the "up" argument and used only to prefill the field for automatic login.
     */
    public String Password;
    /**
     * Taken from the "al" argument. When it is true, onCreateView fills in Password and calls
     * login right away.
     */
    public Boolean autoLogin;
    public HomePresenter presenter;
    public ContentLoadingProgressBar progressBar;
    public ConstraintLayout contentContainer;
    public ImageView logoImage;
    public TextView descriptionView;
    public TextInputLayout passwordLayout;
    public TextInputEditText passwordInput;
    public MaterialButton loginButton;
    public String username;
    /**
     * Holds the host activity when it implements ItemLabelListener, and receives reset-password
     * clicks.
     */
    public ItemLabelListener listener;
    /**
     * Holds the host activity when it implements NameResultListener, and is told the username when
     * an email account is unverified.
     */
    public NameResultListener accountListener;

    /**
     * The keys "um", "un", "up" and "al" must match the ones onAttach reads. The method and the
     * flag are stored as Serializable values and the two names as strings.
     */
    public static Bundle newArguments(AuthProvider authMethod, Boolean autoLogin, String username, String password) {
        Bundle argument = new Bundle();
        argument.putSerializable("um", authMethod);
        argument.putString("un", username);
        argument.putString("up", password);
        argument.putSerializable("al", autoLogin);
        return argument;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loyalty_auth_fragment_login, container, false);
        TextView titleView = root.findViewById(R.id.vTitle);

        contentContainer = root.findViewById(R.id.vContentContainer);
        logoImage = root.findViewById(R.id.vLogoImage);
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

        descriptionView = root.findViewById(R.id.vDescription);

        passwordLayout = root.findViewById(R.id.vPasswordLayout);
        passwordInput = root.findViewById(R.id.vPassword);
        MaterialButton forgetPasswordButton = root.findViewById(R.id.vForgetPassword);
        if (forgetPasswordButton != null) {
            // Reports the reset-password click with the username, then passes the auth method and
            // username to the host listener when one exists.
            forgetPasswordButton.setOnClickListener(v -> {
                RemoteConfig.dispatchEvent("loyalty:auth:resetPassword:button-clicked", username);
                if (listener != null) {
                    listener.onItemLabel(authMethod, username);
                }
            });
        }

        loginButton = root.findViewById(R.id.vLoginAction);
        if (loginButton != null) {
            loginButton.setOnClickListener(v -> login());
        }
        progressBar = root.findViewById(R.id.vLoadingIcon);

        // Runs only after passwordInput, passwordLayout and the other views are bound, because
        // login reads them. The request therefore starts before onViewCreated.
        if (autoLogin) {
            passwordInput.setText(Password);
            login();
        }
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (descriptionView != null) {
            // The description string takes the username as its format argument.
            descriptionView.setText(getString(R.string.loyalty_auth_login_description, username));
        }
        RemoteConfig.dispatchEvent("loyalty:auth:authentication:loginScreen-viewed", username);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("UserAuthenticateFragment", "fragment attached");

        // The arguments are read before the checks below, so a bundle lacking "um" or "un" makes
        // attach throw.
        Bundle bundle = getArguments();
        if (bundle != null) {
            authMethod = (AuthProvider) bundle.getSerializable("um");
            autoLogin = (Boolean) bundle.getSerializable("al");
            username = bundle.getString("un");
            Password = bundle.getString("up");
        }

        presenter = new HomePresenter(CollectionUtils.getAuthRepository(), this);

        if (context instanceof ItemLabelListener) {
            listener = (ItemLabelListener) context;
        }

        if (context instanceof NameResultListener) {
            accountListener = (NameResultListener) context;
        }

        // These checks run after the presenter and listeners are set, so a failing attach still
        // leaves them assigned.
        if (authMethod == null) {
            throw new AppException("Unknown auth method", null);
        }

        if (TextUtils.isEmpty(username)) {
            throw new AppException("Invalid or unknown username", null);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Both listeners are cleared so that callbacks after detach no longer reach the old
        // activity.
        accountListener = null;
        listener = null;
        if (presenter instanceof Disposable) {
            presenter.dispose();
        }
    }

    /**
     * Restores the form first, so the spinner does not stay up after a failure. The login-fail
     * event is dispatched only on the dialog path, not for an unverified account.
     */
    @Override
    public void handleError(Throwable throwable) {
        showLoginForm();
        // For XILNEX_EMAIL, an unverified-account message goes to the account listener instead of
        // the dialog; a null message goes to the dialog.
        if (authMethod == AuthProvider.XILNEX_EMAIL) {
            String message = throwable.getMessage();
            // Matched as a substring of the throwable's message, so a message such as "Error:
            // Account is not verified." also takes this branch.
            if (message != null && message.contains("Account is not verified")) {
                if (accountListener != null) {
                    accountListener.onName(username);
                }
                return;
            }
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        String message = throwable.getMessage();
        builder.setMessage(message);
        builder.setPositiveButton(R.string.general_dismiss, null);
        // Cancelable, so back and outside taps close the dialog as well as the dismiss button.
        builder.setCancelable(true);
        builder.show();
        RemoteConfig.dispatchEvent("loyalty:auth:authentication:login-fail", username);
    }

    /**
     * Trims the password. An empty one sets the required error and returns without a request.
     * Otherwise the error is cleared and the keyboard hidden before the request is built.
     */
    public final void login() {
        String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.required_with_asterisk));
            return;
        }
        passwordLayout.setError(null);
        CommonUtils.hideKeyboard(requireActivity());
        HomePresenter presenter = this.presenter;
        String username = this.username;
        Disposables disposables = presenter.disposables;
        // The casts require the presenter's model to be an AuthRepository whose api is an
        // AccountApi.
        AccountApi api = (AccountApi) ((AuthRepository) presenter.model).api;
        // Credentials are always built as XilnexCredentials from the username and password, and
        // authMethod is not part of the request.
        Result request = api.service.login(new LoginRequest(new LoginRequest.XilnexCredentials(username, password)));
        AuthMethodMapper mapper = new AuthMethodMapper(api, username);
        Objects.requireNonNull(request);
        // The login response is mapped, passed to the success handler, and has ErrorResultMapper applied to
        // errors, all on the Schedulers.IO scheduler.
        SingleMap mapped = new SingleMap<>(request, mapper);
        ItemListMapper successHandler = new ItemListMapper(api);
        Result handled = mapped.doOnSuccess(successHandler);
        ErrorResultMapper errorHandler = new ErrorResultMapper();
        SubscriberSource scheduled = new SingleErrorFallback<>(handled, errorHandler).subscribeOn(Schedulers.IO);
        // ViewStateConsumer runs when the subscription starts.
        ViewStateConsumer onSubscribe = new ViewStateConsumer(presenter);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        ResultObserver observer = new ResultObserver(presenter);
        Objects.requireNonNull(observer, "observer is null");
        // Subscribe the presenter's observer and keep it for later disposal.
        try {
            // The observers are layered as DoOnSubscribeObserver around ObserveOnObserver around
            // ResultObserver. The subscribe hook therefore runs first, and results reach
            // ResultObserver on the main thread.
            SingleObserveOn.ObserveOnObserver observeOn = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOn, "observer is null");
            try {
                scheduled.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOn, onSubscribe));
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
        // The observer is added after subscribing, so the presenter's disposables hold the login
        // request.
        disposables.add(observer);
    }

    /**
     * Hides the spinner and shows the container and the login button. handleError calls it after a
     * failed login.
     */
    public final void showLoginForm() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (loginButton != null) {
            loginButton.setVisibility(View.VISIBLE);
        }
    }
}
