/*
 * Shows a sign-up form whose fields, hints, helper texts, required rules and patterns are each
 * switched by RemoteConfig keys, checks it on submit, and sends a create-account request. The host
 * passes an auth method, a username and an optional profile through createArguments. onAttach
 * builds the presenter and picks up host listeners, and onCreate reads the arguments. onCreateView
 * binds the views and wires the adapters, the date picker, the password watcher and the submit
 * handler, and onViewCreated applies visibility and prefills. A valid submit builds pendingAccount
 * from buildProfileInput and subscribes a request chain. onResult, the callback this fragment
 * gives the presenter, shows a success dialog and hands control to a host listener.
 */
package loyalty.auth;

import app.auth.mapping.AccountApi;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import maybe.MaybeMap;
import operators.ObserveOnMaybe;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import account.Profile;
import account.ProfileLoginRequest;
import base.BaseFragment;
import callbacks.KeyValueListener;
import callbacks.NameResultListener;
import app.disposable.Disposable;
import app.component.RemoteConfig;
import app.constants.ValidationConstants;
import app.rx.empty.RxPlugins;
import hooks.SourceHook;
import scheduler.android.AndroidSchedulers;
import app.auth.mapping.CacheResetAction;
import mapping.RegisterResponseMapper;
import member.AuthProvider;
import member.AuthRepository;
import member.CollectionUtils;
import member.ResultHolder;
import member.ServerConfig;
import member.UserAccount;
import operators.PeekSource;
import operators.WrappedSource;
import app.presenter.RegisterProgressConsumer;
import app.presenter.RegistrationObserver;
import app.presenter.RegistrationPresenter;
import reactive.Maybe;
import reactive.ObservableSource;
import reactive.Scheduler;
import callbacks2.ResultCallback;
import schedulers.Schedulers;
import util.CommonUtils;
import app.validation.ValidationPatterns;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/**
 * Implements ResultCallback so the presenter built in onAttach can report back. Every view field
 * may be null, because a layout lacking an id leaves it unbound, so each one is checked before
 * use.
 */
public class CreateAccountFragment extends BaseFragment implements ResultCallback {
    public RegistrationPresenter presenter;
    public AuthProvider authMethod;
    public UserAccount.UserProfile profile;
    /**
     * Login identifier from the arguments and non-null after onCreate. It is sent as the login
     * reference, shown in the description, and put in the email field for email sign-up.
     */
    public String username;
    public ImageView logoImage;
    public TextView descriptionText;
    public ScrollView contentScrollView;
    public Button submitButton;
    public TextView tncLabel;
    public AppCompatCheckBox tncCheckbox;
    public View tncContainer;
    public TextInputLayout firstNameLayout, lastNameLayout, passwordLayout, confirmPasswordLayout, emailLayout, genderLayout, raceLayout, ssnLayout, dobLayout, postcodeLayout, stateLayout, contactNumberLayout, referralLayout;
    public TextInputEditText firstNameInput, lastNameInput, passwordInput, confirmPasswordInput, emailInput, ssnInput, dobInput, postcodeInput, contactNumberInput, referralInput;
    public MaterialAutoCompleteTextView genderDropdown, raceDropdown, stateDropdown;
    public TextView firstNameHint, lastNameHint, passwordHint, confirmPasswordHint, emailHint, genderHint, raceHint, ssnHint, dobHint, postcodeHint, stateHint, contactNumberHint, referralHint;
    public ProgressDialog progressDialog;
    /**
     * Shared with the date picker listeners: it seeds the dialog, takes the picked date, and is
     * reset to the maximum date on cancel.
     */
    public Calendar dobCalendar;
    /**
     * Built in onCreate. It formats the date of birth for display and parses it back in
     * buildProfileInput, so both directions rely on this one pattern.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Reset at the start of each submit so that only the first failing field of that pass is
     * scrolled to.
     */
    public boolean scrolledToError;
    /**
     * Remote list of offered genders, used both for the dropdown labels and to turn the chosen
     * label back into a Gender in buildProfileInput.
     */
    public List<UserAccount.UserProfile.Gender> genderList;
    /**
     * Dropdown labels for race. The prefill in onViewCreated writes the same spellings for the
     * three races it maps, and buildProfileInput passes the chosen text to Race.stringToRace.
     */
    public final List<String> raceList = Arrays.asList(new String[]{"Malay", "Chinese", "Indian", "Others"});
    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach. The success listener receives the result holder's result, and the verification
     * listener receives the account's config values.
     */
    public KeyValueListener verificationListener;
    public NameResultListener successListener;
    /**
     * Account built from the form on a valid submit. It feeds the request, the response mapper and
     * the observer, and it keeps its value across later submits.
     */
    public UserAccount pendingAccount;
    /**
     * Drawable id for the header logo; the default of 0 hides the logo in onCreateView.
     */
    public final int logoResourceId = (int)RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    /**
     * Packs the three values under the keys that onCreate reads back. Renaming "um" or "un" on one
     * side only makes onCreate throw, and renaming "up" silently drops the profile. A null profile
     * is allowed and turns off the prefill.
     */
    public static Bundle createArguments(AuthProvider authMethod, String usernameOrIdentifier, UserAccount.UserProfile profile) {
        Bundle args = new Bundle();
        args.putSerializable("um", authMethod);
        args.putString("un", usernameOrIdentifier);
        args.putParcelable("up", profile);
        return args;
    }

