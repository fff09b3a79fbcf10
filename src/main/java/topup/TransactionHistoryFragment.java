/*
 * Shows a loyalty member's transaction history and, behind a remote flag, expiring credits.
 * onCreateView binds the views, creates a MembershipPresenter over the shared repository, reads an
 * optional card number and calls loadData, which onRefresh repeats. Each load runs a service call
 * and a mapper on the IO scheduler, fires a presenter consumer on subscribe, delivers the result
 * on the main thread to a presenter observer, and adds that observer to the presenter's
 * disposables. showLoading, showError and showTransactions switch the screen between spinner,
 * alert, and a list that can be grouped by day or month.
 */
package topup;

import app.session.LoginSuccessEvent;
import errors.FatalErrors;
import util.CommonUtils;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.SubscriberSource;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import reactive.Scheduler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loyalty.ErrorMapper;
import app.loyalty.Grouping;
import app.loyalty.MembershipRepository;
import app.loyalty.MembershipRepositoryProvider;
import app.loyalty.Transaction;
import app.loyalty.TransactionListMapper;
import app.loyalty.TransactionMapper;

import app.component.RemoteConfig;
import callbacks.RefreshListener;
import app.session.EventBus;

import network.ApiException;
import base.BaseFragment;
import loyalty.history.ui.SectionedHistoryAdapter;
import membership.ContentDoneConsumer;
import membership.ContentReadyConsumer;
import membership.HistoryObserver;
import membership.LoadingConsumer;
import membership.MembershipExpiryObserver;
import membership.MembershipPresenter;
import membership.TransactionsObserver;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import schedulers.Schedulers;


import credits.CreditResponseMapper;

public class TransactionHistoryFragment extends BaseFragment implements RefreshListener {

   /**
    * The view fields stay null until onCreateView binds them, which is why every show method
    * checks each one before use.
    */
   public TextView creditExpiryText;

   public TextView retryActionText;

   public ContentLoadingProgressBar creditExpiryProgress;

   public RecyclerView transactionList;

   public AlertView alertView;

   public ContentLoadingProgressBar loadingIcon;

   /**
    * Created in onCreateView before any load. The load methods read its repository and
    * disposables, and onDestroy disposes it.
    */
   public MembershipPresenter presenter;
   /**
    * One adapter reused across loads; showTransactions refills it in place.
    */
   public final SectionedHistoryAdapter transactionAdapter = new SectionedHistoryAdapter();
   /**
    * Read from the ARG_MEMBERSHIP_CARD_NUMBER argument. A null or empty value makes
    * loadTransactions fetch the general history instead of one card's transactions.
    */
   public String membershipCardNumber;


   @Override public final View onCreateView(LayoutInflater inflater, ViewGroup
           container, Bundle savedInstanceState) {

      // attachToRoot is false because the fragment framework adds the returned view to the
      // container itself.
      View view = inflater.inflate(R.layout.loyalty_membership_fragment_card_transaction_history,
              container, false);

      creditExpiryText       = view.findViewById(R.id.vCreditExpiry);
      retryActionText        = view.findViewById(R.id.vCreditExpiryRetryAction);
      creditExpiryProgress   = view.findViewById(R.id.vCreditExpiryLoadingIcon);
      transactionList        = view.findViewById(R.id.vTransactionHistoryRecyclerView);
      alertView           = view.findViewById(R.id.vAlertView);
      loadingIcon         = view.findViewById(R.id.vLoadingIcon);

      {
         // Built before loadData runs, since every load method reads presenter.repository and
         // presenter.disposables.
         presenter = new MembershipPresenter(this, MembershipRepositoryProvider.getRepository());

         // Without arguments the card number stays null, which selects the general history branch.
         Bundle bundle = getArguments();
         if (bundle != null) {
            membershipCardNumber = bundle.getString("ARG_MEMBERSHIP_CARD_NUMBER");
         }

         // Loading starts as soon as the view is created, after the views and presenter are set.
         loadData();
      }

      return view;
   }

   public final void loadData() {
      // The remote flag defaults to false, so expiring credits load only when the config enables
      // them, while transactions always load.
      if (RemoteConfig.getConfigOrDefault(":loyalty:membership:cardTransactionHistory-expiringCredits-visibility", Boolean.FALSE)
              .booleanValue()) {
         loadExpiringCredits();
      }

      loadTransactions();

   }

