/*
 * Asks the user for the identifiers that remote configuration selects (email, mobile, code, NRIC),
 * validates them on submit, and sends one value to the auth repository as a profile lookup for the
 * userName passed in the arguments. onAttach must run first: it reads userName and creates the
 * presenter that the submit handler subscribes through. onViewCreated reloads the configured
 * methods, shows the matching inputs and wires both buttons. The submit handler and the request
 * builder share selectedMethods and lookupValue. The skip button hands userName back to the host's
 * LoadListener instead. onDetach disposes the presenter and drops the host listeners.
 */
package loyalty.auth;

import app.component.RemoteConfig;
import base.BaseFragment;
import errors.FatalErrors;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.Scheduler;
import reactive.SubscriberSource;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import callbacks.LoadListener;
import callbacks.RequestListener;
import callbacks2.MarkerInterface;
import member.AuthRepository;
import member.CollectionUtils;
import member.ContactBundle;
import member.IdentifierType;
import app.constants.ValidationConstants;
import app.validation.ValidationPatterns;
import app.presenter.ClientBindingChallengePresenter;
import app.presenter.LoadingObserver;
import app.presenter.ShowLoadingConsumer;
import schedulers.Schedulers;
import util.CommonUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class XilnexClientBindingLookupFragment extends BaseFragment
        implements MarkerInterface {

    /**
     * Read once when the fragment is constructed. The value 0 means no logo is configured, and
     * onCreateView then hides the logo view instead of loading an image.
     */
    public final int logoResId = RemoteConfig.getConfigOrDefault(":loyalty:auth:logo-resource", 0);

    // Request
    public String userName;

    /**
     * Refilled from remote configuration in each onViewCreated. It decides which inputs are shown
     * and validated, and which single type goes into the request. The fixed priority EMAIL,
     * MOBILE, CODE, NRIC decides the request type, not the order of this list.
     */
    public final ArrayList<IdentifierType> selectedMethods = new ArrayList<>();
    /**
     * Replaced with a new bundle on every submit that passes validation.
     */
    public ContactBundle lookupRequest = new ContactBundle();
    /**
     * Holds the value of the highest-priority configured field that passed validation. It persists
     * across clicks and is only overwritten, never cleared.
     */
    public String lookupValue;

    // Presenters
    public ClientBindingChallengePresenter presenter;

    // Listeners
    @Nullable
    public RequestListener navigationListener;
    /**
     * Set only when the host context implements LoadListener. Otherwise it stays null and the skip
     * button does nothing. Cleared again in onDetach.
     */
    @Nullable
    public LoadListener skipListener;

    // Layouts
    public ContentLoadingProgressBar loadingIndicator;
    /**
     * Each view reference is looked up in onCreateView. findViewById returns null when the layout
     * lacks that id, which is why every use below checks for null.
     */
    public View contentContainer;
    public View emailContainer;
    public View mobileContainer;
    public View codeContainer;
    public View nricContainer;
    public TextInputLayout emailLayout;
    public TextInputLayout mobileLayout;
    public TextInputLayout codeLayout;
    public TextInputLayout nricLayout;
    public EditText emailInput;
    public EditText mobileInput;
    public EditText codeInput;
    public EditText nricInput;
    public MaterialButton submitButton;
    public TextView captionView;
    public TextView skipButton;
    public ImageView logoView;

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs arrive
     * through the arguments bundle that onAttach reads.
     */
    public XilnexClientBindingLookupFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("XilnexClientBindingLookupFragment", "fragment attached");

        // Without arguments, userName stays null and is passed as null to the lookup and to the
        // skip callback.
        if (getArguments() != null)
            this.userName = getArguments().getString("un");

        // A fresh presenter is built on every attach, with this fragment as its view. It is the
        // object the submit handler subscribes through, and onDetach disposes it.
        presenter = new ClientBindingChallengePresenter(
                CollectionUtils.getAuthRepository(), this);

        // A host that does not implement either interface leaves the matching listener null. The
        // code checks for this before each use.
        if (context instanceof RequestListener) {
            this.navigationListener = (RequestListener) context;
        }
        if (context instanceof LoadListener) {
            this.skipListener = (LoadListener) context;
        }
    }

    /**
     * Only inflates the layout, binds the view fields and applies the logo. Which inputs are shown
     * is decided later, in onViewCreated.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_auth_fragment_xilnex_client_binding_lookup, container, false);

        loadingIndicator = view.findViewById(R.id.vLoadingIcon);
        contentContainer = view.findViewById(R.id.vContentContainer);
        emailContainer = view.findViewById(R.id.vEmailInputContainer);
        mobileContainer = view.findViewById(R.id.vMobileInputContainer);
        codeContainer = view.findViewById(R.id.vCodeInputContainer);
        nricContainer = view.findViewById(R.id.vNricInputContainer);
        emailLayout = view.findViewById(R.id.vEmailInputLayout);
        mobileLayout = view.findViewById(R.id.vContactNumberInputLayout);
        codeLayout = view.findViewById(R.id.vCodeInputLayout);
        nricLayout = view.findViewById(R.id.vSsnInputLayout);
        emailInput = view.findViewById(R.id.vEmailInput);
        mobileInput = view.findViewById(R.id.vContactNumberInput);
        codeInput = view.findViewById(R.id.vCodeInput);
        nricInput = view.findViewById(R.id.vSsnInput);
        captionView = view.findViewById(R.id.vCaption);
        submitButton = view.findViewById(R.id.vSubmit);
        skipButton = view.findViewById(R.id.vSkipAction);
        logoView = view.findViewById(R.id.vLogoImage);

        // A logo id of 0 hides the image. Any other id is shown and loaded as a drawable resource.
        if (logoResId == 0) {
            if (logoView != null) logoView.setVisibility(View.GONE);
        } else {
            if (logoView != null) {
                logoView.setVisibility(View.VISIBLE);
                logoView.setImageResource(logoResId);
            }
        }

        return view;
    }

    /**
     * Runs after onCreateView, so the bound view fields are available. A view that is re-created
     * runs this again and rebuilds the method list and both click listeners.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Clearing first keeps a re-created view from adding the configured methods a second time.
        selectedMethods.clear();
        // The configured value is an array, wrapped here as a list. When no value is configured,
        // ValidationConstants.contactTypes is used.
        selectedMethods.addAll(Arrays.asList(RemoteConfig.getConfigOrDefault(":loyalty:auth:reg-xilnexProfileBinding-lookupMethod", ValidationConstants.contactTypes)));

        StringBuilder sbContactTypes = new StringBuilder();
        // An empty configured list throws during view creation, before any caption or input is set
        // up.
        if (selectedMethods.isEmpty()) throw new IllegalArgumentException("xilnexProfileLookupMethodList list is empty");
        // Joins each method's toString with ", " and adds no separator after the last item. A list
        // [A, B] gives the caption argument "A, B".
        for (Iterator<IdentifierType> i = selectedMethods.iterator(); i.hasNext();) {
            IdentifierType method = i.next();
            sbContactTypes.append(method);
            if (i.hasNext()) {
                sbContactTypes.append(", ");
            }
        }
        if (captionView != null)
            captionView.setText(getString(R.string.loyalty_auth_clientBindingLookup_desc, sbContactTypes.toString()));

        if (!selectedMethods.isEmpty()) {
            // Only containers for configured methods are made visible. The rest keep whatever
            // visibility the layout gives them.
            if (selectedMethods.contains(IdentifierType.EMAIL)) {
                if (emailContainer != null) emailContainer.setVisibility(View.VISIBLE);
                if (emailLayout != null) emailLayout.setHint(R.string.loyalty_auth_clientBindingLookup_emailHint);
            }
            if (selectedMethods.contains(IdentifierType.MOBILE)) {
                if (mobileContainer != null) mobileContainer.setVisibility(View.VISIBLE);
                if (mobileLayout != null) mobileLayout.setHint(R.string.loyalty_auth_clientBindingLookup_mobileHint);
                // Mobile, code and NRIC inputs get a numeric keyboard. The email input keeps its
                // layout input type.
                if (mobileInput != null) mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (selectedMethods.contains(IdentifierType.CODE)) {
                if (codeContainer != null) codeContainer.setVisibility(View.VISIBLE);
                if (codeLayout != null) codeLayout.setHint(R.string.loyalty_auth_clientBindingLookup_codeHint);
                if (codeInput != null) codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (selectedMethods.contains(IdentifierType.NRIC)) {
                if (nricContainer != null) nricContainer.setVisibility(View.VISIBLE);
                if (nricLayout != null) nricLayout.setHint(R.string.loyalty_auth_clientBindingLookup_nricHint);
                if (nricInput != null) nricInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }

        if (submitButton != null) {
            // Validates every configured field on each click, shows or clears its error, and
            // submits only when no configured field failed.
            submitButton.setOnClickListener(v -> {
                // A missing input counts as an empty string. Trimming means a value of only spaces
                // is treated as empty.
                String email = emailInput == null ? "" : emailInput.getText().toString().trim();
                String mobile = mobileInput == null ? "" : mobileInput.getText().toString().trim();
                String code = codeInput == null ? "" : codeInput.getText().toString().trim();
                String nric = nricInput == null ? "" : nricInput.getText().toString().trim();

                // When several fields fail, this ends up as the last one checked in the order
                // EMAIL, MOBILE, CODE, NRIC, and that field receives focus.
                View focussedField = null;
                boolean autoSubmit = true;

                if (selectedMethods.contains(IdentifierType.EMAIL)) {
                    boolean emailFieldInvalid = false;
                    // The invalid flag is set only when the layout exists. Without the layout, an
                    // empty value falls through to the pattern check below, which sets focus
                    // again.
                    if (TextUtils.isEmpty(email)) {
                        if (emailLayout != null) {
                            emailLayout.setError(getString(R.string.required_with_asterisk));
                            emailFieldInvalid = true;
                        }
                        if (emailInput != null) focussedField = emailInput;
                    } else {
                        if (emailLayout != null) emailLayout.setError(null);
                    }
                    // Runs only when the field was not flagged empty. A non-matching value shows
                    // the invalid-email error and marks the field for focus.
                    if (!emailFieldInvalid && !ValidationPatterns.EMAIL.matcher(email).matches()) {
                        if (emailLayout != null) emailLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidEmail));
                        if (emailInput != null) focussedField = emailInput;
                    } else if (!emailFieldInvalid) {
                        if (emailLayout != null) emailLayout.setError(null);
                        // A valid field writes lookupValue only when it is the first configured
                        // method in the order EMAIL, MOBILE, CODE, NRIC. The field is not cleared
                        // between clicks, so a value from an earlier valid submit can still be
                        // there.
                        lookupValue = email;
                    }
                }

                if (selectedMethods.contains(IdentifierType.MOBILE)) {
                    boolean mobileFieldInvalid = false;
                    if (TextUtils.isEmpty(mobile)) {
                        if (mobileLayout != null) {
                            mobileLayout.setError(getString(R.string.required_with_asterisk));
                            mobileFieldInvalid = true;
                        }
                        if (mobileInput != null) focussedField = mobileInput;
                    } else {
                        if (mobileLayout != null) mobileLayout.setError(null);
                    }
                    if (!mobileFieldInvalid && !ValidationPatterns.PHONE_NUMBER.matcher(mobile).matches()) {
                        if (mobileLayout != null) mobileLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidMobile));
                        if (mobileInput != null) focussedField = mobileInput;
                    } else if (!mobileFieldInvalid){
                        if (mobileLayout != null) mobileLayout.setError(null);
                        // The mobile value becomes the lookup value only when EMAIL is not
                        // configured, which keeps the EMAIL-first priority.
                        if (!selectedMethods.contains(IdentifierType.EMAIL)) lookupValue = mobile;
                    }
                }

                if (selectedMethods.contains(IdentifierType.CODE)) {
                    boolean codeFieldInvalid = false;
                    if (TextUtils.isEmpty(code)) {
                        if (codeLayout != null) {
                            codeLayout.setError(getString(R.string.required_with_asterisk));
                            codeFieldInvalid = true;
                        }
                        if (codeInput != null) focussedField = codeInput;
                    } else {
                        if (codeLayout != null) codeLayout.setError(null);
                    }
                    // The code must be exactly 6 characters after trimming. For example, "12345"
                    // shows the invalid-code error and "123456" passes. No other check is applied
                    // here.
                    if (!codeFieldInvalid && code.length() != 6) {
                        if (codeLayout != null) codeLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidCode));
                        if (codeInput != null) focussedField = codeInput;
                    } else if (!codeFieldInvalid) {
                        if (codeLayout != null) codeLayout.setError(null);
                        // The code value is used only when neither EMAIL nor MOBILE is configured.
                        if (!selectedMethods.contains(IdentifierType.EMAIL)
                                && !selectedMethods.contains(IdentifierType.MOBILE)) lookupValue = code;
                    }
                }

                if (selectedMethods.contains(IdentifierType.NRIC)) {
                    boolean nricFieldInvalid = false;
                    if (TextUtils.isEmpty(nric)) {
                        if (nricLayout != null) {
                            nricLayout.setError(getString(R.string.required_with_asterisk));
                            nricFieldInvalid = true;
                        }
                        if (nricInput != null) focussedField = nricInput;
                    } else {
                        if (nricLayout != null) nricLayout.setError(null);
                    }
                    // NRIC values must match the ID_NUMBER pattern.
                    if (!nricFieldInvalid && !ValidationPatterns.ID_NUMBER.matcher(nric).matches()) {
                        if (nricLayout != null) nricLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidNric));
                        if (nricInput != null) focussedField = nricInput;
                    } else if (!nricFieldInvalid) {
                        if (nricLayout != null) nricLayout.setError(null);
                        // NRIC is the lowest priority, so its value is used only when no other of
                        // the four methods is configured.
                        if (!selectedMethods.contains(IdentifierType.EMAIL)
                                && !selectedMethods.contains(IdentifierType.MOBILE)
                                && !selectedMethods.contains(IdentifierType.CODE)) lookupValue = nric;
                    }
                }

                // Any failed field cancels the submit and moves focus to it. Only a fully valid
                // form hides the keyboard.
                if (focussedField != null) {
                    autoSubmit = false;
                    focussedField.requestFocus();
                } else {
                    CommonUtils.hideKeyboard(requireActivity());
                }

                if (autoSubmit) {
                    ArrayList<String> values = new ArrayList<>();
                    // Exactly one value is sent, even when several methods are configured. With
                    // EMAIL and MOBILE both valid, only the email goes out, typed EMAIL.
                    values.add(lookupValue);

                    ArrayList<IdentifierType> types = new ArrayList<>();
                    // Uses the same priority as the lookupValue assignments, so the type always
                    // matches the field whose value was taken. ALTERNATE_LOOKUP is reached only
                    // when none of the four methods is configured. No field writes lookupValue in
                    // that case, so the list carries its current value, which is null if it was
                    // never set.
                    if (selectedMethods.contains(IdentifierType.EMAIL))
                        types.add(IdentifierType.EMAIL);
                    else if (selectedMethods.contains(IdentifierType.MOBILE))
                        types.add(IdentifierType.MOBILE);
                    else if (selectedMethods.contains(IdentifierType.CODE))
                        types.add(IdentifierType.CODE);
                    else if (selectedMethods.contains(IdentifierType.NRIC))
                        types.add(IdentifierType.NRIC);
                    else
                        types.add(IdentifierType.ALTERNATE_LOOKUP);

                    lookupRequest = new ContactBundle(values, types);

                    // Subscribes the lookup with the presenter's consumer and observer and keeps it in the presenter's disposables
                    Disposables disposables = presenter.disposables;
                    // The lookup runs on Schedulers.IO, and results are observed on the main thread
                    // so the presenter can update views.
                    SubscriberSource lookup = ((AuthRepository) presenter.repository).submitProfile(userName, lookupRequest).subscribeOn(Schedulers.IO);
                    // Called with the presenter when the subscription starts, so the loading state
                    // begins before any result arrives.
                    ShowLoadingConsumer onSubscribe = new ShowLoadingConsumer(presenter);
                    Scheduler mainThread = AndroidSchedulers.mainThread();
                    // Receives the lookup's success or error on the main thread and reports it to
                    // the presenter.
                    LoadingObserver observer = new LoadingObserver(presenter);
                    Objects.requireNonNull(observer, "observer is null");
                    try {
                        // Moves the downstream result delivery onto the main thread before it
                        // reaches the observer.
                        SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
                        Objects.requireNonNull(observeOnObserver, "observer is null");
                        try {
                            // Wrapped from the outside in: the do-on-subscribe step fires
                            // onSubscribe first, then the main-thread hop, then the observer.
                            // Subscribing here starts the lookup.
                            lookup.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            FatalErrors.throwIfFatal(e);
                            NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                            wrapped.initCause(e);
                            throw wrapped;
                        }
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
                    }
                    // The observer is added only after subscribe returns, so a failed subscribe
                    // throws before anything is added.
                    disposables.add(observer);
                }
            });
        }

        if (skipButton != null) {
            // Skipping does not validate or submit anything. It only reports userName, which may
            // be null, to the host through onFailed.
            skipButton.setOnClickListener(v -> {
                if (skipListener != null) {
                    skipListener.onFailed(userName);
                }
            });
        }
    }

    /**
     * Disposing the presenter and clearing both listeners ensures the fragment holds no host
     * reference after detach. The next onAttach creates a new presenter and sets the listeners
     * again.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.dispose();
        }
        navigationListener = null;
        skipListener = null;
    }
}
