/*
 * Menu screen whose entries open in-app browser pages or history screens; history entries send
 * users without a session to the auth gateway. The logout button is shown only while logged in. It
 * asks for confirmation, then sends a logout request on the IO scheduler, shows a blocking
 * progress dialog on subscribe, and handles the result with the main-thread scheduler. Success or
 * most failures clear the session and show a toast. A network failure, meaning an AppException
 * caused by an unknown host or a timeout, keeps the session and shows the error. Logout
 * subscriptions live in disposables, created in onAttach and disposed in onDetach.
 */
package app.screens;

import app.session.EventBus;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.Observable;
import reactive.Scheduler;
import rx.Completable;
import rxcompletable.CompletableDoOnSubscribe;
import rxcompletable.ObservableOnError;
import rxcompletable.ObserverWrapper;
import rxobservers.DisposableCompletableObserver;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvaren.R;
import com.talvaren.presentation.activity.RewardsHistoryActivity;
import com.obtevia.loyalty2.browser.BrowserActivity;

import app.auth.mapping.AccountApi;
import app.auth.mapping.CacheDropAction;
import app.auth.mapping.ServerErrorHandler;
import base.BaseFragment;
import errors.AppException;
import member.AuthRepository;
import member.CollectionUtils;
import app.component.RemoteConfig;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds every logout subscription so onDetach can dispose them; a new container is made on
     * each attach.
     */
    public Disposables disposables;
    /**
     * The logout handler casts this repository's api field to AccountApi.
     */
    public AuthRepository sessionManager;
    /**
     * Set in onCreateView; refresh needs it, so refresh must only run once the view exists.
     */
    public Button logoutButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.disposables = new Disposables();
        this.sessionManager = CollectionUtils.getAuthRepository();
    }

    /**
     * Re-applies the visibility rule from onCreateView, so the button follows a session change
     * while the view is alive.
     */
    public void refresh() {
        if (isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids without a case fall to default and do nothing; that includes
        // the logout button, which has its own listener.
        switch (v.getId()) {
            case R.id.navPurchaseHistoryLabel:
                // History pages need a session; without one the auth gateway opens instead.
                if (isLoggedIn()) {
                    RemoteConfig.navigator.openSalesHistory(this);
                } else {
                    RemoteConfig.navigator.openAuthGateway(requireActivity());
                }
                break;
            case R.id.navRewardsHistoryLabel:
                if (isLoggedIn()) {
                    Context ctx = requireContext();
                    ctx.startActivity(new Intent(ctx, RewardsHistoryActivity.class));
                    break;
                } else {
                    RemoteConfig.navigator.openAuthGateway(requireActivity());
                    break;
                }
            case R.id.navLocationLabel:
                // Public pages need no session and open in BrowserActivity with the two trailing
                // arguments null.
                BrowserActivity.start(requireContext(), "https://restaurant.example/locations", null, null);
                break;
            case R.id.navAboutUsLabel:
                BrowserActivity.start(requireContext(), "https://restaurant.example/corporate/about/background/", null, null);
                break;
            case R.id.navShareFeedbackLabel:
                BrowserActivity.start(requireContext(), "https://restaurant.example/feedback/", null, null);
                break;
            case R.id.navFaqsLabel:
                BrowserActivity.start(requireContext(), "https://app.restaurant.example/faq/", null, null);
                break;
            case R.id.navTermsOfUseLabel:
                BrowserActivity.start(requireContext(), "https://app.restaurant.example/app-terms-of-use/", null, null);
                break;
            case R.id.navPrivaryPolicyLabel:
                BrowserActivity.start(requireContext(), "https://app.restaurant.example/app-privacy-policy/", null, null);
                break;
            case R.id.navTocLabel:
                BrowserActivity.start(requireContext(), "https://app.restaurant.example/app-terms-and-conditions/", null, null);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.navAboutUsLabel).setOnClickListener(this);
        view.findViewById(R.id.navLocationLabel).setOnClickListener(this);
        view.findViewById(R.id.navPurchaseHistoryLabel).setOnClickListener(this);
        view.findViewById(R.id.navRewardsHistoryLabel).setOnClickListener(this);
        view.findViewById(R.id.navShareFeedbackLabel).setOnClickListener(this);
        view.findViewById(R.id.navFaqsLabel).setOnClickListener(this);
        view.findViewById(R.id.navTermsOfUseLabel).setOnClickListener(this);
        view.findViewById(R.id.navPrivaryPolicyLabel).setOnClickListener(this);
        view.findViewById(R.id.navTocLabel).setOnClickListener(this);
        logoutButton = view.findViewById(R.id.vLogout);
        // Nothing is sent unless the user presses the positive button in this confirmation dialog.
        logoutButton.setOnClickListener(v -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
            builder.setMessage("Logging out");
            builder.setPositiveButton(getString(R.string.general_logout), (d, w) -> {
                // Non-cancelable, so the user cannot dismiss it mid-request; it is shown at
                // subscribe time and both observer callbacks dismiss it.
                final ProgressDialog dialog = new ProgressDialog(requireActivity());
                dialog.setMessage("Logging out ...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                // The token is read once, when the user confirms.
                String token = getSession().getToken();
                // logout request; the progress dialog is shown once it is subscribed
                AccountApi accountApi = (AccountApi) ((AuthRepository) sessionManager).api;
                // CacheDropAction runs when the server call completes, before the observer's
                // onComplete.
                Completable logout = accountApi.service.logout(token).doOnComplete(new CacheDropAction(accountApi));
                // Subscribing on Schedulers.IO keeps the network call off the main thread;
                // ServerErrorHandler is attached as the error handling stage.
                Completable request = new ObservableOnError(logout, new ServerErrorHandler(accountApi)).subscribeOn(Schedulers.IO);
                Observable source = new CompletableDoOnSubscribe(request, new LogoutProgressConsumer(dialog), RxPlugins.EMPTY_ACTION);
                Scheduler mainThread = AndroidSchedulers.mainThread();
                DisposableCompletableObserver observer = new DisposableCompletableObserver() {
                    @Override
                    public final void onComplete() {
                        // Dismissed first so the progress dialog does not stay over the screen
                        // after logout.
                        dialog.dismiss();
                        finishLogout();
                    }

                    public final void finishLogout() {
                        // Clears the session through the EventBus singleton and confirms with a
                        // short toast; both the success path and non-network failures end here.
                        EventBus.getInstance().clearSession();
                        Toast.makeText(requireActivity(), "Successfully logged out", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public final void onError(Throwable error) {
                        dialog.dismiss();
                        // Only an AppException caused by UnknownHostException or
                        // SocketTimeoutException keeps the session: it shows the message and
                        // returns, so the user can retry. Any other error still reaches
                        // finishLogout, which clears the local session although the server call
                        // failed.
                        if (error instanceof AppException) {
                            Throwable throwable = error.getCause();
                            if ((throwable instanceof UnknownHostException) || (throwable instanceof SocketTimeoutException)) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                                builder.setMessage(error.getMessage());
                                builder.setPositiveButton(R.string.general_dismiss, null);
                                builder.setCancelable(true);
                                builder.show();
                                return;
                            }
                        }
                        finishLogout();
                    }
                };
                // The observer was just created here, so this null check cannot fail.
                Objects.requireNonNull(observer, "observer is null");
                // A NullPointerException from subscribe is rethrown as is. Any other throwable is
                // first passed to FatalErrors.throwIfFatal, then reported to RxErrors. It is then
                // thrown as a NullPointerException with that throwable as cause, because this
                // lambda cannot throw a checked Throwable.
                try {
                    source.subscribe(new ObserverWrapper(observer, mainThread));
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    RxErrors.onError(e);
                    NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                    npe.initCause(e);
                    throw npe;
                }
                // Added after subscribing so that onDetach can dispose it.
                disposables.add(observer);
            });
            builder.setNegativeButton(getString(R.string.general_cancel), null);
            builder.setCancelable(true);
            builder.show();
        });
        // Initial visibility uses the same rule as refresh: shown only with a session.
        if (isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes every logout subscription added since onAttach created this container.
        disposables.dispose();
    }
}
