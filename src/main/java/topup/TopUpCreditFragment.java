/*
 * Runs a screen that pays a chosen amount onto a member card. onAttach picks a payment collection
 * from the gateway in the fragment arguments and builds the presenters; onViewCreated binds the
 * views and calls refreshForm, which starts the card load, pre-fills billing details from saved
 * preferences and builds the amount input as a dropdown or a grid of preset buttons, as remote
 * config selects. The callbacks onComplete, onLoaded and onError switch between a loading bar, the
 * form and an alert with retry. submitTopUp validates every field, stores billing details and
 * subscribes to the payment request, whose subscription paymentPresenter keeps until onDetach
 * disposes it.
 */
package topup;

import app.component.RemoteConfig;
import config.Defaults;
import errors.AppException;
import errors.FatalErrors;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.Scheduler;
import reactive.SubscriberSource;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import base.BaseFragment;
import cache.ProviderCache;
import callbacks2.EventListener;
import app.loyalty.DisplayMode;
import app.loyalty.MembershipRepositoryProvider;
import app.loyalty.Summary;
import payment.MembershipCollection;
import payment.PaymentCollections;
import payment.PaymentGateway;
import contract.PaymentListener;
import app.rewards.callback.TopUpListener;
import network.ApiException;
import listener.PaymentResultListener;
import loyalty.ApiClient;
import member.CollectionUtils;
import member.UserAccount;
import membership.DialogObserver;
import membership.DialogPresenter;
import membership.MembershipPresenter;
import membership.ShowDialogConsumer;
import app.membership.PrefsReader;
import app.presenter.PasswordResetPresenter;
import provider.MembershipCollectionProvider;
import util.CommonUtils;
import app.validation.ValidationPatterns;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.gridlayout.widget.GridLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.collection.bravedex.impl.BraveDexCollectionImpl;
import com.obtevia.loyalty2.collection.bravedex.impl.repository.service.BraveDexPaymentService;
import com.obtevia.loyalty2.collection.ipay.impl.IPayCollectionImpl;
import com.obtevia.loyalty2.collection.ipay.impl.repository.service.IPayPaymentService;
import com.obtevia.loyalty2.collection.revenuemonster.impl.RevenueMonsterCollectionImpl;
import com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service.RevenueMonsterPaymentService;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Must be created with arguments holding a PaymentGateway under "ARG_PAYMENT_GATEWAY"; onAttach
 * throws IllegalArgumentException if the arguments or the gateway are missing.
 */
public class TopUpCreditFragment extends BaseFragment implements TopUpListener, EventListener, PaymentListener {

    /**
     * Used only as the index of the first card summary in onLoaded, not as a state value.
     */
    public static final int INITIAL_STATE = 0;

    /**
     * All three are created in onAttach and are null before it: collectionPresenter is asked to
     * loadTransactions with the session token, paymentPresenter holds the payment collection and
     * the disposables of submitted requests, and membershipPresenter is sent the token when saved
     * billing details are incomplete.
     */
    public MembershipPresenter collectionPresenter;
    public DialogPresenter paymentPresenter;
    public PasswordResetPresenter membershipPresenter;

    /**
     * Bound in onViewCreated; findViewById returns null for an id the layout lacks, so most uses
     * below check for null first.
     */
    public ScrollView topUpScrollView;
    public LinearLayout contentContainer;
    public ContentLoadingProgressBar loadingBar;
    public AlertView alertView;

    public TextView cardNumberView;

    public LinearLayout amountListContainer;
    public TextInputEditText billingEmailInput;
    public TextInputEditText billingNameInput;

    public TextInputEditText billingContactInput;
    public TextInputLayout billingEmailLayout;
    public TextInputLayout billingNameLayout;
    public TextInputLayout billingContactLayout;

    public TextInputLayout amountListLayout;
    public MaterialAutoCompleteTextView amountListInput;

    public LinearLayout amountChipContainer;
    public GridLayout amountChipGrid;
    public TextInputLayout amountChipLayout;
    public TextInputEditText amountChipInput;

