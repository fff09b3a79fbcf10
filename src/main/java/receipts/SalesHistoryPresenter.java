/*
 * Loads the list of ReceiptType options from the given SalesViewModel through getActionButtons,
 * subscribing on the computation scheduler and observing on the Android main thread. It then sets
 * the visibility of the alert, progress, e-receipt and contact-us widgets. Every callback casts
 * the view to SalesDetailFragment, so any other SalesListView type fails with ClassCastException.
 * On subscribe the screen goes into a loading state; on success the progress hides and buttons
 * show per option; on error the alert offers a retry. The observer is tracked in disposables, and
 * dispose nulls view, which every callback checks.
 */
package receipts;

import errors.FatalErrors;
import util.CommonUtils;

import app.disposable.Disposable;
import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import result.Result;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import app.sales.SalesViewModel;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import app.functional.Consumer;
import receipt.ReceiptType;
import sales.model.SalesDetail;
import reactive.Scheduler;
import app.sales.ui.RetryClickListener;
import app.sales.ui.SalesDetailFragment;
import schedulers.Schedulers;
import views.SalesListView;

import android.view.View;

import java.util.List;
import java.util.Objects;

public final class SalesHistoryPresenter implements Disposable {

    /**
     * Despite its name, this holds the SalesViewModel that supplies getActionButtons.
     */
    public final SalesViewModel          fragment;
    public SalesListView view;
    public final Disposables disposables  = new Disposables();

    public SalesHistoryPresenter(final SalesViewModel fragment, final SalesListView view) {
        this.fragment = fragment;
        this.view     = view;
    }

    public void loadHistory() {
        Result source = fragment.getActionButtons().subscribeOn(Schedulers.COMPUTATION);
        // Runs when the source signals subscription: shows the spinner and hides the alert and
        // both action buttons, so no button stays visible while options load.
        Consumer onSubscribe = new Consumer() {
            @Override
            public void accept(Object subscription) {
                SalesListView view = SalesHistoryPresenter.this.view;
                if (view != null) {
                    SalesDetailFragment salesFragment = (SalesDetailFragment) view;
                    View alertView = salesFragment.alertView;
                    // Any of these widget fields may be null, so each one is checked before use.
                    if (alertView != null) {
                        alertView.setVisibility(View.GONE);
                    }
                    View progressView = salesFragment.actionLoadingIcon;
                    if (progressView != null) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    View eReceiptView = salesFragment.eReceiptButton;
                    if (eReceiptView != null) {
                        eReceiptView.setVisibility(View.GONE);
                    }
                    View contactUsView = salesFragment.contactUsButton;
                    if (contactUsView != null) {
                        contactUsView.setVisibility(View.GONE);
                    }
                }
            }
        };
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public void onNext(Object v) {
                // The value is expected to be a List of ReceiptType; any other element type fails
                // in the loop below.
                List options = (List) v;
                SalesListView view = SalesHistoryPresenter.this.view;
                if (view != null) {
                    SalesDetailFragment salesFragment = (SalesDetailFragment) view;
                    View alertView = salesFragment.alertView;
                    if (alertView != null) {
                        alertView.setVisibility(View.GONE);
                    }
                    View progressView = salesFragment.actionLoadingIcon;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    // An E_RECEIPT entry with no receipt view, no detail or an empty eReceipt
                    // string moves on to the next option in the list.
                    for (ReceiptType option : (List<ReceiptType>) options) {
                        // Options are handled in list order, and each one only sets its own
                        // button. A button whose type is missing from the list keeps the GONE set
                        // on subscribe. Example: [CONTACT_US] shows contact us and leaves the
                        // e-receipt button hidden.
                        switch (option) {
                            case E_RECEIPT: {
                                View eReceiptView = salesFragment.eReceiptButton;
                                if (eReceiptView == null) {
                                    continue;
                                }
                                // The e-receipt button depends on the detail the fragment already
                                // holds, not on this result.
                                SalesDetail salesDetail = salesFragment.detail;
                                if (salesDetail == null) {
                                    eReceiptView.setVisibility(View.GONE);
                                    continue;
                                }
                                String eReceipt = salesDetail.eReceiptUrl;
                                // A non-empty eReceiptUrl shows the button; a null or empty one
                                // hides it.
                                if (eReceipt != null && !eReceipt.isEmpty()) {
                                    salesFragment.eReceiptButton.setVisibility(View.VISIBLE);
                                    continue;
                                }
                                salesFragment.eReceiptButton.setVisibility(View.GONE);
                                continue;
                            }
                            // Contact us is shown whenever this option is present, with no further
                            // condition.
                            case CONTACT_US: {
                                View contactUsView = salesFragment.contactUsButton;
                                if (contactUsView != null) {
                                    contactUsView.setVisibility(View.VISIBLE);
                                }
                                continue;
                            }
                            // Other option types change nothing.
                            default:
                                continue;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                SalesListView view = SalesHistoryPresenter.this.view;
                if (view != null) {
                    SalesDetailFragment salesFragment = (SalesDetailFragment) view;
                    AlertView alertView = salesFragment.alertView;
                    if (alertView != null) {
                        // The message is e.getMessage(), which may be null. The retry label comes
                        // from a string resource, and RetryClickListener receives the fragment.
                        alertView.showWithAction(e.getMessage(),
                                salesFragment.getString(R.string.loyalty_sales_salesHistoryFragment_retry),
                                new RetryClickListener(salesFragment));
                    }
                    // Progress and both buttons are hidden, so only the alert remains on error.
                    View progressView = salesFragment.actionLoadingIcon;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    View eReceiptView = salesFragment.eReceiptButton;
                    if (eReceiptView != null) {
                        eReceiptView.setVisibility(View.GONE);
                    }
                    View contactUsView = salesFragment.contactUsButton;
                    if (contactUsView != null) {
                        contactUsView.setVisibility(View.GONE);
                    }
                }
            }
        };
        // Same subscription wrapping as ReceiptPresenter.loadReceipt: a NullPointerException
        // passes through, fatal errors are rethrown, and other failures are wrapped.
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserveOn.ObserveOnObserver observeOnObserver =
                    new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                Throwable wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Tracked only once subscribe has returned without throwing.
        disposables.add(observer);
    }

    @Override
    public void dispose() {
        // Cancels the request, then clears view so that late callbacks touch no widgets.
        disposables.dispose();
        view = null;
    }
}