    /**
     * Sets starting values only. onCreate replaces profile with whatever the arguments hold,
     * including null, and the gender list falls back to ValidationConstants.genders when no remote
     * list is set.
     */
    public CreateAccountFragment() {
        this.dobCalendar = Calendar.getInstance();
        this.profile = new UserAccount.UserProfile();
        this.genderList = Arrays.asList((UserAccount.UserProfile.Gender[]) RemoteConfig.getConfigOrDefault(":loyalty:auth:user-gender-list", ValidationConstants.genders));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // With remote hints on, each hint label follows its field's own visibility flag, and the
        // password and confirm hints are left as laid out. With hints off, every hint label is
        // hidden.
        if ((boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-textViewHint-visible", false)) {
            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-firstName-visible", false) && firstNameHint != null) {
                this.firstNameHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-lastName-visible", false) && lastNameHint != null) {
                this.lastNameHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-email-visible", false) && emailHint != null) {
                this.emailHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-gender-visible", false) && genderHint != null) {
                this.genderHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-race-visible", false) && raceHint != null) {
                this.raceHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-ssn-visible", false) && ssnHint != null) {
                this.ssnHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-visible", false) && dobHint != null) {
                this.dobHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-postcode-visible", false) && postcodeHint != null) {
                this.postcodeHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-state-visible", false) && stateHint != null) {
                this.stateHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-contact-visible", false) && contactNumberHint != null) {
                this.contactNumberHint.setVisibility(View.GONE);
            }

            if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-referral-visible", false) && referralHint != null) {
                this.referralHint.setVisibility(View.GONE);
            }
        } else {
            if (firstNameHint != null) {
                firstNameHint.setVisibility(View.GONE);
            }

            if (lastNameHint != null) {
                lastNameHint.setVisibility(View.GONE);
            }

            if (passwordHint != null) {
                passwordHint.setVisibility(View.GONE);
            }

            if (confirmPasswordHint != null) {
                confirmPasswordHint.setVisibility(View.GONE);
            }

            if (emailHint != null) {
                emailHint.setVisibility(View.GONE);
            }

            if (genderHint != null) {
                genderHint.setVisibility(View.GONE);
            }

            if (raceHint != null) {
                raceHint.setVisibility(View.GONE);
            }

            if (ssnHint != null) {
                ssnHint.setVisibility(View.GONE);
            }

            if (dobHint != null) {
                dobHint.setVisibility(View.GONE);
            }

            if (postcodeHint != null) {
                postcodeHint.setVisibility(View.GONE);
            }

            if (stateHint != null) {
                stateHint.setVisibility(View.GONE);
            }

            if (contactNumberHint != null) {
                contactNumberHint.setVisibility(View.GONE);
            }

            if (referralHint != null) {
                referralHint.setVisibility(View.GONE);
            }
        }

