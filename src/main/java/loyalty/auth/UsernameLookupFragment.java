/*
 * Screen where the user enters an email to look up an account. onAttach builds a LookupPresenter
 * with this fragment as its LoadCallback. The continue button validates the input and passes an
 * XILNEX_EMAIL credential to presenter.loadSession. The presenter reports back through onComplete,
 * which swaps content for the loader, and through onError and onMessage, which restore the content
 * and then show an error dialog or forward the message to the host. onDetach disposes the
 * presenter when it is a Disposable and drops the listener.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.CommonUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.disposable.Disposable;
import app.presenter.LookupPresenter;
import app.validation.ValidationPatterns;
import callbacks.ToggleListener;
import callbacks2.LoadCallback;
import member.AuthProvider;
import member.CollectionUtils;
import member.LoginRequest;

import java.util.Objects;

public class UsernameLookupFragment extends BaseFragment implements LoadCallback {

    /**
     * Logo drawable id from remote config; 0 means the logo is hidden.
     */
    public final int logoResource = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    /**
     * Created in onAttach; the continue button calls it, so clicks assume onAttach has run.
     */
    public LookupPresenter presenter;

    /**
     * Set only when the host context implements ToggleListener; onMessage forwards to it, and it
     * is cleared in onDetach.
     */
    public ToggleListener listener;

    public ContentLoadingProgressBar progressLoader;
    public LinearLayout contentContainer;
    public ImageView logoImage;
    public TextInputEditText usernameInput;
    public TextInputLayout usernameInputLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_auth_fragment_username_lookup, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        contentContainer = view.findViewById(R.id.vContentContainer);
        progressLoader = view.findViewById(R.id.vProgressLoader);
        logoImage = view.findViewById(R.id.vLogoImage);
        // An id of 0 means no logo is configured, so the image is hidden.
        if (logoResource == 0) {
            if (logoImage != null) logoImage.setVisibility(View.GONE);
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResource);
            }
        }
        usernameInput = view.findViewById(R.id.vUsernameInput);
        usernameInputLayout = view.findViewById(R.id.vUsernameInputLayout);

        MaterialButton continueButton = view.findViewById(R.id.vContinueButton);
        if (continueButton != null) {
            continueButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (usernameInput != null) {
                                // requireNonNull throws if the field returns null text instead of
                                // an empty value.
                                String username = Objects.requireNonNull(usernameInput.getText()).toString();
                                if (usernameInputLayout != null) {
                                    // Blank or whitespace-only input shows the required error and
                                    // stops; for example "   " trims to length 0.
                                    if (TextUtils.isEmpty(username) || username.trim().length() == 0) {
                                        usernameInputLayout.setError(
                                                getString(R.string.required_with_asterisk));
                                        return;
                                    } else if (!ValidationPatterns.EMAIL.matcher(username.trim()).matches()) {
                                        usernameInputLayout.setError(
                                                getString(R.string.loyalty_auth_usernameLookup_invalidEmail));
                                        return;
                                    } else {
                                        usernameInputLayout.setError(null);
                                        // The error is cleared and the keyboard hidden only when
                                        // validation passes.
                                        CommonUtils.hideKeyboard(getActivity());
                                    }
                                }
                                // If usernameInputLayout is null, validation is skipped and the
                                // trimmed input is sent.
                                presenter.loadSession(
                                        new LoginRequest(
                                                new LoginRequest.Credential(
                                                        AuthProvider.XILNEX_EMAIL,
                                                        username.trim()
                                                )
                                        )
                                );
                            }
                        }
                    });
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Reports the attach to RemoteConfig under this fragment's name.
        RemoteConfig.dispatchStateChange("UsernameLookupFragment", "fragment attached");
        // This fragment is the presenter's LoadCallback, so its results come back through
        // onComplete, onError and onMessage.
        presenter =
                new LookupPresenter(CollectionUtils.getAuthRepository(), this);
        // If the host does not implement ToggleListener, listener stays null and onMessage
        // forwards nothing.
        if (context instanceof ToggleListener) {
            listener = (ToggleListener) context;
        }
    }

    @Override
    public final void onComplete() {
        if (progressLoader != null) {
            progressLoader.setVisibility(View.VISIBLE);
            if (contentContainer != null) contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (progressLoader != null) progressLoader.setVisibility(View.GONE);
        if (contentContainer != null) contentContainer.setVisibility(View.VISIBLE);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        // getMessage may be null, in which case the dialog has no message text.
        String message = throwable.getMessage();
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.general_retry, new DismissRetryListener());
        builder.setNegativeButton(R.string.general_cancel, null);
        builder.show();
    }

    @Override
    public final void onMessage(String s, boolean b) {
        if (progressLoader != null) progressLoader.setVisibility(View.GONE);
        if (contentContainer != null) contentContainer.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onToggle(s, b);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The presenter is disposed only if it implements Disposable; the listener is cleared
        // afterwards.
        if (presenter instanceof Disposable) {
            ((Disposable) presenter).dispose();
        }
        listener = null;
    }
}
