package loyalty.auth;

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

import account.ResendVerificationRequest;
import base.BaseFragment;
import config.RemoteConfig;
import app.auth.mapping.AccountApi;
import callbacks.ItemListener;
import member.AuthRepository;
import member.CollectionUtils;
import app.presenter.ResendEmailVerificationAction;
import app.presenter.ShowResendEmailViewConsumer;
import app.presenter.SplashPresenterBase;
import callbacks2.VerificationEmailView;

/**
 * Screen that offers to resend the verification email for the username passed in the "un"
 * argument.
 */
public class ResendEmailVerificationFragment extends BaseFragment implements VerificationEmailView {
    public ItemListener listener;
    public SplashPresenterBase presenter;
    public ContentLoadingProgressBar progressBar;
    public String username;
    public AlertView alertView;

    /**
     * Hides the alert, then sends one resend request for the fragment's username; does nothing
     * when no username was supplied.
     */
    public static void resendEmail(ResendEmailVerificationFragment fragment) {
        View alertView = fragment.alertView;
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        String username = fragment.username;
        if (username != null) {
            SplashPresenterBase presenter = fragment.presenter;
            ce.b_2 disposables = presenter.disposables;
            ae.b_2 request = ((AccountApi) ((AuthRepository) presenter.repository).dataSource).service
                    .resendVerificationEmail(new ResendVerificationRequest(username));
            l3.e_2 errorHandler = new l3.e_2();
            Objects.requireNonNull(request);
            // The request runs on the scheduler held in ve.a_2.c, with l3.e_2 applied to its
            // errors.
            ae.b_2 scheduled = new je.g_2(request, errorHandler).f(ve.a_2.c);
            ShowResendEmailViewConsumer onSubscribe = new ShowResendEmailViewConsumer(presenter);
            ge.a_2.a_3 emptyAction = ge.a_2.b;
            // Runs ShowResendEmailViewConsumer when subscribed, so the presenter can update the
            // view before the response arrives.
            ae.d_2 source = new je.f_2(scheduled, onSubscribe, emptyAction);
            ae.o_2 mainThread = be.a_2.a();
            ResendEmailVerificationAction observer = new ResendEmailVerificationAction(presenter);
            Objects.requireNonNull(observer, "observer is null");
            // Subscribe the presenter's observer and keep it for later disposal.
            try {
                // Results are delivered on the main-thread scheduler, since the observer touches
                // views.
                source.a(new je.e_2(observer, mainThread));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                n3.j_2.t(e);
                ue.a_2.b(e);
                // Any non-null-pointer failure during subscribe is reported and then rethrown
                // wrapped in a NullPointerException, the one unchecked type this path lets out.
                NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                npe.initCause(e);
                throw npe;
            }
            // Added to the presenter's disposables only after subscribe returns, so disposing the
            // presenter also cancels this request.
            disposables.a(observer);
        }
    }

    @Override
    public final void G0(View view, Bundle savedInstanceState) {
        if (alertView != null) {
            // The resend action calls resendEmail each time it is tapped, so repeated taps send
            // repeated requests.
            alertView.showWithAction(n0(R.string.loyalty_auth_resendEmailVerification_desc),
                    n0(R.string.loyalty_auth_resendEmailVerification_resendAction),
                    v -> resendEmail(this));
        }
    }

    @Override
    public final void t0(Context context) {
        super.t0(context);
        RemoteConfig.log("ResendEmailVerificationFragment", "fragment attached");
        // The presenter is rebuilt on each attach and takes this fragment as its view.
        presenter = new SplashPresenterBase(CollectionUtils.getAuthRepository(), this);
        BaseBundle bundle = this.q;
        if (bundle != null) {
            username = bundle.getString("un");
        }
        // The listener is set only when the host activity implements ItemListener; otherwise it
        // stays null.
        if (context instanceof ItemListener) {
            listener = (ItemListener) context;
        }
    }

    @Override
    public final View v0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.loyalty_auth_fragment_resend_verification_email, container, false);
        progressBar = root.findViewById(R.id.vProgressLoader);
        alertView = root.findViewById(R.id.vAlertView);
        return root;
    }

    @Override
    public final void y0() {
        super.y0();
        SplashPresenterBase presenter = this.presenter;
        // Disposes only when the presenter implements ce.c_2.
        if (presenter instanceof ce.c_2) {
            ((ce.c_2) presenter).dispose();
        }
    }
}