   public final void loadTransactions() {
      // A non-empty card number fetches that card's transactions through TransactionListMapper,
      // with no error fallback. Otherwise the general history goes through TransactionMapper and
      // then ErrorMapper.
      if (membershipCardNumber != null && !membershipCardNumber.isEmpty()) {
         MembershipPresenter presenter = this.presenter;
         LoginSuccessEvent session = EventBus.getInstance().session;
         // Without a login session this throws NullPointerException before any request is built.
         Objects.requireNonNull(session);
         String token = session.getToken();
         String cardNumber = this.membershipCardNumber;
         Disposables disposables = presenter.disposables;
         // The cast requires the presenter's repository to be a MembershipRepository; any other
         // type fails here with ClassCastException.
         Result request = ((MembershipRepository) presenter.repository).membershipService.getCardTransactions(token, cardNumber);
         TransactionListMapper mapper = new TransactionListMapper();
         Objects.requireNonNull(request);
         // subscribeOn moves the subscription, and with it the service call and mapping, onto the
         // IO scheduler.
         SubscriberSource source = new SingleMap<>(request, mapper).subscribeOn(Schedulers.IO);
         ContentReadyConsumer onSubscribe = new ContentReadyConsumer(presenter);
         Scheduler mainThread = AndroidSchedulers.mainThread();
         TransactionsObserver observer = new TransactionsObserver(presenter);
         Objects.requireNonNull(observer, "observer is null");
         try {
            // The result is handed to the observer on the main thread.
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
               // The on-subscribe wrapper is outermost, so ContentReadyConsumer runs when the
               // subscription starts, before any result reaches TransactionsObserver through the
               // main-thread hop.
               source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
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
         // The observer itself, not its wrapper, is added to the presenter's disposables, and only
         // after subscribing.
         disposables.add(observer);
      } else {
         MembershipPresenter presenter = this.presenter;
         LoginSuccessEvent session = EventBus.getInstance().session;
         Objects.requireNonNull(session);
         String token = session.getToken();
         Disposables disposables = presenter.disposables;
         // General history for the logged-in member, requested with only the session token.
         Result request = ((MembershipRepository) presenter.repository).membershipService.getTransactions(token);
         TransactionMapper mapper = new TransactionMapper();
         Objects.requireNonNull(request);
         SingleMap mapped = new SingleMap<>(request, mapper);
         ErrorMapper handler = new ErrorMapper();
         // Unlike the card branch, the mapped history's errors pass through ErrorMapper before
         // delivery.
         SubscriberSource source = new SingleErrorFallback<>(mapped, handler).subscribeOn(Schedulers.IO);
         ContentDoneConsumer onSubscribe = new ContentDoneConsumer(presenter);
         Scheduler mainThread = AndroidSchedulers.mainThread();
         HistoryObserver observer = new HistoryObserver(presenter);
         Objects.requireNonNull(observer, "observer is null");
         try {
            SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
               source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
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
         // Registered the same way as in the card branch.
         disposables.add(observer);
      }
   }

   /**
    * Fetches credits nearing expiry with the same pipeline shape as the general history:
    * CreditResponseMapper, then ErrorMapper on failure, LoadingConsumer on subscribe, and
    * MembershipExpiryObserver on the main thread. It is called from loadData under the remote flag
    * and from RetryListener, and it does not check the flag itself.
    */
   public final void loadExpiringCredits() {
      MembershipPresenter presenter = this.presenter;
      LoginSuccessEvent session = EventBus.getInstance().session;
      Objects.requireNonNull(session);
      String token = session.getToken();
      Disposables disposables = presenter.disposables;
      Result request = ((MembershipRepository) presenter.repository).membershipService.getExpiringCredits(token);
      CreditResponseMapper mapper = new CreditResponseMapper();
      Objects.requireNonNull(request);
      SingleMap mapped = new SingleMap<>(request, mapper);
      ErrorMapper handler = new ErrorMapper();
      SubscriberSource source = new SingleErrorFallback<>(mapped, handler).subscribeOn(Schedulers.IO);
      LoadingConsumer onSubscribe = new LoadingConsumer(presenter);
      Scheduler mainThread = AndroidSchedulers.mainThread();
      MembershipExpiryObserver observer = new MembershipExpiryObserver(presenter);
      Objects.requireNonNull(observer, "observer is null");
      try {
         SingleObserveOn.ObserveOnObserver observeOnObserver = new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
         Objects.requireNonNull(observeOnObserver, "observer is null");
         try {
            source.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, onSubscribe));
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
      disposables.add(observer);
   }

   /**
    * Replaces the spinner and list with the alert. An ApiException offers a sign-in action that
    * opens the auth gateway; any other error offers a retry that reruns only loadTransactions, not
    * the expiring credits.
    */
   public final void showError(Throwable error) {
      if (loadingIcon != null) {
         loadingIcon.setVisibility(View.GONE);
      }
      if (alertView != null) {
         alertView.setVisibility(View.VISIBLE);
      }
      if (transactionList != null) {
         transactionList.setVisibility(View.GONE);
      }

      if (error instanceof ApiException) {
         if (alertView != null) {
            alertView.showWithAction(error.getMessage(), getString(R.string.general_signIn),
                    new View.OnClickListener() {
                       @Override public final void onClick(View v) {
                          // requireContext throws IllegalStateException if the fragment is no
                          // longer attached when the action is tapped.
                          RemoteConfig.navigator.openAuthGateway(requireContext());
                       }
                    });
         }
      } else {
         if (alertView != null) {
            alertView.showWithAction(error.getMessage(), getString(R.string.loyalty_membership_transactionHistory_action_retry),
                    new View.OnClickListener() {
                       @Override public final void onClick(View v) {
                          loadTransactions();
                       }
                    });
         }
      }
   }

   /**
    * Shows only the spinner, hiding the alert and list until a result or error arrives.
    */
   public final void showLoading() {
      if (loadingIcon != null) {
         loadingIcon.setVisibility(View.VISIBLE);
      }
      if (alertView != null) {
         alertView.setVisibility(View.GONE);
      }
      if (transactionList != null) {
         transactionList.setVisibility(View.GONE);
      }
   }

   public final void showTransactions(List<Transaction> transactions) {
      if (loadingIcon != null) {
         loadingIcon.setVisibility(View.GONE);
      }

      // An empty list puts the empty-content message in the alert and hides the list.
      if (transactions.isEmpty()) {
         if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
            alertView.showMessage(getString(R.string.loyalty_membership_transactionHistory_message_emptyContent));
         }
         if (transactionList != null) {
            transactionList.setVisibility(View.GONE);
         }

      } else {
         if (alertView != null) {
            alertView.setVisibility(View.GONE);
         }
         if (transactionList != null) {
            SectionedHistoryAdapter adapter = this.transactionAdapter;
            Grouping grouping = adapter.grouping;
            // Any other grouping, null included, fills the flat items list instead of sections.
            if (grouping != Grouping.BY_DATE && grouping != Grouping.BY_MONTH) {
               adapter.items.clear();
               adapter.items.addAll(transactions);
            } else {
               // Group the transactions into sections keyed by their formatted day or month
               DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
               isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
               DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
               DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
               // Section order is this map's iteration order. keySet and values of the same
               // unchanged map iterate in step, so dateKeys[i] titles groupedLists[i].
               LinkedHashMap sections = new LinkedHashMap<>();
               for (Transaction transaction : transactions) {
                  String sectionKey;
                  try {
                     // The pattern matches 'Z' as a literal letter and is read in UTC, as the rows
                     // are. A date that fails to parse is logged, and its transaction is left out
                     // of every section.
                     Date date = isoFormat.parse(transaction.reference);
                     // monthFormat and dayFormat keep the device's default time zone, so the key
                     // is the local month or day of the UTC instant. Two rows on the same local
                     // day share one yyyy-MM-dd key.
                     if (adapter.grouping == Grouping.BY_MONTH) {
                        sectionKey = monthFormat.format(date);
                     } else {
                        sectionKey = dayFormat.format(date);
                     }
                  } catch (ParseException e) {
                     e.printStackTrace();
                     continue;
                  }
                  // Later rows with a known key join its existing list, so sections follow first
                  // appearance and rows keep their input order within each section.
                  if (sections.containsKey(sectionKey)) {
                     List section = (List) sections.get(sectionKey);
                     Objects.requireNonNull(section);
                     section.add(transaction);
                     continue;
                  }
                  ArrayList section = new ArrayList<>();
                  section.add(transaction);
                  sections.put(sectionKey, section);
               }
               // Both lists are cleared and refilled together from the one map, keeping dateKeys
               // and groupedLists the same length and aligned.
               adapter.dateKeys.clear();
               adapter.dateKeys.addAll(sections.keySet());
               adapter.groupedLists.clear();
               adapter.groupedLists.addAll(sections.values());
            }
            // The adapter is notified, then set on the list with a new LinearLayoutManager on
            // every non-empty result.
            adapter.notifyDataSetChanged();
            transactionList.setAdapter(transactionAdapter);
            transactionList.setLayoutManager(new LinearLayoutManager(requireContext()));
            // The list is non-empty in this branch, so it is made visible here.
            transactionList.setVisibility(transactions.size() > 0? View.VISIBLE : View.GONE);
         }
      }

   }

   /**
    * presenter is assigned only in onCreateView, so this relies on the view having been created.
    */
   @Override public final void onDestroy() {
      super.onDestroy();
      presenter.dispose();
   }

   /**
    * Refresh reruns loadData, so the remote flag is read again and both sections can reload.
    */
   @Override public final void onRefresh() {
      loadData();
   }
}