    /**
     * Built in onViewCreated as non-cancelable, so back presses and outside taps cannot dismiss
     * it.
     */
    public ProgressDialog progressDialog;

    /**
     * Preset amounts from remote config, in the order the dropdown and the button grid show them;
     * Arrays.asList gives a fixed-size list backed by the config array.
     */
    public List<Double> topUpAmounts = Arrays.asList(RemoteConfig.getConfigOrDefault(":loyalty:membership:creditTopUpAmount-list", Defaults.PRESET_VALUES));
    /**
     * BUTTON shows the preset button grid; every other mode falls into refreshForm's default
     * branch and shows the dropdown.
     */
    public DisplayMode amountInputMode = RemoteConfig.getConfigOrDefault(":loyalty:membership:creditTopUpAmount-method", Defaults.LIST_STYLE);
    /**
     * May be null; buttons then show the bare amount and the amount error message gets an empty
     * string.
     */
    public final String currency = RemoteConfig.getConfigOrDefault(":loyalty:membership:creditTopUpAmount-currency", null);

    /**
     * Holds the host context as a PaymentResultListener between onAttach and onDetach, which sets
     * it back to null.
     */
    public PaymentResultListener listener;

    /**
     * Required public no-args constructor
     */
    public TopUpCreditFragment() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.loyalty_membership_fragment_top_up_credit, container, false);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.topUpScrollView = view.findViewById(R.id.vTopUpCreditPage);
        this.contentContainer = view.findViewById(R.id.vContentContainer);
        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingBar = view.findViewById(R.id.vProgressLoader);
        this.cardNumberView = view.findViewById(R.id.vCardNumber);
        this.amountListContainer = view.findViewById(R.id.vTopUpAmountListContainer);
        this.amountListLayout = view.findViewById(R.id.vTopUpAmountListInputLayout);
        this.amountListInput = view.findViewById(R.id.vTopUpAmountListInput);
        this.amountChipContainer = view.findViewById(R.id.vTopUpAmountChipContainer);
        this.amountChipGrid = view.findViewById(R.id.vTopUpAmountChipGroupLayout);
        this.amountChipLayout = view.findViewById(R.id.vTopUpAmountChipInputLayout);
        this.amountChipInput = view.findViewById(R.id.vTopUpAmountChipInput);
        this.billingEmailLayout = view.findViewById(R.id.vBillingEmailInputLayout);
        this.billingEmailInput = view.findViewById(R.id.vBillingEmailInput);
        this.billingNameLayout = view.findViewById(R.id.vBillingNameInputLayout);
        this.billingNameInput = view.findViewById(R.id.vBillingNameInput);
        this.billingContactLayout = view.findViewById(R.id.vBillingContactNumberInputLayout);
        this.billingContactInput = view.findViewById(R.id.vBillingContactNumberInput);
        this.progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loyalty_membership_topUpCredit_paymentRequest_loadingMessage));

        // The confirm button calls submitTopUp directly; ConfirmDialogClickListener is another
        // route to the same method from a dialog button.
        Button confirmTopUp = view.findViewById(R.id.vConfirmAction);
        if (confirmTopUp != null) {
            confirmTopUp.setOnClickListener(v -> submitTopUp());
        }

        // refreshForm runs after every view is bound because it writes into them; onAttach has
        // already built the presenters it uses.
        refreshForm();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A missing argument bundle and a missing gateway fail the same way, before any presenter
        // exists.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull paymentGateway");
        }

        PaymentGateway paymentGateway = (PaymentGateway) args.getSerializable(
                "ARG_PAYMENT_GATEWAY");
        if (paymentGateway == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull paymentGateway");
        }

        // Each of the three handled gateways installs a collection built on a Retrofit service
        // from the shared ApiClient; any other value throws UnsupportedOperationException.
        switch (paymentGateway) {
            case IPay88:
                PaymentCollections.setProvider(new IPayCollectionImpl(
                        ApiClient.getInstance().getRetrofit().create(IPayPaymentService.class)));
                break;
            case BraveDex:
                PaymentCollections.setProvider(new BraveDexCollectionImpl(
                        ApiClient.getInstance().getRetrofit().create(BraveDexPaymentService.class)));
                break;
            case RevenueMonster:
                PaymentCollections.setProvider(new RevenueMonsterCollectionImpl(
                        ApiClient.getInstance().getRetrofit().create(RevenueMonsterPaymentService.class)));
                break;
            default:
                throw new UnsupportedOperationException("Selected payment gateway is not supported");
        }

        MembershipCollection collection;
        // The static provider is read back under the PaymentCollections class lock, and a null
        // provider throws IllegalStateException before the presenters are built.
        synchronized (PaymentCollections.class) {
            collection = PaymentCollections.provider;
            if (collection == null) {
                throw new IllegalStateException("MembershipCollection is not initialized. Initialize by calling setMembershipCollectionInstance");
            }
        }
        // The provider is created once per collection and shared afterwards
        if (ProviderCache.collectionProvider == null || ProviderCache.collectionProvider.value != collection) {
            // The check compares references, so only the very same collection instance reuses the
            // cached provider.
            ProviderCache.collectionProvider = new MembershipCollectionProvider(collection, 9);
        }
        MembershipCollectionProvider collectionProvider = ProviderCache.collectionProvider;
        // Each presenter gets this fragment as its view; paymentPresenter is the only one built on
        // the collection provider.
        paymentPresenter = new DialogPresenter(this, collectionProvider);
        collectionPresenter = new MembershipPresenter(this, MembershipRepositoryProvider.getRepository());
        membershipPresenter = new PasswordResetPresenter(CollectionUtils.getAuthRepository(), this);

        // If the host context does not implement PaymentResultListener, listener stays null.
        if(context instanceof PaymentResultListener) {
            listener = (PaymentResultListener)context;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The null checks cover an onAttach that threw before the presenters were assigned.
        if (collectionPresenter != null) {
            collectionPresenter.dispose();
        }
        if (paymentPresenter != null) {
            paymentPresenter.dispose();
        }
        // Dropping the listener keeps the detached fragment from holding on to its host.
        listener = null;
    }

    /**
     * Rebuilds the whole form: reloads the card, refills billing details and sets up the amount
     * input again.
     */
    @Override
    public final void onMembershipUpdated() {
        refreshForm();
    }

    /**
     * Also the alert's retry action. Without a login it shows the error alert with a new
     * ApiException instead of loading; otherwise it asks collectionPresenter to load with the
     * session token.
     */
    public final void retryLoad() {
        if (!isLoggedIn()) {
            onError(new ApiException());
            return;
        }
        if (collectionPresenter != null) {
            collectionPresenter.loadTransactions(getSession().getToken());
        }
    }

    /**
     * Shows the loading state: the bar is visible while the alert and the form are hidden.
     */
    @Override
    public final void onComplete() {
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the form first and then checks the first summary, so an error path hides the form
     * again through onError; on success the first summary's name becomes the card number text that
     * submitTopUp later sends.
     */
    @Override
    public final void onLoaded(List<Summary> cardGroups) {
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }

        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.VISIBLE);
        }

        // An empty list or a null first entry both give the no-member-card error; for example
        // [null, s] fails even though s is present.
        if ((cardGroups.size() == 0) || (cardGroups.get(INITIAL_STATE) == null)) {
            onError(new AppException(getString(R.string.loyalty_membership_topUpCredit_noMemberCardError), null));
        } else {
            if (cardNumberView != null) {
                cardNumberView.setText(cardGroups.get(INITIAL_STATE).name);
            }
        }
    }

    /**
     * Hides the bar and the form and shows the throwable's message with Retry, which calls
     * retryLoad, and Back, which hands the back press to the activity.
     */
    @Override
    public final void onError(Throwable throwable) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }

        if (contentContainer != null) {
            contentContainer.setVisibility(View.GONE);
        }

        if (alertView != null) {
            alertView.showWithActions(throwable.getMessage(), getString(R.string.general_retry), v -> retryLoad(), getString(R.string.general_back), v -> requireActivity().onBackPressed());
        }
    }

    public final void scrollToView(View view) {
        // getTop is measured from the view's own parent, so the scroll lands on the view only when
        // that parent sits at the top of the scrolled content; without a scroll view this does
        // nothing.
        if (topUpScrollView != null) {
            topUpScrollView.smoothScrollTo(0, view.getTop());
        }
    }

    public final void refreshForm() {
        // Without a login it shows the error alert and stops, leaving the billing fields and the
        // amount input unbuilt.
        if (!isLoggedIn()) {
            onError(new ApiException());
            return;
        }

        // retryLoad checks the login again and starts the card load; the rest of this method does
        // not wait for its result.
        retryLoad();

        // Saved details are used only when all three values exist; if any one is missing, none is
        // filled and membershipPresenter is sent the session token instead.
        if (PrefsReader.getSavedEmail(requireContext()) != null && PrefsReader.getSavedName(requireContext()) != null && PrefsReader.getSavedCardNumber(requireContext()) != null) {
            if (billingEmailInput != null) {
                billingEmailInput.setText(PrefsReader.getSavedEmail(requireContext()));
            }
            if (billingNameInput != null) {
                billingNameInput.setText(PrefsReader.getSavedName(requireContext()));
            }
            if (billingContactInput != null) {
                billingContactInput.setText(PrefsReader.getSavedCardNumber(requireContext()));
            }
        } else {
            if (isLoggedIn() && membershipPresenter != null) {
                membershipPresenter.sendReset(getSession().getToken());
            }
        }

        // The default branch comes first and handles every mode but BUTTON, including
        // DROPDOWN_LIST.
        switch (amountInputMode) {
            default:
                if (amountChipContainer != null) {
                    amountChipContainer.setVisibility(View.GONE);
                }

                if (amountListContainer != null) {
                    amountListContainer.setVisibility(View.VISIBLE);
                }

                if (amountListLayout != null) {
                    // ArrayAdapter shows each Double by toString, so an amount of 10 appears as
                    // "10.0"; the cast assumes the layout's edit text is an AutoCompleteTextView.
                    ArrayAdapter<Double> adapter = new ArrayAdapter<>(
                            requireContext(),
                            android.R.layout.simple_list_item_1, topUpAmounts);
                    AutoCompleteTextView textView = (AutoCompleteTextView) amountListLayout.getEditText();
                    textView.setAdapter(adapter);
                }
                break;
            case BUTTON:
                if (amountChipContainer != null) {
                    amountChipContainer.setVisibility(View.VISIBLE);
                }

                if (amountListContainer != null) {
                    amountListContainer.setVisibility(View.GONE);
                }
                // Column count comes from remote config, 3 by default; each button fills one cell
                // with weight 1, so the columns share the width equally, e.g. 5 amounts in 3
                // columns give rows of 3 and 2.
                int columnCount = RemoteConfig.getConfigOrDefault(":loyalty:membership:creditTopUpAmount-totalGridColumn", 3);
                for (Double amountValue : topUpAmounts) {
                    // Passing the root with attachToRoot false only lets the inflater build layout
                    // parameters, which lp then replaces; the grid adds the button below.
                    MaterialButton amountButton =
                            (MaterialButton) getLayoutInflater()
                                    .inflate(R.layout.loyalty_membership_topup_amount_button, (ViewGroup) getView(), false);
                    // A generated id keeps the buttons distinct from each other and from the ids
                    // in the layout.
                    amountButton.setId(View.generateViewId());
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.FILL, 1f);
                    amountButton.setLayoutParams(lp);

                    // Without the grid the button is still built and wired but never shown.
                    if (amountChipGrid != null) {
                        amountChipGrid.setColumnCount(columnCount);
                        amountChipGrid.addView(amountButton);
                    }
                    // The tag keeps the bare formatted amount that TopUpAmountClickListener copies
                    // into amountChipInput, while the label puts the currency and a space in front
                    // when one is configured.
                    amountButton.setTag(CommonUtils.formatAmount(amountValue));
                    amountButton.setText(currency == null ?
                            String.format("%s", CommonUtils.formatAmount(amountValue)) :
                            String.format("%s %s", currency, CommonUtils.formatAmount(amountValue)));
                    amountButton.setOnClickListener(new TopUpAmountClickListener(this, amountButton));
                }

                break;
        }

    }

    /**
     * Runs in two phases: every field is validated, then, only if focusView stayed null, billing
     * details are stored and the payment request is subscribed. Each check sets or clears its own
     * error, so all errors show at once, and focusView ends on the last failing field; e.g. with
     * email and contact both invalid, the contact field gets focus. A field blocks submission only
     * when its layout exists, because focusView is set inside each null check.
     */
    public final void submitTopUp() {
        // The amount pattern comes from remote config and is read again on every submit.
        final Pattern generalAmountPattern = RemoteConfig.getConfigOrDefault(":loyalty:membership:creditTopUpAmount-pattern", Defaults.NUMBER_PATTERN);

        View focusView = null;

        boolean submitTopUp = true;

        String amountString = null;

        // Button mode checks the trimmed text: blank gives the required error, text that matches()
        // rejects as a whole gives the amount error with the currency or an empty string, and
        // valid text clears and disables the error.
        if (amountInputMode == DisplayMode.BUTTON) {
            String amountText;
            if (amountChipInput != null && amountChipInput.getText() != null) {
                amountText = amountChipInput.getText().toString().trim();
            } else {
                amountText = null;
            }

            if (TextUtils.isEmpty(amountText)) {
                if (amountChipLayout != null) {
                    amountChipLayout.setErrorEnabled(true);
                    amountChipLayout.setError(getString(R.string.required_with_asterisk));
                    focusView = amountChipLayout;
                    scrollToView(focusView);
                }
            } else if (!generalAmountPattern.matcher(amountText).matches()) {
                if (amountChipLayout != null) {
                    amountChipLayout.setErrorEnabled(true);
                    amountChipLayout.setError(getString(R.string.loyalty_membership_topUpCredit_amount_inputValidationError,
                            currency == null ? "" : currency));
                    focusView = amountChipLayout;
                    scrollToView(focusView);
                }
            } else {
                if (amountChipLayout != null) {
                    amountChipLayout.setErrorEnabled(false);
                    amountChipLayout.setError(null);
                }
            }
        }

        // Dropdown mode only checks that a value is present; the amount pattern is not applied to
        // it.
        if (amountInputMode == DisplayMode.DROPDOWN_LIST) {
            if (TextUtils.isEmpty(amountListInput != null ? amountListInput.getText().toString().trim() : null)) {
                if (amountListLayout != null) {
                    amountListLayout.setError(getString(R.string.required_with_asterisk));
                    focusView = amountListLayout;
                    scrollToView(focusView);
                }
            } else {
                if (amountListLayout != null) {
                    amountListLayout.setError(null);
                }
            }
        }

        String emailText;
        if (billingEmailInput != null && billingEmailInput.getText() != null) {
            emailText = billingEmailInput.getText().toString().trim();
        } else {
            emailText = null;
        }

        // The three billing fields follow the same rule: blank gives the required error, a
        // full-match failure against its ValidationPatterns entry gives the field's own error, and
        // a valid value clears the error.
        if (TextUtils.isEmpty(emailText)) {
            if (billingEmailLayout != null) {
                billingEmailLayout.setError(getString(R.string.required_with_asterisk));
                focusView = billingEmailLayout;
                scrollToView(focusView);
            }
        } else if (!ValidationPatterns.EMAIL.matcher(emailText).matches()) {
            if (billingEmailLayout != null) {
                billingEmailLayout.setError(getString(R.string.loyalty_membership_topUpCredit_billingEmail_inputValidationError));
                focusView = billingEmailLayout;
                scrollToView(focusView);
            }
        } else {
            if (billingEmailLayout != null) {
                billingEmailLayout.setError(null);
            }
        }

        String nameText;
        if (billingNameInput != null && billingNameInput.getText() != null) {
            nameText = billingNameInput.getText().toString().trim();
        } else {
            nameText = null;
        }

        if (TextUtils.isEmpty(nameText)) {
            if (billingNameLayout != null) {
                billingNameLayout.setError(getString(R.string.required_with_asterisk));
                focusView = billingNameLayout;
                scrollToView(focusView);
            }
        } else if (!ValidationPatterns.NAME.matcher(nameText).matches()) {
            if (billingNameLayout != null) {
                billingNameLayout.setError(getString(R.string.loyalty_membership_topUpCredit_billingName_inputValidationError));
                focusView = billingNameLayout;
                scrollToView(focusView);
            }
        } else {
            if (billingNameLayout != null) {
                billingNameLayout.setError(null);
            }
        }

        String contactText;
        if (billingContactInput != null && billingContactInput.getText() != null) {
            contactText = billingContactInput.getText().toString().trim();
        } else {
            contactText = null;
        }

        if (TextUtils.isEmpty(contactText)) {
            if (billingContactLayout != null) {
                billingContactLayout.setError(getString(R.string.required_with_asterisk));
                focusView = billingContactLayout;
                scrollToView(focusView);
            }
        } else if (!ValidationPatterns.PHONE_NUMBER.matcher(contactText).matches()) {
            if (billingContactLayout != null) {
                billingContactLayout.setError(getString(R.string.loyalty_membership_topUpCredit_billingContactNumber_inputValidationError));
                focusView = billingContactLayout;
                scrollToView(focusView);
            }
        } else {
            if (billingContactLayout != null) {
                billingContactLayout.setError(null);
            }
        }

        // Focus goes to the last failing field; scrollToView was already called for each failing
        // field in turn.
        if (focusView != null) {
            focusView.requestFocus();
            submitTopUp = false;
        }

        if (!submitTopUp) {
            return;
        }

        // Each billing value is read again after validation and may be written to the private
        // shared preferences file under its own key.
        String email;
        if (billingEmailInput != null && billingEmailInput.getText() != null) {
            email = billingEmailInput.getText().toString().trim();
        } else {
            email = null;
        }

        // The email is stored only when none is saved yet or the saved one differs.
        if (PrefsReader.getSavedEmail(requireContext()) == null || !Objects.equals(PrefsReader.getSavedEmail(requireContext()), email)) {
            SharedPreferences.Editor editor = requireContext().getSharedPreferences("com.obtevia.loyalty2.membership.presentation", Context.MODE_PRIVATE).edit();
            editor.putString("sp.k.e.a", email);
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();
        }

        String name;
        if (billingNameInput != null && billingNameInput.getText() != null) {
            name = billingNameInput.getText().toString().trim();
        } else {
            name = null;
        }

        // The name follows the same rule under its own key.
        if (PrefsReader.getSavedName(requireContext()) == null || !Objects.equals(PrefsReader.getSavedName(requireContext()), name)) {
            SharedPreferences.Editor editor = requireContext().getSharedPreferences("com.obtevia.loyalty2.membership.presentation", Context.MODE_PRIVATE).edit();
            editor.putString("sp.k.b.n", name);
            editor.commit();
        }

        String contact;
        if (billingContactInput != null && billingContactInput.getText() != null) {
            contact = billingContactInput.getText().toString().trim();
        } else {
            contact = null;
        }

        if (PrefsReader.getSavedCardNumber(requireContext()) == null || !Objects.equals(PrefsReader.getSavedName(requireContext()), contact)) {
            SharedPreferences.Editor editor = requireContext().getSharedPreferences("com.obtevia.loyalty2.membership.presentation", Context.MODE_PRIVATE).edit();
            editor.putString("sp.k.c.n", contact);
            editor.commit();
        }

        // The amount comes from the field of the current mode; in any other mode amountString
        // stays null and the parse below treats it as "0", while e.g. "25.50" gives 25.5.
        if (amountInputMode == DisplayMode.BUTTON) {
            if(amountChipInput != null) {
                amountString = Objects.requireNonNull(amountChipInput.getText()).toString().trim();
            }
        }

        if (amountInputMode == DisplayMode.DROPDOWN_LIST) {
            if (amountListInput != null) {
                Editable editableAmount = amountListInput.getText();
                amountString = Objects.requireNonNull(editableAmount).toString().trim();
            }
        }

        // Throws NumberFormatException on a malformed amount
        double amount = Double.parseDouble(amountString == null? "0":amountString);
        // The card number is the text onLoaded set from the first summary's name.
        String cardNumber = Objects.requireNonNull(Objects.requireNonNull(cardNumberView.getText()).toString());

        // presenter.resources.value is cast to MembershipCollection, and getService builds the
        // request from the session token, card number and amount.
        DialogPresenter presenter = paymentPresenter;
        String token = getSession().getToken();
        Disposables disposables = presenter.disposables;
        // The payment request runs on the IO scheduler, and its results are observed on the main
        // scheduler.
        SubscriberSource paymentRequest = ((MembershipCollection) presenter.resources.value).getService(token, cardNumber, amount).subscribeOn(Schedulers.IO);
        // ShowDialogConsumer is passed as the on-subscribe action and DialogObserver as the final
        // observer; both are built on paymentPresenter.
        ShowDialogConsumer onSubscribe = new ShowDialogConsumer(presenter);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DialogObserver observer = new DialogObserver(presenter);
        // Subscribe to the payment request and keep the subscription for disposal
        Objects.requireNonNull(observer, "observer is null");
        // The outer catch lets NullPointerExceptions through unchanged and passes any other
        // Throwable to ExceptionHelper.wrap, throwing the result.
        try {
            // The request subscribes the outermost wrapper, DoOnSubscribeObserver, which wraps
            // ObserveOnObserver, which wraps DialogObserver.
            SingleObserveOn.ObserveOnObserver scheduledObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(scheduledObserver, "observer is null");
            // NullPointerExceptions from subscribe pass through unchanged; any other failure goes
            // to FatalErrors.throwIfFatal and, if that returns, is rethrown as a
            // NullPointerException with the failure as its cause.
            try {
                paymentRequest.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(scheduledObserver, onSubscribe));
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
        // Adding the observer to the presenter's disposables lets dispose in onDetach cancel a
        // pending request.
        disposables.add(observer);
    }

    /**
     * Fills the billing fields from a user profile, each only when its value is non-empty:
     * firstName goes to the email field, userId and email joined by a space to the name field, and
     * nricNumber to the contact field. The name is never empty, since String.format turns two
     * nulls into "null null", so it always overwrites the name field.
     */
    @Override
    public final void onEvent(UserAccount.UserProfile userProfile) {
        final String email = userProfile.firstName;
        final String name = String.format("%s %s", userProfile.userId, userProfile.email);
        final String contact = userProfile.nricNumber;

        if (!TextUtils.isEmpty(email)) {
            if (billingEmailInput != null) {
                billingEmailInput.setText(email);
            }
        }

        if (!TextUtils.isEmpty(name)) {
            if (billingNameInput != null) {
                billingNameInput.setText(name);
            }
        }

        if (!TextUtils.isEmpty(contact)) {
            if (billingContactInput != null) {
                billingContactInput.setText(contact);
            }
        }
    }

    /**
     * Unlike onError, errors passed to onError2 never reach the alert view.
     */
    @Override
    public final void onStart2() {
        // Do nothing
    }

    @Override
    public final void onError2(Throwable throwable) {
        // Do nothing
    }

}
