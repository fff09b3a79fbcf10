/*
 * Collects a new password and its confirmation for a known user and hands the pair to the host.
 * onAttach reads the username from the "un" argument, and onCreate throws AppException when it is
 * missing, so the fragment must be created with that argument. onCreateView shows or hides a
 * configured logo, sets configured helper text, validates the password as it is typed, and wires
 * the reset button. validatePassword holds the shared rule: it checks a pattern and switches the
 * password field between an error and its helper text. On a valid, matching pair the host's
 * PairListener receives onPair(username, password).
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;

import errors.AppException;
import base.BaseFragment;
import member.AuthProvider;
import callbacks.PairListener;
import app.component.RemoteConfig;
import app.constants.ValidationConstants;

import java.util.Objects;
import java.util.regex.Pattern;

public class PhoneAuthFragment extends BaseFragment {

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Read when the fragment object is constructed; the default 0 hides the logo in onCreateView,
     * and any other value is used as a drawable resource id.
     */
    public final int logoResource = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);
    public ImageView logoImage;
    public TextInputEditText passwordInput;
    public TextInputLayout passwordLayout;
    public TextInputLayout confirmLayout;
    public TextInputEditText confirmInput;

    /**
     * Set from the "un" argument in onAttach and must be non-null by the time onCreate runs.
     */
    public String username;

    /**
     * The host when it implements PairListener; while null, a valid submit is silently ignored.
     */
    public PairListener listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("PhoneResetPasswordFragment", "fragment attached");
        Bundle arguments = getArguments();
        if (arguments != null) {
            username = arguments.getString("un");
        }
        if (context instanceof PairListener) {
            this.listener = (PairListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after onAttach, so a missing or null "un" argument fails here, before any view
        // exists.
        if (username == null) {
            throw new AppException("Unknown username", null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Taken again here because onDestroyView clears it while the fragment stays attached.
        if (getContext() instanceof PairListener) {
            this.listener = (PairListener) getContext();
        }
        View rootView = inflater.inflate(R.layout.loyalty_auth_fragment_enter_new_password, container, false);
        TextView vTitle = rootView.findViewById(R.id.vTitle);

        logoImage = rootView.findViewById(R.id.vLogoImage);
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

        passwordLayout = rootView.findViewById(R.id.vPasswordInputLayout);
        AuthProvider[] providers = ValidationConstants.providers;
        // With no helper text configured, any helper text is cleared. The same check is repeated
        // in the watcher and in validatePassword, so the hint comes back whenever the field is
        // emptied or becomes valid.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
            if (passwordLayout != null) {
                passwordLayout.setHelperText(null);
            }
        } else {
            passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null));
        }
        passwordInput = rootView.findViewById(R.id.vPasswordInput);
        if (passwordInput != null) {
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public final void afterTextChanged(Editable s) {
                    // An empty field shows the configured helper text instead of being validated;
                    // any other text is validated on every change.
                    if (s.toString().isEmpty()) {
                        AuthProvider[] providers = ValidationConstants.providers;
                        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
                            if (passwordLayout != null) {
                                passwordLayout.setHelperText(null);
                            }
                        } else {
                            if (passwordLayout != null) {
                                passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null));
                            }
                        }
                    } else {
                        // The raw text is validated here, while the reset button trims it first.
                        validatePassword(s.toString());
                    }
                }
            });
        }
        confirmLayout = rootView.findViewById(R.id.vConfirmPasswordInputLayout);
        confirmInput = rootView.findViewById(R.id.vConfirmPasswordInput);
        Button vResetPassword = rootView.findViewById(R.id.vResetPassword);
        if (vResetPassword != null) {
            vResetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both values are trimmed, so "  abc123 " is checked and sent as "abc123".
                    String pwd = (passwordInput != null) ? passwordInput.getText().toString().trim() : null;
                    String confirmedPwd = (confirmInput != null) ? confirmInput.getText().toString().trim() : null;
                    // An empty password only gets the required error; the confirmation is not
                    // looked at.
                    if (TextUtils.isEmpty(pwd)) {
                        if (passwordLayout != null) {
                            passwordLayout.setError(getString(R.string.required_with_asterisk));
                        }
                    } else if (validatePassword(pwd)) {
                        // Reached only once the password matches the pattern; "abc123" with
                        // confirmation "abc12" shows the mismatch error and does not notify the
                        // host.
                        if (!confirmedPwd.equals(pwd)) {
                            if (confirmLayout != null) {
                                confirmLayout.setError(getString(R.string.loyalty_auth_confirmPassword_mismatchError));
                            }
                        } else {
                            if (confirmLayout != null) {
                                confirmLayout.setError(null);
                            }
                            if (listener != null) {
                                // requireNonNull holds because onCreate has already rejected a
                                // null username.
                                listener.onPair(Objects.requireNonNull(username), pwd);
                            }
                        }
                    }
                }
            });
        }
        return rootView;
    }

    public final boolean validatePassword(String pwd) {
        // The pattern comes from RemoteConfig with ValidationConstants.passwordPattern as
        // fallback; matches() requires the whole string to fit, not just a part of it.
        Pattern pattern = RemoteConfig.getConfigOrDefault(":loyalty:auth:input-pattern-password", ValidationConstants.passwordPattern);
        if (!pattern.matcher(pwd).matches()) {
            if (passwordLayout != null) {
                // Fallback text used when no mismatch message is configured.
                String errorMsg = RemoteConfig.getConfigOrDefault(":loyalty:auth:input-password-pattern-mismatch-message",
                        "Please provide 6-16 letters");
                passwordLayout.setError(errorMsg);
            }
            return false;
        } else {
            if (passwordLayout != null) {
                // On success the error is cleared and the helper text is restored from config.
                passwordLayout.setError(null);
                AuthProvider[] providers = ValidationConstants.providers;
                if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
                    passwordLayout.setHelperText(null);
                } else {
                    passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-reset-password-helper-text", null));
                }
            }
            return true;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clicks after this point no longer reach the host until the view is created again.
        this.listener = null;
    }
}
