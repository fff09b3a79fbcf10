/*
 * Shows the phone lookup screen: the user picks a country and types a number, and the continue
 * handler validates both before asking PhoneLookupPresenter to request phone verification.
 * onAttach creates the presenter and keeps the host as ToggleListener if it implements it;
 * onViewCreated then loads the country codes, so the presenter must exist before the view is
 * created. The presenter answers through ExtendedLoadCallback: onComplete shows the blocking
 * progress dialog, and onError or onMessage close it, with onMessage passing the challenge id on
 * to the host. onDetach disposes the presenter and drops the host reference.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import util.CommonUtils;

import app.disposable.Disposable;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import app.presenter.PhoneLookupPresenter;
import app.validation.ValidationPatterns;
import callbacks.ToggleListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import callbacks2.ExtendedLoadCallback;
import member.AuthProvider;
import member.CollectionUtils;
import member.LoginRequest;
import member.PhoneNumber;

import java.util.Objects;

/**
 * Represents the screen where phone number is prompted to be able to lookup account.
 */
public class PhoneLookupFragment extends BaseFragment implements ExtendedLoadCallback {
    /**
     * Host listener, set only when the context implements ToggleListener and cleared in onDetach,
     * which is why onMessage checks it for null.
     */
    @Nullable
    public ToggleListener callback;
    public ContentLoadingProgressBar loadingIcon;
    public ProgressDialog loadingDialog;
    public ScrollView contentContainer;
    public TextInputLayout callingCodeLayout;
    /**
     * Country chosen in the dropdown; null means none is chosen, which the continue button reports
     * as a required-field error on the calling code field.
     */
    public PhoneNumber selectedCountry;
    public TextInputLayout phoneNumberLayout;
    public TextInputEditText phoneNumberInput;
    public AlertView alertView;
    public ImageView logoImage;
    /**
     * Logo drawable from remote config; 0 means no logo and hides the image view.
     */
    public final int logoResourceId =
            RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    /**
     * Created in onAttach; onViewCreated, the continue handler and the retry listeners all call it
     * without a null check.
     */
    public PhoneLookupPresenter presenter;

    @Override
    public final View onCreateView(final @NonNull LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loyalty_auth_fragment_phone_lookup,
                container, false);

        // Resolve the views on the UI component.
        this.contentContainer = view.findViewById(R.id.vContentContainer);
        final LinearLayout phoneInputContainer = view.findViewById(R.id.vPhoneInputContainer);
        this.logoImage = view.findViewById(R.id.vLogoImage);
        // Both branches check the image for null because findViewById returns null when the layout
        // has no such view.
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
        this.callingCodeLayout = view.findViewById(R.id.vCallingCodeLayout);
        this.phoneNumberLayout = view.findViewById(R.id.vPhoneNumberInputLayout);
        this.phoneNumberInput = view.findViewById(R.id.vPhoneNumber);

