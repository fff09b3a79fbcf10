/*
 * Shows the signed-in user's profile as a form whose field visibility and editability come from
 * remote config, with loading, error and success states around it. onAttach creates two presenters
 * that report back to this fragment. onCreateView binds the views and at once calls submitUpdate,
 * which hands the session token to presenter.sendReset, or reports an ApiException through
 * onError2 when no one is logged in. The listener callbacks then drive the screen: onStart2 shows
 * the loader, onEvent fills the form, onError2 offers sign-in or retry, and onComplete shows a
 * progress dialog that onSuccess or onError dismisses. The calendar field is shared with
 * DobPickerClickListener, which reads and writes it.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import callbacks.ActionListener;
import callbacks2.EventListener;
import callbacks2.ResultListener;
import app.presenter.LoginPresenter;
import app.presenter.PasswordResetPresenter;
import app.constants.ValidationConstants;
import app.update.DialogClickListener;
import member.AuthProvider;
import member.CollectionUtils;
import member.UserAccount;
import app.listeners.RetryClickListener;
import app.listeners.SubmitClickListener;
import network.ApiException;

public class UpdateProfileFragment extends BaseFragment implements EventListener, ResultListener {
    public static final int UNSET_VALUE = 0;
    public TextInputLayout firstNameLayout;
    public TextInputLayout lastNameLayout;
    public TextInputLayout ssnLayout;
    public TextInputLayout emailLayout;
    public TextInputLayout contactNumberLayout;
    public TextInputLayout genderLayout;
    public TextInputLayout dobLayout;
    public TextInputLayout postcodeLayout;
    public TextInputLayout stateLayout;

    public TextInputEditText firstNameInput;
    public TextInputEditText lastNameInput;
    public TextInputEditText ssnInput;
    public TextInputEditText emailInput;
    public TextInputEditText contactNumberInput;
    public MaterialAutoCompleteTextView genderInput;
    public TextInputEditText dobInput;
    public TextInputEditText postcodeInput;
    public MaterialAutoCompleteTextView stateInput;

    public ScrollView contentContainer;

    public Button submitButton;
    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public ProgressDialog progressDialog;

    public PasswordResetPresenter presenter;
    public LoginPresenter formPresenter;

    public ActionListener listener;

    /**
     * Display pattern for an existing date of birth, from remote config with dd/M/yyyy as default;
     * 5 March 1990 formats as 05/3/1990.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            RemoteConfig.getConfigOrDefault(":loyalty:auth:update-dob-display-format", "dd/M/yyyy"),
            Locale.ENGLISH
    );
    /**
     * Holds the date the picker opens on and receives the picked date; onEvent sets it from the
     * profile when the profile has a date.
     */
    public final Calendar calendar = Calendar.getInstance();

    public UserAccount.UserProfile profile;
    /**
     * Sent with the success event in onSuccess.
     */
    public UserAccount.UserProfile screenData;

    /**
     * Genders offered in the dropdown, from remote config with ValidationConstants.genders as
     * default; onEvent turns them into display names.
     */
    public List<UserAccount.UserProfile.Gender> genderList = Arrays.asList(
            RemoteConfig.getConfigOrDefault(":loyalty:auth:user-gender-list", ValidationConstants.genders)
    );
    public List<String> genderNames = new ArrayList<>();

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("EditProfileUpdateProfileFragment", "fragment attached");
        if (context instanceof ActionListener) {
            listener = (ActionListener) context;
        }

        // Both presenters use the same repository and report back to this fragment.
        presenter = new PasswordResetPresenter(CollectionUtils.getAuthRepository(), this);
        formPresenter = new LoginPresenter(CollectionUtils.getAuthRepository(), this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loyalty_auth_fragment_edit_profile_update_profile, container, false);
        firstNameLayout = view.findViewById(R.id.vFirstNameInputLayout);
        lastNameLayout = view.findViewById(R.id.vLastNameInputLayout);
        ssnLayout = view.findViewById(R.id.vSsnInputLayout);
        emailLayout = view.findViewById(R.id.vEmailInputLayout);
        contactNumberLayout = view.findViewById(R.id.vContactNumberInputLayout);
        genderLayout = view.findViewById(R.id.vGenderInputLayout);
        dobLayout = view.findViewById(R.id.vDobInputLayout);
        postcodeLayout = view.findViewById(R.id.vPostcodeInputLayout);
        stateLayout = view.findViewById(R.id.vStateInputLayout);

        firstNameInput = view.findViewById(R.id.vFirstNameInput);
        lastNameInput = view.findViewById(R.id.vLastNameInput);
        ssnInput = view.findViewById(R.id.vSsnInput);
        emailInput = view.findViewById(R.id.vEmailInput);
        contactNumberInput = view.findViewById(R.id.vContactNumberInput);
        genderInput = view.findViewById(R.id.vGenderInput);
        dobInput = view.findViewById(R.id.vDobInput);
        postcodeInput = view.findViewById(R.id.vPostcodeInput);
        stateInput = view.findViewById(R.id.vStateInput);

        // The date of birth is picked from a dialog, never typed
        dobInput.setKeyListener(null);

        contentContainer = view.findViewById(R.id.vContentContainer);
        submitButton = view.findViewById(R.id.vSubmit);
        alertView = view.findViewById(R.id.vAlertView);
        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        // A new progress dialog is made each time the view is built; onComplete shows it.
        progressDialog = new ProgressDialog(getContext());
        // Repeats the onAttach lookup, restoring the listener that onDestroyView cleared.
        if (getContext() instanceof ActionListener) {
            listener = (ActionListener) getContext();
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(new SubmitClickListener(this));
        }
        // Data is requested only after every view is bound, since the callbacks read these fields.
        submitUpdate();
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Both presenters are disposed and the listener dropped, so a success dialog dismissed
        // later does not call onAction on a detached host.
        if (formPresenter != null) {
            formPresenter.dispose();
        }
        if (presenter != null) {
            presenter.dispose();
        }
        listener = null;
    }

    /**
     * Null or empty data always leaves the field enabled so it can be filled in; otherwise the
     * editable flag decides. Example: data "" with editable false stays enabled, while data "abc"
     * with editable false is disabled.
     */
    public final void setFieldEnabled(TextInputLayout layout, String data, boolean editable) {
        if (layout != null) {
            if (TextUtils.isEmpty(data)) {
                layout.setEnabled(true);
            } else {
                layout.setEnabled(editable);
            }
        }
    }

    public final void submitUpdate() {
        // Without a login, onError2 gets a bare ApiException, which leads to the sign-in dialog
        // instead of a request.
        if (!isLoggedIn()) {
            onError2(new ApiException());
            return;
        }
        if (presenter != null) {
            // Nothing is requested if the presenter has not been created.
            presenter.sendReset(getSession().getToken());
        }
    }

    @Override
    public final void onComplete() {
        // Progress is shown here and dismissed in both onSuccess and onError.
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.loyalty_auth_editProfile_updateProfile_progressDialogMessage));
            progressDialog.show();
        }
    }

    @Override
    public final void onSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The success event carries screenData, not the loaded profile.
        RemoteConfig.dispatchEvent("loyalty:auth:editProfile:updateProfile-success", this.screenData);
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireContext());
        dialog.setMessage(getString(R.string.loyalty_auth_editProfile_updateProfile_successDesc));
        // The host's onAction runs however the dialog closes, including through the positive
        // button, whose null listener just dismisses it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
        dialog.setPositiveButton(getString(R.string.loyalty_auth_editProfile_updateProfile_successButton), null);
        dialog.show();
    }

    @Override
    public final void onError(Throwable throwable) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireContext());
        // The throwable's own message is shown, and the dialog offers no follow-up action.
        dialog.setMessage(throwable.getMessage());
        dialog.setPositiveButton(R.string.general_dismiss, null);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public final void onEvent(UserAccount.UserProfile profile) {
        // Becomes true once any section is shown; the submit button is enabled only then.
        boolean isDirty = false;

        // Replaces the loading state set by onStart2 with the form.
        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }

        // The sections below read from this stored profile.
        this.profile = profile;

        // Each text section needs both its layout and its input, and a section hidden by config
        // leaves isDirty alone. Most sections are shown by default; the ssn, postcode and state
        // ones are hidden unless config turns them on.
        if (this.firstNameLayout != null && this.firstNameInput != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-firstName-visible", true)) {
                this.firstNameLayout.setVisibility(View.GONE);
            } else {
                this.firstNameLayout.setVisibility(View.VISIBLE);
                // This field is filled from profile.userId, and setFieldEnabled applies the config
                // flag, which defaults to false.
                this.setFieldEnabled(this.firstNameLayout, this.profile.userId,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-firstName-editable", false)
                );
                this.firstNameInput.setText(this.profile.userId);
                isDirty = true;
            }
        }
        if (this.lastNameLayout != null && this.lastNameInput != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-lastName-visible", true)) {
                this.lastNameLayout.setVisibility(View.GONE);
            } else {
                this.lastNameLayout.setVisibility(View.VISIBLE);
                // This field takes profile.email.
                this.setFieldEnabled(this.lastNameLayout, this.profile.email,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-lastName-editable", false)
                );
                this.lastNameInput.setText(this.profile.email);
                isDirty = true;
            }
        }
        if (this.ssnLayout != null && this.ssnInput != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-nric-visible", false)) {
                this.ssnLayout.setVisibility(View.GONE);
            } else {
                this.ssnLayout.setVisibility(View.VISIBLE);
                // This field takes profile.mobile and uses the nric config keys.
                this.setFieldEnabled(this.ssnLayout, this.profile.mobile,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-nric-editable", false)
                );
                this.ssnInput.setText(this.profile.mobile);
                isDirty = true;
            }
        }
        if (this.emailLayout != null && this.emailInput != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-email-visible", true)) {
                this.emailLayout.setVisibility(View.GONE);
            } else {
                this.emailLayout.setVisibility(View.VISIBLE);
                // This field takes profile.firstName.
                this.setFieldEnabled(this.emailLayout, this.profile.firstName,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-email-editable", false)
                );
                this.emailInput.setText(this.profile.firstName);
                isDirty = true;
            }
        }
        if (this.contactNumberLayout != null && this.contactNumberInput != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-contact-number-visible", true)) {
                this.contactNumberLayout.setVisibility(View.GONE);
            } else {
                this.contactNumberLayout.setVisibility(View.VISIBLE);
                // This field takes profile.nricNumber.
                this.setFieldEnabled(this.contactNumberLayout, this.profile.nricNumber,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-contact-number-editable", false)
                );
                this.contactNumberInput.setText(this.profile.nricNumber);
                isDirty = true;
            }
        }
        if (this.genderLayout != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-gender-visible", true)) {
                this.genderLayout.setVisibility(View.GONE);
            } else {
                this.genderLayout.setVisibility(View.VISIBLE);
                UserAccount.UserProfile.Gender profileGender = this.profile.gender;
                if (genderInput != null && genderLayout != null) {
                    // MALE and FEMALE keep the config editability flag; any other value shows
                    // NOT_SPECIFIED and is always editable, so a gender can be chosen.
                    switch (profileGender) {
                        case MALE:
                            genderInput.setText(UserAccount.UserProfile.Gender.MALE.getDisplayName());
                            genderLayout.setEnabled(RemoteConfig.getConfigOrDefault(":loyalty:auth:update-gender-editable", false));
                            break;
                        case FEMALE:
                            genderInput.setText(UserAccount.UserProfile.Gender.FEMALE.getDisplayName());
                            genderLayout.setEnabled(RemoteConfig.getConfigOrDefault(":loyalty:auth:update-gender-editable", false));
                            break;
                        default:
                            genderInput.setText(UserAccount.UserProfile.Gender.NOT_SPECIFIED.getDisplayName());
                            genderLayout.setEnabled(true);
                            break;
                    }
                    // The dropdown offers the configured gender list as display names, replacing
                    // genderNames each time a profile arrives.
                    this.genderNames = UserAccount.UserProfile.Gender.getStringListFromGenderList(genderList);
                    final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, genderNames);
                    ((AutoCompleteTextView) genderLayout.getEditText()).setAdapter(adapter1);
                }
                isDirty = true;
            }
        }
        if (dobLayout != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-dob-visible", true)) {
                dobLayout.setVisibility(View.GONE);
            } else {
                dobLayout.setVisibility(View.VISIBLE);
                AuthProvider[] authProviders = ValidationConstants.providers;
                // A missing helper text clears any earlier helper text.
                String helperText = RemoteConfig.getConfigOrDefault(":loyalty:auth:update-dob-helper-text", null);
                if (helperText == null) {
                    dobLayout.setHelperText(null);
                } else {
                    dobLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:update-dob-helper-text", null));
                }
                Date profileDob = profile.dateOfBirth;
                boolean universalDobDateUpdatable = RemoteConfig.getConfigOrDefault(":loyalty:auth:update-dob-editable", false);

                // The date can be changed when config allows it or when the profile has no date
                // yet; an existing date is also shown in the input and copied into calendar.
                boolean updatable = universalDobDateUpdatable;
                if (profileDob == null) {
                    updatable = true;
                } else {
                    if (dobInput != null) {
                        dobInput.setText(dateFormat.format(profileDob));
                    }
                    calendar.setTimeInMillis(profileDob.getTime());
                }
                if (dobLayout != null) {
                    dobLayout.setEnabled(updatable);
                }
                // The picker is wired only when the date is updatable; otherwise the layout is
                // disabled and no new click listener is set.
                if (updatable) {
                    // Latest selectable date honours the minimum age; earliest is 1 January 1900
                    int dobMinAge = RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-minimum-age", 0);
                    Calendar minAgeCal = Calendar.getInstance();
                    // With a minimum age of 18, today minus 18 years becomes the latest selectable
                    // date; 0 or a negative value leaves today as the limit.
                    if (dobMinAge > 0) {
                        minAgeCal.add(Calendar.YEAR, -dobMinAge);
                    }
                    // Only the date fields change, so the lower bound keeps the current time of
                    // day.
                    Calendar minCal = Calendar.getInstance();
                    minCal.set(Calendar.YEAR, 1900);
                    minCal.set(Calendar.MONTH, 0);
                    minCal.set(Calendar.DAY_OF_MONTH, 1);
                    if (dobInput != null) {
                        // The argument order is fragment, then latest date, then earliest date.
                        dobInput.setOnClickListener(new DobPickerClickListener(this, minAgeCal, minCal));
                    }
                } else {
                    if (profileDob != null) {
                        calendar.setTimeInMillis(profileDob.getTime());
                    }
                }
                isDirty = true;
            }
        }
        if (this.postcodeLayout != null && this.postcodeInput != null) {
            // This field takes profile.city.
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-postcode-visible", false)) {
                this.postcodeLayout.setVisibility(View.GONE);
            } else {
                this.postcodeLayout.setVisibility(View.VISIBLE);
                this.setFieldEnabled(this.postcodeLayout, this.profile.city,
                        RemoteConfig.getConfigOrDefault(":loyalty:auth:update-postcode-editable", false)
                );
                this.postcodeInput.setText(this.profile.city);
                isDirty = true;
            }
        }
        if (this.stateLayout != null) {
            if (!RemoteConfig.getConfigOrDefault(":loyalty:auth:update-state-visible", false)) {
                this.stateLayout.setVisibility(View.GONE);
            } else {
                this.stateLayout.setVisibility(View.VISIBLE);
                String profileState = this.profile.state;
                if (stateLayout != null && stateInput != null) {
                    // Unlike setFieldEnabled, this ignores whether the profile value is empty;
                    // editability comes from config alone.
                    stateLayout.setEnabled(RemoteConfig.getConfigOrDefault(":loyalty:auth:update-state-editable", false));
                    stateInput.setText(profileState);
                    // The choices are the entries of the loyalty_auth_state_list string array.
                    final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.loyalty_auth_state_list));
                    ((AutoCompleteTextView) stateLayout.getEditText()).setAdapter(adapter2);
                }
                isDirty = true;
            }
        }

        if (submitButton != null) {
            // When every section is hidden or missing, submit stays disabled.
            submitButton.setEnabled(isDirty);
        }
    }

    @Override
    public final void onError2(Throwable error) {
        // Both the form and the loader are hidden, leaving only the dialog; the alert view keeps
        // its state.
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        // An ApiException, including the one submitUpdate raises when logged out, gets a sign-in
        // button and a BackOnDismissListener. Any other error offers a retry through
        // RetryClickListener or a plain dismiss.
        if (error instanceof ApiException) {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
            builder.setMessage(error.getMessage());
            builder.setPositiveButton(R.string.general_signIn, new DialogClickListener(this, 2));
            builder.setOnDismissListener(new BackOnDismissListener(this));
            builder.setCancelable(true);
            builder.show();
        } else {
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
            builder.setMessage(error.getMessage());
            builder.setPositiveButton(R.string.general_retry, new RetryClickListener(this));
            builder.setNegativeButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
        }
    }

    @Override
    public final void onStart2() {
        // Loading state: form and alert are hidden and the loader is shown until onEvent or
        // onError2 replaces it.
        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
    }

}
