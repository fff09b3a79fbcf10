/*
 * Shows an alert that offers to resend the email verification, and on its action sends a resend
 * request for the username passed in the arguments. onCreateView binds the progress bar and the
 * alert, onViewCreated wires the alert's action, and onAttach creates the presenter and reads the
 * username. resendEmail is static so that ResendRetryListener can call it with just the fragment.
 * The request runs on the IO scheduler with mapped errors, and ShowResendEmailViewConsumer is
 * hooked to the subscription. The result reaches ResendEmailVerificationAction through the
 * main-thread scheduler, and the subscription is kept in the presenter's disposables.
 */
package loyalty.auth;

import app.component.RemoteConfig;

import app.disposable.Disposable;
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
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import account.Credentials;
import app.auth.mapping.SingleErrorResultMapper;
import base.BaseFragment;
import app.auth.mapping.AccountApi;
import callbacks.ItemListener;
import member.AuthRepository;
import member.CollectionUtils;
import app.presenter.ResendEmailVerificationAction;
import app.presenter.ShowResendEmailViewConsumer;
import app.presenter.SplashPresenterBase;
import callbacks2.VerificationEmailView;

public class ResendEmailVerificationFragment extends BaseFragment implements VerificationEmailView {
    /**
     * Holds the host activity when it implements ItemListener and is null otherwise.
     */
    public ItemListener listener;
    public SplashPresenterBase presenter;
    public ContentLoadingProgressBar progressBar;
    /**
     * Taken from the "un" argument, the same key UserAuthenticateFragment.newArguments uses. While
     * it is null, resendEmail sends nothing.
     */
    public String username;
    public AlertView alertView;

    /**
     * Hides the alert first, then builds and subscribes the resend request with
     * Credentials(username), but only when a username is known.
     */
    public static void resendEmail(ResendEmailVerificationFragment fragment) {
        View alertView = fragment.alertView;
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        String username = fragment.username;
        // Without a username the alert still ends up hidden and no request is made.
        if (username != null) {
            SplashPresenterBase presenter = fragment.presenter;
            Disposables disposables = presenter.disposables;
            // The casts require the presenter's model to be an AuthRepository whose api is an
            // AccountApi.
            Completable request = ((AccountApi) ((AuthRepository) presenter.model).api).service
                    .resendVerification(new Credentials(username));
            SingleErrorResultMapper errorHandler = new SingleErrorResultMapper();
            Objects.requireNonNull(request);
            // The request runs on the scheduler held in Schedulers.IO, with SingleErrorResultMapper applied to its
            // errors.
            Completable scheduled = new ObservableOnError(request, errorHandler).subscribeOn(Schedulers.IO);
            // ShowResendEmailViewConsumer is attached as the on-subscribe hook, with
            // RxPlugins.EMPTY_ACTION as the extra action.
            ShowResendEmailViewConsumer onSubscribe = new ShowResendEmailViewConsumer(presenter);
            RxPlugins.EmptyAction emptyAction = RxPlugins.EMPTY_ACTION;
            Observable source = new CompletableDoOnSubscribe(scheduled, onSubscribe, emptyAction);
            Scheduler mainThread = AndroidSchedulers.mainThread();
            // ResendEmailVerificationAction receives the result and is wrapped with the
            // main-thread scheduler.
            ResendEmailVerificationAction observer = new ResendEmailVerificationAction(presenter);
            Objects.requireNonNull(observer, "observer is null");
            // Subscribe the presenter's observer and keep it for later disposal.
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
            // The observer is added after subscribing, so the presenter's disposables own the
            // running request.
            disposables.add(observer);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // alertView was bound in onCreateView, which runs before this method, so a layout
        // containing vAlertView shows the resend prompt here.
        if (alertView != null) {
            alertView.showWithAction(getString(R.string.loyalty_auth_resendEmailVerification_desc),
                    getString(R.string.loyalty_auth_resendEmailVerification_resendAction),
                    v -> resendEmail(this));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("ResendEmailVerificationFragment", "fragment attached");
        presenter = new SplashPresenterBase(CollectionUtils.getAuthRepository(), this);
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            username = bundle.getString("un");
        }
        if (context instanceof ItemListener) {
            listener = (ItemListener) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loyalty_auth_fragment_resend_verification_email, container, false);
        progressBar = root.findViewById(R.id.vProgressLoader);
        alertView = root.findViewById(R.id.vAlertView);
        return root;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        SplashPresenterBase presenter = this.presenter;
        // Disposes only when the presenter implements Disposable.
        if (presenter instanceof Disposable) {
            ((Disposable) presenter).dispose();
        }
    }
}
