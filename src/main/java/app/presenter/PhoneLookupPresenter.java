/*
 * Drives the phone lookup screen with two independent requests built the same way. Work runs on
 * the IO scheduler, a subscription hook updates the UI, and results arrive on the Android main
 * thread. The observer is then added to disposables so dispose() cancels it.
 * requestPhoneVerification authenticates a LoginRequest behind the fragment's loading dialog and
 * passes the Outcome message and success flag to its ToggleListener. loadCountryCodes fetches
 * calling codes as PhoneNumber items and fills the calling code dropdown, or shows a retry alert.
 * Every callback checks view for null before casting it to PhoneLookupFragment.
 */
package app.presenter;

import app.component.RemoteConfig;

import app.disposables.Disposables;
import app.functional.Consumer;
import app.rx.util.ExceptionHelper;
import errors.FatalErrors;
import reactive.Scheduler;
import reactive.SubscriberSource;
import result.Result;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.talvaren.R;

import app.auth.mapping.AccountApi;
import app.auth.mapping.ErrorResultMapper;
import app.auth.mapping.ItemListMapper;
import app.disposable.Disposable;
import callbacks.ToggleListener;
import callbacks2.ExtendedLoadCallback;
import loyalty.auth.CountryItemClickListener;
import loyalty.auth.PhoneLookupFragment;
import loyalty.auth.ResendRetryClickListener;
import loyalty.auth.RetryClickListener;
import member.AuthRepository;
import member.LoginRequest;
import member.Outcome;
import member.PhoneNumber;

import java.util.List;
import java.util.Objects;

public final class PhoneLookupPresenter implements Disposable {
    public final AuthRepository repository;
    public final Disposables disposables = new Disposables();
    public ExtendedLoadCallback view;

    public PhoneLookupPresenter(final AuthRepository repository, final ExtendedLoadCallback view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        view = null;
    }

    public void requestPhoneVerification(final LoginRequest request) {
        SubscriberSource single = ((AuthRepository) repository).authenticate(request).subscribeOn(Schedulers.IO);
        Consumer<Disposable> onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(final Disposable disposable) {
                // Shows the loading dialog that onNext later dismisses.
                if (view != null) {
                    ((PhoneLookupFragment) view).loadingDialog.show();
                }
            }

        };
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DisposableSingleObserver<Outcome> observer = new DisposableSingleObserver<Outcome>() {
            @Override
            public void onNext(final Outcome result) {
                if (view != null) {
                    String message = result.message;
                    boolean success = result.success;
                    PhoneLookupFragment fragment = (PhoneLookupFragment) view;
                    // The loading dialog is dismissed even when no ToggleListener is set.
                    fragment.loadingDialog.dismiss();
                    ToggleListener listener = fragment.callback;
                    if (listener != null) {
                        listener.onToggle(message, success);
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Errors go straight to the fragment's onError without touching the loading dialog
                // here.
                if (view != null) {
                    ((PhoneLookupFragment) view).onError(e);
                }
            }

        };
        // Subscribes with the subscription hook, delivering results on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        try {
            // Wrapping order matters: the observe-on wrapper moves callbacks to the main
            // scheduler, and the do-on-subscribe wrapper around it runs the hook before any result
            // is delivered.
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // Any failure other than NullPointerException becomes a NullPointerException with
                // message subscribeActual failed and the original as its cause.
                // FatalErrors.throwIfFatal first gets the chance to rethrow it.
                FatalErrors.throwIfFatal(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Tracked only if subscribe returned without throwing.
        disposables.add(observer);
    }

    public void loadCountryCodes() {
        // Goes past the repository to its api field, which the cast requires to be an AccountApi,
        // to call the country phones service directly.
        AccountApi accountApi = (AccountApi) ((AuthRepository) repository).api;
        Result source = accountApi.service.getCountryPhones();
        ItemListMapper mapper = new ItemListMapper(accountApi);
        Objects.requireNonNull(source);
        // After the error fallback below is applied, this mapped source is what the observer
        // receives as a List of PhoneNumber.
        Result mapped = source.map(mapper);
        ErrorResultMapper resultMapper = new ErrorResultMapper();
        SubscriberSource single = new SingleErrorFallback<>(mapped, resultMapper).subscribeOn(Schedulers.IO);
        Consumer<Disposable> onSubscribe = new Consumer<Disposable>() {
            @Override
            public void accept(final Disposable disposable) {
                // Hides any earlier alert and the content and shows the loading icon; both
                // callbacks hide the icon again.
                if (view != null) {
                    PhoneLookupFragment fragment = (PhoneLookupFragment) view;
                    fragment.alertView.hide();
                    fragment.hideContent();
                    fragment.loadingIcon.setVisibility(View.VISIBLE);
                }
            }

        };
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DisposableSingleObserver<List<PhoneNumber>> observer = new DisposableSingleObserver<List<PhoneNumber>>() {
            @Override
            public void onNext(final List<PhoneNumber> result) {
                if (view != null) {
                    PhoneLookupFragment fragment = (PhoneLookupFragment) view;
                    fragment.loadingIcon.setVisibility(View.GONE);
                    // An empty list is handled like a failure: content stays hidden and the alert
                    // offers a retry through ResendRetryClickListener.
                    if (result.size() == 0) {
                        fragment.hideContent();
                        fragment.alertView.showWithAction("An error occurred. Calling code not set.",
                                fragment.getString(R.string.general_retry), new ResendRetryClickListener(fragment));
                    } else {
                        ArrayAdapter<PhoneNumber> adapter = new ArrayAdapter<>(fragment.requireContext(),
                                android.R.layout.simple_list_item_1, result);
                        // The calling code field's edit text is cast to AutoCompleteTextView so it
                        // can take the adapter as a dropdown and react to item clicks.
                        AutoCompleteTextView editText = (AutoCompleteTextView) fragment.callingCodeLayout.getEditText();
                        editText.setAdapter(adapter);
                        editText.setOnItemClickListener(new CountryItemClickListener(fragment, editText, adapter));
                        fragment.contentContainer.setVisibility(View.VISIBLE);
                        // Without a previous choice, the Malaysian code may be picked by default
                        if (fragment.selectedCountry == null && RemoteConfig.getConfigOrDefault(
                                ":loyalty:auth:phone-lookup-malaysia-code-auto-select", Boolean.FALSE).booleanValue()) {
                            // The first entry whose extension is "60" is selected and the method
                            // returns, skipping the restore below. For example, with extensions 1,
                            // 60 and 65, a null selectedCountry and the flag true, the second
                            // entry is picked. If nothing matches, control falls through.
                            for (PhoneNumber phoneNumber : result) {
                                if (phoneNumber.extension.equals("60")) {
                                    fragment.setSelectedCountry(editText, phoneNumber);
                                    return;
                                }
                            }
                        }
                        // Restores the fragment's current selection, which is null here if nothing
                        // was chosen before and auto-select did not apply.
                        fragment.setSelectedCountry(editText, fragment.selectedCountry);
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                if (view != null) {
                    PhoneLookupFragment fragment = (PhoneLookupFragment) view;
                    fragment.loadingIcon.setVisibility(View.GONE);
                    fragment.hideContent();
                    // A request failure shows its own message and retries through
                    // RetryClickListener, unlike the empty-list case above.
                    fragment.alertView.showWithAction(e.getMessage(), fragment.getString(R.string.general_retry),
                            new RetryClickListener(fragment));
                }
            }

        };
        // Subscribes with the subscription hook, delivering results on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Tracked only after a successful subscribe, so dispose() cancels the fetch while it is
        // still pending.
        disposables.add(observer);
    }

}