        // Password and confirm password default to shown. Every other field below defaults to
        // hidden unless its flag is true.
        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-visible", true) && passwordLayout != null) {
            this.passwordLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-confirmPassword-visible", true) && confirmPasswordLayout != null) {
            this.confirmPasswordLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-firstName-visible", false) && firstNameLayout != null) {
            this.firstNameLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-lastName-visible", false) && lastNameLayout != null) {
            lastNameLayout.setVisibility(View.GONE);
        }

        // A missing helper-text key clears any helper text from the layout; otherwise the remote
        // text replaces it. The password watcher and validatePassword restore the same text later.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null) == null) {
            if (passwordLayout != null) {
                passwordLayout.setHelperText(null);
            }
        } else if (passwordLayout != null) {
            passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null));
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-ssn-visible", false) && ssnLayout != null) {
            this.ssnLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-contact-visible", false) && contactNumberLayout != null) {
            this.contactNumberLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-gender-visible", false) && genderLayout != null) {
            this.genderLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-race-visible", false) && raceLayout != null) {
            this.raceLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-email-visible", false) && emailLayout != null) {
            this.emailLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-visible", false) && dobLayout != null) {
            this.dobLayout.setVisibility(View.GONE);
        }

        // Same rule for the date-of-birth helper: no configured text means no helper at all.
        if (RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-helper-text", null) == null) {
            if (dobLayout != null) {
                dobLayout.setHelperText(null);
            }
        } else if (dobLayout != null) {
            dobLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-helper-text", null));
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-postcode-visible", false) && postcodeLayout != null) {
            this.postcodeLayout.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-state-visible", false) && stateLayout != null) {
            this.stateLayout.setVisibility(View.GONE);
        }

        // The terms block is hidden by default, which also makes the terms check on submit skip
        // itself.
        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-tnc-visible", false) && tncContainer != null) {
            this.tncContainer.setVisibility(View.GONE);
        }

        if (!(boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-referral-visible", false) && referralLayout != null) {
            this.referralLayout.setVisibility(View.GONE);
        }

        // Checked after the visibility step above, so the terms label is wired only when the terms
        // block stays shown. A click reports an event with the username and passes the remote
        // terms URL to the app-event callback.
        if (tncContainer != null && tncContainer.getVisibility() == View.VISIBLE && tncLabel != null) {
            tncLabel.setOnClickListener(view1 -> {
                RemoteConfig.dispatchEvent("loyalty:auth:registration:tncButton-clicked", username);
                RemoteConfig.noOpCallbacks.onAppEvent(requireContext(), RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-tnc-url", null), null);
            });
        }

        // When the first-name field is hidden, the last-name field serves as the single name
        // field, so its hint switches from the last-name text to the plain name text.
        if (firstNameLayout != null) {
            if (firstNameLayout.getVisibility() == View.VISIBLE && lastNameLayout != null) {
                lastNameLayout.setHint(com.talvaren.R.string.loyalty_auth_createAccount_lastNameHint);
            } else if (lastNameLayout != null) {
                lastNameLayout.setHint(com.talvaren.R.string.loyalty_auth_createAccount_nameHint);
            }
        }

        // Prefill happens only on a fresh view; on recreation savedInstanceState is non-null and
        // the views restore their own text. Each input is filled from the same profile field that
        // buildProfileInput later writes it back to (firstNameInput takes userId and returns it to
        // userId, and so on), so an untouched form resends the profile's values.
        if(savedInstanceState == null && profile != null) {
            if(!TextUtils.isEmpty(profile.userId) && firstNameInput != null) {
                firstNameInput.setText(profile.userId);
            }

            if(!TextUtils.isEmpty(profile.email) && lastNameInput != null) {
                lastNameInput.setText(profile.email);
            }

            // A prefilled email field is locked by removing its focusability and key handling.
            if(!TextUtils.isEmpty(profile.firstName) && emailInput != null) {
                emailInput.setText(profile.firstName);
                emailInput.setFocusable(false);
                emailInput.setOnKeyListener(null);
            }

            // The calendar also moves to the stored date, so the picker opens on it.
            if(profile.dateOfBirth != null && dobInput != null) {
                dobInput.setText(dateFormat.format(profile.dateOfBirth));
                dobCalendar.setTime(profile.dateOfBirth);
            }

            if(!TextUtils.isEmpty(profile.city) && postcodeInput != null) {
                postcodeInput.setText(profile.city);
            }

            if(!TextUtils.isEmpty(profile.state) && stateDropdown != null) {
                stateDropdown.setText(profile.state);
            }

            if(profile.nricNumber != null && !profile.nricNumber.isEmpty() && contactNumberInput != null) {
                contactNumberInput.setText(profile.nricNumber);
            }

            if(profile.mobile != null && !profile.mobile.isEmpty() && ssnInput != null) {
                ssnInput.setText(profile.mobile);
            }

            // Only MALE and FEMALE have labels here, and any other gender leaves the dropdown
            // empty. Passing false sets the text without filtering, so the suggestion list does
            // not pop open.
            if (!profile.gender.equals(UserAccount.UserProfile.Gender.NOT_SPECIFIED) && genderDropdown != null) {
                String gender = null;
                switch (profile.gender) {
                    case MALE:
                        gender = "Male";
                        break;
                    case FEMALE:
                        gender = "Female";
                        break;
                }

                if (gender != null) {
                    genderDropdown.setText(gender, false);
                }
            }

            // Any race other than the three listed leaves the field empty; the labels match
            // raceList so the adapter recognises them.
            if (!profile.race.equals(UserAccount.UserProfile.Race.NOT_SPECIFIED) && raceDropdown != null) {
                String race = null;
                switch (profile.race) {
                    case MALAY:
                        race = "Malay";
                        break;
                    case CHINESE:
                        race = "Chinese";
                        break;
                    case INDIAN:
                        race = "Indian";
                        break;
                }

                if (race != null) {
                    raceDropdown.setText(race, false);
                }
            }
        } else {
            /** check is it email auth, set prefill email **/
            if(authMethod == AuthProvider.XILNEX_EMAIL) {
                // Reached when there is no profile or the state is being restored. For email
                // sign-up the username is the email, so it is trimmed into the field and both the
                // field and its layout are locked.
                if(emailInput != null) {
                    emailInput.setText(username.trim());
                    emailInput.setFocusable(false);
                    emailInput.setOnKeyListener(null);
                }

                if(emailLayout != null) {
                    emailLayout.setEnabled(false);
                }
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("UserCreateAccountFragment", "fragment attached");
        presenter = new RegistrationPresenter(CollectionUtils.getAuthRepository(), this);

        if(context instanceof KeyValueListener) {
            verificationListener = (KeyValueListener) context;
        }

        if(context instanceof NameResultListener) {
            successListener = (NameResultListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateFormat = new SimpleDateFormat((String)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-date-format-pattern", "dd/M/yyyy"), Locale.ENGLISH);
        Bundle bundle = getArguments();
        // Missing arguments, a null auth method or a null username each throw at once, so the
        // fragment must be built with createArguments.
        if(bundle != null) {
            authMethod = (AuthProvider) bundle.getSerializable("um");
            username = getArguments().getString("un");
            // Overwrites the constructor's empty profile. A missing "up" entry leaves profile
            // null, which skips the prefill in onViewCreated.
            profile = (UserAccount.UserProfile) getArguments().getParcelable("up");
        } else {
            throw new IllegalArgumentException("fragment should be instantiated with arguments that contain authMethod and username/identifier");
        }

        if(authMethod == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid non null authMethod");
        }

        if(username == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid non null username/identifier");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.talvaren.R.layout.loyalty_auth_fragment_create_account, container, false);
        logoImage =  v.findViewById(com.talvaren.R.id.vLogoImage);
        // A logo id of 0 means none is configured, so the image is hidden.
        if(logoResourceId == 0) {
            if(logoImage != null) {
                logoImage.setVisibility(View.GONE);
            }
        } else if(logoImage != null) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(logoResourceId);
        }
        descriptionText = v.findViewById(com.talvaren.R.id.vDescription);
        contentScrollView = v.findViewById(com.talvaren.R.id.vContentContainer);
        submitButton = v.findViewById(com.talvaren.R.id.vSubmit);
        tncLabel = v.findViewById(com.talvaren.R.id.vTncLabel);
        tncCheckbox = v.findViewById(com.talvaren.R.id.vTncCheckbox);
        // Made non-cancelable so a back press cannot close it; onResult dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        tncContainer = v.findViewById(com.talvaren.R.id.vTncContainer);
        firstNameLayout = v.findViewById(com.talvaren.R.id.vFirstNameInputLayout);
        lastNameLayout = v.findViewById(com.talvaren.R.id.vLastNameInputLayout);
        passwordLayout = v.findViewById(com.talvaren.R.id.vPasswordInputLayout);
        confirmPasswordLayout = v.findViewById(com.talvaren.R.id.vConfirmPasswordInputLayout);
        emailLayout = v.findViewById(com.talvaren.R.id.vEmailInputLayout);
        genderLayout = v.findViewById(com.talvaren.R.id.vGenderInputLayout);
        raceLayout = v.findViewById(com.talvaren.R.id.vRaceInputLayout);
        ssnLayout = v.findViewById(com.talvaren.R.id.vSsnInputLayout);
        dobLayout = v.findViewById(com.talvaren.R.id.vDobInputLayout);
        postcodeLayout = v.findViewById(com.talvaren.R.id.vPostcodeInputLayout);
        
        stateLayout = v.findViewById(com.talvaren.R.id.vStateInputLayout);
        contactNumberLayout = v.findViewById(com.talvaren.R.id.vContactNumberInputLayout);
        referralLayout = v.findViewById(com.talvaren.R.id.vReferralInputLayout);
        firstNameInput = v.findViewById(com.talvaren.R.id.vFirstNameInput);
        lastNameInput = v.findViewById(com.talvaren.R.id.vLastNameInput);
        passwordInput = v.findViewById(com.talvaren.R.id.vPasswordInput);
        confirmPasswordInput = v.findViewById(com.talvaren.R.id.vConfirmPasswordInput);
        emailInput = v.findViewById(com.talvaren.R.id.vEmailInput);
        genderDropdown = v.findViewById(com.talvaren.R.id.vGenderInput);
        raceDropdown = v.findViewById(com.talvaren.R.id.vRaceInput);
        ssnInput = v.findViewById(com.talvaren.R.id.vSsnInput);
        dobInput = v.findViewById(com.talvaren.R.id.vDobInput);
        postcodeInput = v.findViewById(com.talvaren.R.id.vPostcodeInput);
        stateDropdown = v.findViewById(com.talvaren.R.id.vStateInput);
        contactNumberInput = v.findViewById(com.talvaren.R.id.vContactNumberInput);
        referralInput = v.findViewById(com.talvaren.R.id.vReferralInput);
        firstNameHint = v.findViewById(com.talvaren.R.id.vFirstNameTextViewHint);
        lastNameHint = v.findViewById(com.talvaren.R.id.vLastNameTextViewHint);
        passwordHint = v.findViewById(com.talvaren.R.id.vPasswordTextViewHint);
        confirmPasswordHint = v.findViewById(com.talvaren.R.id.vConfirmPasswordTextViewHint);
        emailHint = v.findViewById(com.talvaren.R.id.vEmailTextViewHint);
        genderHint = v.findViewById(com.talvaren.R.id.vGenderTextViewHint);
        raceHint = v.findViewById(com.talvaren.R.id.vRaceTextViewHint);
        ssnHint = v.findViewById(com.talvaren.R.id.vSsnTextViewHint);
        dobHint = v.findViewById(com.talvaren.R.id.vDobTextViewHint);
        postcodeHint = v.findViewById(com.talvaren.R.id.vPostCodeTextViewHint);
        stateHint = v.findViewById(com.talvaren.R.id.vStateTextViewHint);
        contactNumberHint = v.findViewById(com.talvaren.R.id.vContactNumberTextViewHint);
        referralHint = v.findViewById(com.talvaren.R.id.vReferralTextViewHint);

        // Shows the username as the description only when its flag is on. An empty username leaves
        // the view as laid out.
        if(username != null && !username.isEmpty() && descriptionText != null) {
            if((boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-description-visible", false)) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(username);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        }

        /** gender dropdown input **/
        List<String> enumGenderList = UserAccount.UserProfile.Gender.getStringListFromGenderList(genderList);

        // The layout's edit text must be an AutoCompleteTextView or this cast throws. The adapter
        // shows the labels converted from genderList.
        if(genderLayout != null) {
            ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, enumGenderList);
            ((AutoCompleteTextView)genderLayout.getEditText()).setAdapter(genderAdapter);
        }


        /** race dropdown input **/
        if(raceLayout != null) {
            // Race offers the fixed four labels of raceList whatever the remote config says.
            ArrayAdapter<String> raceAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, raceList);
            ((AutoCompleteTextView)raceLayout.getEditText()).setAdapter(raceAdapter);
        }

        /** date of birth input **/
        if(dobInput != null) {
            // The maximum date is today minus the minimum age; with an age of 18, the latest
            // selectable birth date is exactly 18 years back. A value of 0 or below keeps the
            // maximum at today.
            int minimumAge = (int)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-minimum-age", 0);
            Calendar maximumDate = Calendar.getInstance();

            if(minimumAge > 0) {
                maximumDate.add(Calendar.YEAR, -minimumAge);
            }

            // The minimum date is the first day of 1900, keeping the current time of day, since
            // only year, month and day are set.
            Calendar minimumDate = Calendar.getInstance();
            minimumDate.set(Calendar.YEAR, 1900);
            minimumDate.set(Calendar.MONTH, Calendar.JANUARY);
            minimumDate.set(Calendar.DAY_OF_MONTH, 1);
            // The listener holds both bounds and the fragment, so the dialog can read and update
            // dobCalendar and dobInput.
            dobInput.setOnClickListener(new DatePickerClickListener(this, maximumDate, minimumDate));
        }

        /** state dropdown input **/
        if(stateLayout != null) {
            // State options come from a string-array resource rather than remote config.
            String[] stateListValue = getResources().getStringArray(com.talvaren.R.array.loyalty_auth_state_list);
            ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, stateListValue);
            ((AutoCompleteTextView)stateLayout.getEditText()).setAdapter(stateAdapter);
        }

        if(passwordInput != null) {
            passwordInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // On an empty field the configured helper text comes back. With no helper text
                    // configured, the method returns before validation, so clearing the field
                    // shows neither helper nor error; with helper text configured, validation
                    // still runs on the empty string.
                    if(passwordLayout != null && s.toString().isEmpty()) {
                        if(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null) == null) {
                            passwordLayout.setHelperText(null);
                            return;
                        } else {
                            passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null));
                        }
                    }
                    // Runs on every edit, so the pattern error appears and clears while typing.
                    validatePassword(s.toString());
                }
            });
        }

        if(submitButton != null) {
            submitButton.setOnClickListener(view -> {

                // Each submit starts unscrolled, so scrollToErrorField moves only to the first
                // failing field of this pass.
                this.scrolledToError = false;

                // Read on each click, so a changed remote value applies to the next submit. Every
                // field defaults to optional.
                boolean firstNameCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-firstName-compulsory", false);
                boolean lastNameCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-lastName-compulsory", false);
                boolean emailCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-email-compulsory", false);
                boolean genderCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-gender-compulsory", false);
                boolean raceCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-race-compulsory", false);
                boolean ssnCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-ssn-compulsory", false);
                boolean dobCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-dob-compulsory", false);
                boolean postcodeCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-postcode-compulsory", false);
                boolean stateCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-state-compulsory", false);
                boolean contactNumberCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-contact-compulsory", false);
                boolean referralCompulsory = (boolean)RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-referral-compulsory", false);

                // Every check below runs even after one fails, so all invalid fields show their
                // errors in one pass. Only fields whose layout is visible are checked.
                boolean valid = true;

                if (firstNameLayout != null && firstNameInput != null && firstNameLayout.getVisibility() == View.VISIBLE) {
                    // Values are trimmed first, so text of only spaces counts as empty. An empty
                    // optional value passes and clears any earlier error, and a filled value must
                    // match NAME.
                    String value = Objects.requireNonNull(firstNameInput.getText()).toString().trim();
                    if(firstNameCompulsory && value.isEmpty()) {
                        firstNameLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(firstNameLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.NAME.matcher(value).matches()) {
                        firstNameLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_nameHint));
                        firstNameLayout.setFocusable(true);
                        scrollToErrorField(firstNameLayout);
                        valid = false;
                    } else {
                        firstNameLayout.setError(null);
                    }
                }

                if (lastNameLayout != null && lastNameInput != null && lastNameLayout.getVisibility() == View.VISIBLE) {
                    // Same three-way rule as the first name, using the same NAME pattern and error
                    // text.
                    String value = Objects.requireNonNull(lastNameInput.getText()).toString().trim();
                    if(lastNameCompulsory && value.isEmpty()) {
                        lastNameLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(lastNameLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.NAME.matcher(value).matches()) {
                        lastNameLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_nameHint));
                        scrollToErrorField(lastNameLayout);
                        valid = false;
                    } else {
                        lastNameLayout.setError(null);
                    }
                }

                if (passwordLayout != null && passwordInput != null && confirmPasswordLayout != null && confirmPasswordInput != null &&
                        passwordLayout.getVisibility() == View.VISIBLE && confirmPasswordInput.getVisibility() == View.VISIBLE) {
                    // Runs only while the password layout and the confirm input are visible.
                    String value = Objects.requireNonNull(passwordInput.getText()).toString().trim();
                    // A hidden confirm field is not asked for; the password then stands for it.
                    String confirmValue = confirmPasswordLayout.getVisibility() == View.VISIBLE
                            ? Objects.requireNonNull(confirmPasswordInput.getText()).toString().trim() : value;

                    // An empty password and an empty confirm are each flagged; the pattern and
                    // match checks run only when both are filled.
                    if(value.isEmpty()) {
                        passwordLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(passwordLayout);
                        valid = false;
                    }

                    if(confirmValue.isEmpty()) {
                        confirmPasswordLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(passwordLayout);
                        valid = false;
                    }
                    if(!value.isEmpty() && !confirmValue.isEmpty()) {
                        // validatePassword puts its own pattern error on the password layout, so a
                        // failure here only marks the form invalid. When the pattern passes, a
                        // mismatch is reported on the confirm layout.
                        if (validatePassword(value)) {
                            if (value.equals(confirmValue)) {
                                passwordLayout.setError(null);
                                confirmPasswordLayout.setError(null);
                            } else {
                                confirmPasswordLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_passwordHint));
                                scrollToErrorField(passwordLayout);
                                valid = false;
                            }
                        } else {
                            valid = false;
                        }
                    }

                }

                // Same three-way rule with the EMAIL pattern; an email locked by the prefill is
                // still checked.
                if(emailLayout != null && emailInput != null && emailLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(emailInput.getText()).toString().trim();
                    if(emailCompulsory && value.isEmpty()) {
                        emailLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(emailLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.EMAIL.matcher(value).matches()) {
                        emailLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_emailHint));
                        scrollToErrorField(emailLayout);
                        valid = false;
                    } else {
                        emailLayout.setError(null);
                    }
                }

                // Dropdown fields are only checked for being non-empty, not against their option
                // list.
                if(genderLayout != null && genderDropdown != null && genderLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(genderDropdown.getText()).toString().trim();
                    if(genderCompulsory && value.isEmpty()) {
                        genderLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(genderLayout);
                        valid = false;
                    } else {
                        genderLayout.setError(null);
                    }
                }

                if(raceLayout != null && raceDropdown != null && raceLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(raceDropdown.getText()).toString().trim();
                    if(raceCompulsory && value.isEmpty()) {
                        raceLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(raceLayout);
                        valid = false;
                    } else {
                        raceLayout.setError(null);
                    }
                }

                // A filled value must match ID_NUMBER.
                if (ssnLayout != null && ssnInput != null && ssnLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(ssnInput.getText()).toString().trim();
                    if(ssnCompulsory && value.isEmpty()) {
                        ssnLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(ssnLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.ID_NUMBER.matcher(value).matches()){
                        ssnLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_ssnHint));
                        scrollToErrorField(ssnLayout);
                        valid = false;
                    } else {
                        ssnLayout.setError(null);
                    }
                }

                // Only presence is checked, since the text normally comes from the picker in
                // dateFormat's pattern.
                if(dobLayout != null && dobInput != null && dobLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(dobInput.getText()).toString().trim();
                    if(dobCompulsory && value.isEmpty()) {
                        dobLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(dobLayout);
                        valid = false;
                    } else {
                        dobLayout.setError(null);
                    }
                }

                // A filled value must match NUMERIC_CODE.
                if (postcodeLayout != null && postcodeInput != null && postcodeLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(postcodeInput.getText()).toString().trim();
                    if(postcodeCompulsory && value.isEmpty()) {
                        postcodeLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(postcodeLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.NUMERIC_CODE.matcher(value).matches()){
                        postcodeLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_postCodeHint));
                        scrollToErrorField(postcodeLayout);
                        valid = false;
                    } else {
                        postcodeLayout.setError(null);
                    }
                }

                if(stateLayout != null && stateDropdown != null && stateLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(stateDropdown.getText()).toString().trim();
                    if(stateCompulsory && value.isEmpty()) {
                        stateLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(stateLayout);
                        valid = false;
                    } else {
                        stateLayout.setError(null);
                    }
                }

                // A filled value must match PHONE_NUMBER.
                if(contactNumberLayout != null && contactNumberInput != null && contactNumberLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(contactNumberInput.getText()).toString().trim();
                    if(contactNumberCompulsory && value.isEmpty()) {
                        contactNumberLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(contactNumberLayout);
                        valid = false;
                    } else if(!value.isEmpty() && !ValidationPatterns.PHONE_NUMBER.matcher(value).matches()) {
                        contactNumberLayout.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_error_mobileNumberHint));
                        scrollToErrorField(contactNumberLayout);
                        valid = false;
                    } else {
                        contactNumberLayout.setError(null);
                    }
                }

                // Only presence is checked; the value ends up in the profile's remarks.
                if(referralLayout != null && referralInput != null  && referralLayout.getVisibility() == View.VISIBLE) {
                    String value = Objects.requireNonNull(referralInput.getText()).toString().trim();
                    if(referralCompulsory && value.isEmpty()) {
                        referralLayout.setError(getString(com.talvaren.R.string.required_with_asterisk));
                        scrollToErrorField(referralLayout);
                        valid = false;
                    } else {
                        referralLayout.setError(null);
                    }
                }

                // The box must be ticked whenever the terms block is shown, and the error is set
                // on the checkbox itself.
                if(tncContainer != null && tncCheckbox != null && tncContainer.getVisibility() == View.VISIBLE) {
                    if (!tncCheckbox.isChecked()) {
                        tncCheckbox.setError(getString(com.talvaren.R.string.loyalty_auth_createAccount_tnc_uncheck));
                        scrollToErrorField(tncCheckbox);
                        valid = false;
                    } else {
                        tncCheckbox.setError(null);
                    }
                }

                if(valid) {
                    CommonUtils.hideKeyboard(requireActivity());

                    // OTP sign-up sends no password, so its config gets null as the second value.
                    // Every other method needs the password views to build an account.
                    if(authMethod.equals(AuthProvider.XILNEX_OTP)) {
                        UserAccount.UserProfile profile = buildProfileInput().build();
                        String loginRef = username;
                        ServerConfig config = new ServerConfig(loginRef, null);
                        pendingAccount = new UserAccount(profile, config);
                    } else if(passwordLayout != null && passwordInput != null) {
                        String password = Objects.requireNonNull(passwordInput.getText()).toString().trim();
                        UserAccount.UserProfile profile = buildProfileInput().build();
                        String loginRef = username;
                        ServerConfig config = new ServerConfig(loginRef, password);
                        pendingAccount = new UserAccount(profile, config);
                    }

                    // pendingAccount is still null only when no branch above has ever set it; then
                    // a state event is sent and no request goes out.
                    if(pendingAccount == null) {
                        RemoteConfig.dispatchStateChange("UserCreateAccountFragment", "failed to create account");
                    } else {
                        // send the sign-up request on the io scheduler and hand the result to the presenter on the main thread
                        Disposables disposables = presenter.disposables;
                        // Reaches through the presenter to its repository's API. presenter.model
                        // must be an AuthRepository whose api is an AccountApi, or these casts
                        // throw.
                        AccountApi remoteSource = (AccountApi) ((AuthRepository) presenter.model).api;
                        UserAccount.UserProfile accountProfile = pendingAccount.profile;
                        // Copies the account profile into the request shape. Gender and race go
                        // through AccountApi's formatters, and restingHeartRate is narrowed to
                        // int.
                        Profile requestProfile = new Profile(accountProfile.lastUpdatedMillis, accountProfile.userId, accountProfile.email,
                                AccountApi.formatGender(accountProfile.gender), accountProfile.mobile, accountProfile.firstName,
                                accountProfile.lastName, accountProfile.addressLine1, accountProfile.addressLine2, accountProfile.postcode,
                                accountProfile.city, accountProfile.state, accountProfile.country,
                                AccountApi.formatRace(accountProfile.race), accountProfile.nricNumber, accountProfile.dateOfBirth,
                                accountProfile.referralCode, accountProfile.consented, accountProfile.remarks, (int) accountProfile.restingHeartRate,
                                accountProfile.consentDate, accountProfile.preferredLanguage);
                        ServerConfig config = pendingAccount.config;
                        // Credentials are read from the config built above from the username and
                        // the password (null for OTP), through its baseUrl and apiKey fields.
                        ProfileLoginRequest.XilnexLoginCredentials credentials = new ProfileLoginRequest.XilnexLoginCredentials(config.baseUrl, config.apiKey);
                        Maybe response = remoteSource.service.createAccount(new ProfileLoginRequest(credentials, requestProfile));
                        // Each stage wraps the one before it. The response is mapped by
                        // RegisterResponseMapper, then CacheResetAction is attached, then an error
                        // is turned into the parsed error by SourceHook, then the chain is subscribed
                        // on the IO scheduler, and the progress consumer is attached outside that.
                        MaybeMap mapped = new MaybeMap<>(response, new RegisterResponseMapper(pendingAccount));
                        PeekSource cacheReset = new PeekSource<>(mapped, RxPlugins.EMPTY_CONSUMER, new CacheResetAction(remoteSource));
                        Maybe subscribed = new WrappedSource<>(cacheReset, new SourceHook()).subscribeOn(Schedulers.IO);
                        ObservableSource source = new PeekSource<>(subscribed, new RegisterProgressConsumer(presenter), RxPlugins.EMPTY_ACTION);
                        // Results reach RegistrationObserver on the Android main thread through
                        // ObserveOnObserver, because the chain itself is subscribed on the IO
                        // scheduler.
                        Scheduler mainThread = AndroidSchedulers.mainThread();
                        RegistrationObserver observer = new RegistrationObserver(presenter, pendingAccount);
                        Objects.requireNonNull(observer, "observer is null");
                        // A NullPointerException from subscribe passes through unchanged, and any
                        // other throwable is wrapped by ExceptionHelper with the message shown.
                        try {
                            source.subscribe(new ObserveOnMaybe.ObserveOnObserver<>(observer, mainThread));
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
                        }
                        // The observer joins the presenter's disposables so it can be disposed
                        // together with the presenter's other subscriptions.
                        disposables.add(observer);
                    }
                }
            });
        }

        return v;
    }

    /**
     * Reads every bound input into a new builder, trimming the text, whether or not the field is
     * visible, so hidden fields contribute their current text, often empty. Each input goes to the
     * profile field that onViewCreated prefilled it from.
     */
    public final UserAccount.UserProfile.UserProfileBuilder buildProfileInput() {
        UserAccount.UserProfile.UserProfileBuilder profile = new UserAccount.UserProfile.UserProfileBuilder();

        if(firstNameInput != null) {
            profile.userId = Objects.requireNonNull(firstNameInput.getText()).toString().trim();
        }

        if(lastNameInput != null) {
            profile.email = Objects.requireNonNull(lastNameInput.getText()).toString().trim();
        }

        if(emailInput != null) {
            profile.firstName = Objects.requireNonNull(emailInput.getText()).toString().trim();
        }

        if(genderDropdown != null) {
            // The chosen label is mapped back through the same genderList used to build the
            // dropdown.
            profile.gender = UserAccount.UserProfile.Gender.getGenderFromDisplayName(Objects.requireNonNull(genderDropdown.getText()).toString().trim(), genderList);
        }

        if(raceDropdown != null) {
            profile.race = UserAccount.UserProfile.Race.stringToRace(Objects.requireNonNull(raceDropdown.getText()).toString().trim());
        }

        if(ssnInput != null) {
            profile.mobile = Objects.requireNonNull(ssnInput.getText()).toString().trim();
        }

        // Parses the raw text with dateFormat. Text that does not parse is logged and leaves
        // dateOfBirth unset, rather than failing the build.
        if(dobInput != null && !Objects.requireNonNull(dobInput.getText()).toString().trim().isEmpty()) {
            try {
                profile.dateOfBirth = dateFormat.parse(dobInput.getText().toString());
            } catch(ParseException e) {
                e.printStackTrace();
            }
        }

        if(postcodeInput != null) {
            profile.city = Objects.requireNonNull(postcodeInput.getText()).toString().trim();
        }

        if(stateDropdown != null) {
            profile.state = Objects.requireNonNull(stateDropdown.getText()).toString().trim();
        }

        if(contactNumberInput != null) {
            profile.nricNumber = Objects.requireNonNull(contactNumberInput.getText()).toString().trim();
        }

        // The referral code is carried in remarks, not in a referral field.
        if(referralInput != null) {
            profile.remarks = Objects.requireNonNull(referralInput.getText()).toString().trim();
        }

        // Carries the argument profile's lastUpdatedMillis when it is non-zero; otherwise the
        // builder keeps its own value.
        if(this.profile != null && this.profile.lastUpdatedMillis != 0) {
            profile.lastUpdatedMillis = this.profile.lastUpdatedMillis;
        }
        return profile;
    }

    @Override
    public void onResult(UserAccount account, ResultHolder resultHolder) {
        RemoteConfig.dispatchEvent("loyalty:auth:registration:accountCreation-success", account);

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        if(resultHolder != null && resultHolder.result != null) {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
            alertDialogBuilder.setTitle(com.talvaren.R.string.loyalty_auth_createAccount_successTitle);
            alertDialogBuilder.setMessage(com.talvaren.R.string.loyalty_auth_createAccount_successDesc);
            // Each dialog is non-cancelable and its Continue button has no listener of its own, so
            // pressing it just dismisses the dialog. The dismiss listener is where the flow moves
            // on.
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(successListener != null) {
                        // Hands the holder's result to the host.
                        successListener.onResult(resultHolder.result);
                    }
                }
            });
            alertDialogBuilder.setPositiveButton(com.talvaren.R.string.general_continue, null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else if(authMethod == AuthProvider.XILNEX_PHONE || authMethod == AuthProvider.XILNEX_OTP) {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
            alertDialogBuilder.setTitle(com.talvaren.R.string.loyalty_auth_createAccount_successTitle);
            alertDialogBuilder.setMessage(com.talvaren.R.string.loyalty_auth_createAccount_successDesc);
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Phone and OTP sign-ups pass the account's config values to the verification
                    // listener; nothing happens if the account has no config.
                    if(verificationListener != null && account.config != null) {
                        verificationListener.onKeyValue(account.config.baseUrl, account.config.apiKey);
                    }
                }
            });
            alertDialogBuilder.setPositiveButton(com.talvaren.R.string.general_continue, null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        } else if(authMethod == AuthProvider.XILNEX_EMAIL) {
            // Uses the email as typed in the field, untrimmed, in the verification message. An
            // unbound field gives an empty string.
            String email = emailInput != null ? Objects.requireNonNull(emailInput.getText()).toString() : "";
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(requireContext());
            alertDialogBuilder.setTitle(com.talvaren.R.string.loyalty_auth_createAccount_successTitle);
            String message = getString(com.talvaren.R.string.loyalty_auth_createAccount_successDesc_emailVerification, email);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(verificationListener != null && account.config != null) {
                        verificationListener.onKeyValue(account.config.baseUrl, account.config.apiKey);
                    }
                }
            });
            alertDialogBuilder.setPositiveButton(com.talvaren.R.string.general_continue, null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        if(presenter instanceof Disposable) {
            presenter.dispose();
        }

        verificationListener = null;
        successListener = null;
    }

    /** scroll to error input field **/
    public final void scrollToErrorField(View errorView) {
        // Off unless the remote flag is set, and guarded by scrolledToError so it scrolls once per
        // submit. getTop() is relative to the view's parent, so the target matches the scroll
        // offset when the field sits directly in the scroll view's content.
        boolean configEnable = (boolean) RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-scrollPageToErrorField-enable", false);

        if (!configEnable) {
            return;
        }

        if (contentScrollView != null && !this.scrolledToError) {
            this.scrolledToError = true;
            contentScrollView.smoothScrollTo(0,  errorView.getTop());
        }
    }

    /** password validation checking **/
    public final boolean validatePassword(String password) {
        // The pattern comes from remote config, with ValidationConstants.passwordPattern as the
        // default.
        Pattern passwordPattern = RemoteConfig.getConfigOrDefault(":loyalty:auth:input-pattern-password", ValidationConstants.passwordPattern);
        // On a mismatch the message goes on the password layout and false is returned, with the
        // helper text left as it was. On a match the error is cleared, the configured helper text
        // restored, and true is returned even when the layout is unbound.
        if(!passwordPattern.matcher(password).matches()) {
            if(passwordLayout != null) {
                passwordLayout.setError(RemoteConfig.getConfigOrDefault(":loyalty:auth:input-password-pattern-mismatch-message", "Please provide 6-16 letters"));
            }
            return false;
        } else if(passwordLayout != null) {
            passwordLayout.setError(null);

            if(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null) == null) {
                passwordLayout.setHelperText(null);
            } else {
                passwordLayout.setHelperText(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-password-helper-text", null));
            }
        }
        return true;
    }
}