        // Attach the event for tracking event from this UI component.
        final MaterialButton continueButton = view.findViewById(R.id.vContinue);
        // Validation runs in order: country, then a non-empty number, then the pattern; each
        // failing step sets its error and stops, and each passing step clears its own error.
        if (continueButton != null)
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (PhoneLookupFragment.this.selectedCountry == null) {
                        PhoneLookupFragment.this.callingCodeLayout.setError(PhoneLookupFragment.this.getString(R.string.required_with_asterisk));
                    } else {
                        PhoneLookupFragment.this.callingCodeLayout.setError(null);
                        Objects.requireNonNull(PhoneLookupFragment.this.phoneNumberInput.getText());

                        // Trims, then strips leading zeros but keeps one when the input is all
                        // zeros: "0123456" becomes "123456" and "000" becomes "0".
                        final String phoneNumber = PhoneLookupFragment.this.phoneNumberInput.getText()
                                .toString().trim().replaceAll("^0+(?!$)", "");
                        if (TextUtils.isEmpty(phoneNumber)) {
                            PhoneLookupFragment.this.phoneNumberLayout.setError(
                                    PhoneLookupFragment.this.getString(R.string.required_with_asterisk)
                            );
                        } else {
                            PhoneLookupFragment.this.phoneNumberLayout.setError(null);
                            // The pattern is matched against the stripped number, so a leading
                            // zero typed by the user is not part of what is checked.
                            if (!ValidationPatterns.PHONE_NUMBER.matcher(phoneNumber).matches()) {
                                PhoneLookupFragment.this.phoneNumberLayout.setError(RemoteConfig.getConfigOrDefault(
                                        ":loyalty:auth:input-phone-pattern-mismatch-message",
                                        "Invalid phone number (eg. 12-3456789)"));
                            } else {
                                PhoneLookupFragment.this.phoneNumberLayout.setError(null);
                                // Hide soft keyboard.
                                CommonUtils.hideKeyboard(
                                        PhoneLookupFragment.this.requireActivity()
                                );

                                // Concatenate the calling code to the phone number.
                                final String fullPhoneNumber = PhoneLookupFragment.this.selectedCountry.extension
                                        .concat(phoneNumber);
                                // For extension "60" and input "0123456789" the credential carries
                                // "60123456789", with no plus sign or separator between the parts.
                                PhoneLookupFragment.this.presenter.requestPhoneVerification(
                                        new LoginRequest(
                                                new LoginRequest.Credential(
                                                        AuthProvider.XILNEX_PHONE, fullPhoneNumber
                                                )
                                        ));
                            }
                        }
                    }
                }
            });

        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingIcon = view.findViewById(R.id.vLoadingIcon);

        // Built once per view; non-cancelable so the user cannot dismiss it while a lookup is in
        // progress, and it is dismissed in onError and onMessage.
        this.loadingDialog = new ProgressDialog(requireContext());
        this.loadingDialog.setMessage(
                this.getResources().getText(R.string.loyalty_auth_phoneLookup_loading)
        );
        this.loadingDialog.setIndeterminate(true);
        this.loadingDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closing the dialog here keeps it from outliving the view; the check covers the case
        // where the dialog was never built.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(final @NonNull View view, final Bundle savedInstanceState) {
        // Remote config is read twice; a null value clears the helper text, and any other value is
        // shown under the number field.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-lookup-phone-number-helper-text", null) == null) {
            if (this.phoneNumberLayout != null) {
                this.phoneNumberLayout.setHelperText(null);
            }
        } else {
            if (this.phoneNumberLayout != null) {
                this.phoneNumberLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:phone-lookup-phone-number-helper-text", null));
            }
        }
        // The presenter exists here because onAttach runs before the view is created.
        this.presenter.loadCountryCodes();
    }

    @Override
    public final void onAttach(final @NonNull Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("PhoneLookupFragment", "fragment attached");
        // Each attach builds a new presenter on the shared auth repository, with this fragment as
        // its callback.
        this.presenter = new PhoneLookupPresenter(CollectionUtils.getAuthRepository(), this);

        if (context instanceof ToggleListener)
            this.callback = (ToggleListener) context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // The presenter is disposed only when it implements Disposable, which cancels its pending
        // work now that the fragment is detached.
        if (this.presenter instanceof Disposable) {
            ((Disposable) this.presenter).dispose();
        }

        this.callback = null;
    }

    @Override
    public final void onComplete() {
        // Relies on onCreateView having built the dialog; if called before that, loadingDialog is
        // null and this throws a NullPointerException.
        this.loadingDialog.show();
    }

    /**
     * Hides the whole form; nothing in this class makes it visible again.
     */
    public final void hideContent() {
        this.contentContainer.setVisibility(View.GONE);
    }

    @Override
    public final void onError(final Throwable error) {
        // Closes the progress dialog first, then shows the error's own message in a dialog with
        // only a dismiss button.
        this.loadingDialog.dismiss();
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.requireContext());
        dialogBuilder.setMessage(error.getMessage());
        dialogBuilder.setPositiveButton(R.string.general_dismiss, null);
        dialogBuilder.show();
    }

    /**
     * Null clears the field; otherwise the address is shown with the calling code, for example
     * address "Canada" and extension "1" give "Canada (+1)", or the address alone when the
     * extension is empty. Passing false to setText keeps the dropdown from filtering and
     * reopening.
     */
    public final void setSelectedCountry(final AutoCompleteTextView view, final PhoneNumber selectedCountry) {
        this.selectedCountry = selectedCountry;
        if (this.selectedCountry == null) {
            view.setText(null);
        } else {
            if (!this.selectedCountry.extension.isEmpty()) {
                view.setText(
                        String.format("%s (+%s)", this.selectedCountry.address, this.selectedCountry.extension),
                        false
                );
            } else {
                view.setText(
                        String.format("%s", this.selectedCountry.address),
                        false
                );
            }
        }
    }

    @Override
    public final void onMessage(final String challengeId, final boolean minimumActionAlwaysRequired) {
        // The challenge id and flag reach the host only if it registered as ToggleListener;
        // otherwise the result is dropped once the dialog is closed.
        this.loadingDialog.dismiss();
        if (this.callback != null)
            this.callback.onToggle(challengeId, minimumActionAlwaysRequired);
    }
}
