/*
 * Shows a change-password form when a session exists and a sign-in alert when it does not, then
 * sends the change to the account service through a profile presenter. onAttach creates the
 * presenter and picks up the host listener, and onDetach releases both. onViewCreated binds the
 * views and wires the live check on the new-password field and the confirm button, and onStart and
 * onRetry then choose between the form and the alert from getSession(). On confirm, the three
 * fields are checked in order. When all of them pass, a request carrying the session token runs on
 * the IO scheduler with mapped errors. Its result goes to ChangePasswordObserver through the
 * main-thread scheduler, and the subscription is kept in the presenter's disposables.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import account.ChangePasswordRequest;
import base.BaseFragment;
import app.constants.ValidationConstants;
import app.auth.mapping.AccountApi;
import app.auth.mapping.SingleErrorResultMapper;
import network.ApiException;
import callbacks.ActionListener;
import member.AuthProvider;
import member.AuthRepository;
import member.CollectionUtils;
import app.presenter.AlertConsumer;
import app.presenter.ChangePasswordObserver;
import app.presenter.ProfilePresenter;
import callbacks2.ChangePasswordView;

public class EditProfileChangePasswordFragment extends BaseFragment implements ChangePasswordView {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Holds the host activity when it implements ActionListener and is null otherwise. onDetach
     * clears it, and ChangePasswordDialogListener checks it for null before each use.
     */
    public ActionListener listener;

    public ScrollView contentView;

    public AlertView alertView;

    public ContentLoadingProgressBar progressBar;

    public TextInputLayout currentPasswordLayout;

    public TextInputEditText currentPasswordInput;

    public TextInputLayout newPasswordLayout;

    public TextInputEditText newPasswordInput;

    public TextInputLayout confirmPasswordLayout;

    public TextInputEditText confirmPasswordInput;

    /**
     * onAttach creates a new presenter on each attach, using the shared auth repository. Its model
     * supplies the account service, and its disposables hold the change-password subscription.
     */
    public ProfilePresenter presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_auth_fragment_edit_profile_change_password,
                container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // findViewById returns null when the layout has no matching id, so each later use of these
        // fields checks for null first.
        contentView = view.findViewById(R.id.vContentView);
        alertView = view.findViewById(R.id.vAlertView);
        progressBar = view.findViewById(R.id.vLoadingIcon);
        currentPasswordLayout = view.findViewById(R.id.vCurrentPasswordInputLayout);
        currentPasswordInput = view.findViewById(R.id.vCurrentPasswordInput);
        newPasswordLayout = view.findViewById(R.id.vNewPasswordInputLayout);
        AuthProvider[] providers = ValidationConstants.providers;
        // The helper text under the new-password field comes from the phone reset-password config
        // key. When that key is unset, the helper text is cleared.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
            if (newPasswordLayout != null) {
                newPasswordLayout.setHelperText(null);
            }
        } else {
            if (newPasswordLayout != null) {
                newPasswordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null));
            }
        }
        newPasswordInput = view.findViewById(R.id.vNewPasswordInput);
        if (newPasswordInput != null) {
            // Only afterTextChanged does work, so validation reruns once for each completed edit
            // of the field.
            newPasswordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public final void afterTextChanged(Editable editable) {
                    onNewPasswordInputChanged(editable);
                }

                @Override
                public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

                @Override
                public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
            });
        }
        confirmPasswordLayout = view.findViewById(R.id.vConfirmNewPasswordInputLayout);
        confirmPasswordInput = view.findViewById(R.id.vConfirmNewPasswordInput);
        Button confirmButton = view.findViewById(R.id.vConfirmPassword);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(v -> onConfirmPasswordActionClicked());
        }
    }

    /**
     * Shows the form state: the spinner and the alert are hidden and the scrollable form is
     * visible. showError also calls it, so the form stays visible behind an error dialog.
     */
    public final void showContent() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.hide();
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An ApiException is treated as having no session: the form is hidden and the alert offers a
     * sign-in action that opens the auth gateway through RemoteConfig.navigator. Any other error
     * keeps the form and shows a dialog with the throwable's message.
     */
    public final void showError(Throwable throwable) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (throwable instanceof ApiException) {
            // Not signed in: offer the way to the sign-in screen.
            if (alertView != null) {
                alertView.showWithAction(throwable.getMessage(), getString(R.string.general_signIn),
                        v -> RemoteConfig.navigator.openAuthGatewayFromFragment(EditProfileChangePasswordFragment.this));
            }
        } else {
            // The content view was hidden a few lines above, so this call makes the form visible
            // again before the dialog opens.
            showContent();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
            String message = throwable.getMessage();
            builder.setMessage(message);
            builder.setPositiveButton(R.string.general_dismiss, null);
            // Not cancelable, so back and outside taps do nothing and only the dismiss button
            // closes the dialog.
            builder.setCancelable(false);
            builder.show();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("EditProfileChangePasswordFragment", "fragment attached");
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        }
        // The presenter gets this fragment as its view. A fresh presenter each attach means a
        // re-attached fragment never reuses one that an earlier onDetach disposed.
        presenter = new ProfilePresenter(CollectionUtils.getAuthRepository(), this);
    }

    /**
     * Uses the same session check as onStart: with no session it shows the sign-in alert,
     * otherwise it shows the form.
     */
    @Override
    public final void onRetry() {
        if (getSession() == null) {
            showError(new ApiException());
        } else {
            showContent();
        }
    }

    @Override
    public final void onStart() {
        // Starts the base fragment first, then picks the form or the sign-in alert from the
        // session token.
        super.onStart();
        if (getSession() == null) {
            showError(new ApiException());
        } else {
            showContent();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // onAttach always sets presenter, so it is non-null here. Disposing it goes through the
        // presenter that owns the disposables holding any pending change-password request.
        presenter.dispose();
        // Cleared so that dialog clicks arriving after detach no longer reach the old activity.
        listener = null;
    }

    /**
     * Uses Matcher.matches, so the whole value must fit the pattern from the password-pattern
     * config key, or ValidationConstants.passwordPattern when that key is unset. On a match it
     * clears the error and sets helper text from the edit-profile key, clearing the text when the
     * key is unset. On a mismatch it shows the configured message or the built-in default. The
     * result is returned even when the layout is null.
     */
    public final boolean validatePassword(String value) {
        boolean valid = RemoteConfig.getConfigOrDefault(":loyalty:auth:input-pattern-password",
                ValidationConstants.passwordPattern).matcher(value).matches();
        if (valid) {
            if (newPasswordLayout != null) {
                newPasswordLayout.setError(null);
                AuthProvider[] providers = ValidationConstants.providers;
                if (RemoteConfig.getConfigOrDefault(":loyalty:auth:edit-profile-change-password-helper-text", null) == null) {
                    newPasswordLayout.setHelperText(null);
                } else {
                    newPasswordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:edit-profile-change-password-helper-text", null));
                }
            }
        } else {
            if (newPasswordLayout != null) {
                newPasswordLayout.setError(RemoteConfig.getConfigOrDefault(
                        ":loyalty:auth:input-password-pattern-mismatch-message", "Please provide 6-16 letters"));
            }
        }
        return valid;
    }

    /**
     * Empty text brings back the phone reset-password helper text instead of an error, so clearing
     * the field does not flag it. Non-empty text is validated at once, and on success the helper
     * text switches to the edit-profile key.
     */
    void onNewPasswordInputChanged(Editable editable) {
        String newPassword = editable.toString();
        if (newPassword.isEmpty()) {
            AuthProvider[] providers = ValidationConstants.providers;
            if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
                if (newPasswordLayout != null) {
                    newPasswordLayout.setHelperText(null);
                }
            } else {
                if (newPasswordLayout != null) {
                    newPasswordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null));
                }
            }
        } else {
            int flag = DEFAULT_FLAG;
            validatePassword(newPassword);
        }
    }

    /**
     * Checks the current password, then the new one, then the confirmation, and stops at the first
     * failure, so each click flags at most one field. A missing input view gives null, which
     * TextUtils.isEmpty treats as empty. Values are trimmed, so " abc " is checked as "abc". The
     * request is sent only when every check passes.
     */
    void onConfirmPasswordActionClicked() {
        String currentPassword = currentPasswordInput != null ?
                Objects.requireNonNull(currentPasswordInput.getText()).toString().trim() : null;
        String newPassword = newPasswordInput != null ?
                Objects.requireNonNull(newPasswordInput.getText()).toString().trim() : null;
        String confirmPassword = confirmPasswordInput != null ?
                Objects.requireNonNull(confirmPasswordInput.getText()).toString().trim() : null;
        if (TextUtils.isEmpty(currentPassword)) {
            if (currentPasswordLayout != null) {
                currentPasswordLayout.setError(getString(R.string.required_with_asterisk));
            }
        } else {
            if (currentPasswordLayout != null) {
                // Once a current password is given, any earlier required error on that field is
                // cleared.
                currentPasswordLayout.setError(null);
            }
            if (TextUtils.isEmpty(newPassword)) {
                if (newPasswordLayout != null) {
                    newPasswordLayout.setError(getString(R.string.required_with_asterisk));
                }
            } else if (validatePassword(newPassword)) {
                if (TextUtils.isEmpty(confirmPassword)) {
                    if (confirmPasswordLayout != null) {
                        confirmPasswordLayout.setError(getString(R.string.required_with_asterisk));
                    }
                } else if (confirmPassword.equals(newPassword)) {
                    if (confirmPasswordLayout != null) {
                        confirmPasswordLayout.setError(null);
                    }
                    ProfilePresenter presenter = this.presenter;
                    // The session token is sent together with the current and new passwords.
                    String token = getSession().getToken();
                    Disposables disposables = presenter.disposables;
                    // The account service is reached through the presenter's model. The casts
                    // require that model to be an AuthRepository whose api is an AccountApi,
                    // otherwise a ClassCastException is thrown.
                    Completable request = ((AccountApi) ((AuthRepository) presenter.model).api).service
                            .changePassword(token, new ChangePasswordRequest(currentPassword, newPassword));
                    SingleErrorResultMapper errorHandler = new SingleErrorResultMapper();
                    Objects.requireNonNull(request);
                    // Errors pass through SingleErrorResultMapper, and the request is subscribed
                    // on the Schedulers.IO scheduler.
                    Completable scheduled = new ObservableOnError(request, errorHandler).subscribeOn(Schedulers.IO);
                    // AlertConsumer is attached as the on-subscribe hook, with
                    // RxPlugins.EMPTY_ACTION as the extra action.
                    AlertConsumer onSubscribe = new AlertConsumer(presenter);
                    RxPlugins.EmptyAction emptyAction = RxPlugins.EMPTY_ACTION;
                    Observable source = new CompletableDoOnSubscribe(scheduled, onSubscribe, emptyAction);
                    Scheduler mainThread = AndroidSchedulers.mainThread();
                    // ChangePasswordObserver receives the outcome and is wrapped with the
                    // main-thread scheduler before subscribing.
                    ChangePasswordObserver observer = new ChangePasswordObserver(presenter);
                    Objects.requireNonNull(observer, "observer is null");
                    // Subscribe the presenter's observer and keep it for later disposal.
                    try {
                        source.subscribe(new ObserverWrapper(observer, mainThread));
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        FatalErrors.throwIfFatal(e);
                        RxErrors.onError(e);
                        NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                        npe.initCause(e);
                        throw npe;
                    }
                    // Kept with the presenter's disposables so onDetach can cancel it.
                    disposables.add(observer);
                } else {
                    // A confirmation that differs from the new password puts the mismatch error on
                    // the confirm field.
                    if (confirmPasswordLayout != null) {
                        confirmPasswordLayout.setError(getString(R.string.loyalty_auth_confirmPassword_mismatchError));
                    }
                }
            }
        }
    }
}
