/*
 * Shows the sign-in options and forwards the user's choice to the host. onAttach builds the
 * presenter and picks up the host as an ItemListener. onCreateView inflates the layout, keeps its
 * alert, progress and container views, and wires each sign-in button. onViewCreated sends a
 * screen-viewed event, picks up the host again and asks the presenter to load the methods. Each
 * button click sends its own event and passes one AuthProvider value to the listener, and
 * onDestroyView disposes the presenter when it supports that and drops the listener.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;

import app.component.RemoteConfig;
import callbacks.ItemListener;
import callbacks2.AuthMethodsView;
import app.disposable.Disposable;
import base.BaseFragment;
import member.AuthProvider;
import member.CollectionUtils;
import app.presenter.AuthMethodsPresenter;

public class AuthMethodSelectionFragment extends BaseFragment implements AuthMethodsView {

    public AlertView alertView;

    /**
     * Set in onCreateView from the inflated layout; null before that, or if the layout lacks the
     * id.
     */
    public ContentLoadingProgressBar loadingIndicator;
    public LinearLayout selectionContainer;
    /**
     * Any of these buttons may be missing from the layout, which is why each is null-checked
     * before a click handler is set.
     */
    public MaterialButton guestButton;
    public MaterialButton emailButton;
    public MaterialButton otpButton;
    public MaterialButton phoneButton;
    public MaterialButton facebookButton;

    /**
     * Created in onAttach with this fragment as its view; onViewCreated calls it, so attach must
     * come first.
     */
    public AuthMethodsPresenter presenter;
    /**
     * The host activity when it implements ItemListener, otherwise null, in which case button
     * clicks do nothing.
     */
    public ItemListener listener;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:screen-viewed", null);
        Context context = getContext();
        // Taken again here because onDestroyView clears it while the fragment stays attached, and
        // onAttach does not run again when only the view is rebuilt.
        if (context instanceof ItemListener) {
            this.listener = (ItemListener) context;
        }
        // Called after onCreateView has set the view fields.
        this.presenter.loadAuthMethods();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        RemoteConfig.dispatchStateChange("AuthMethodSelectionFragment", "fragment attached");
        // Each attach makes a new presenter, backed by the repository from CollectionUtils.
        this.presenter = new AuthMethodsPresenter(CollectionUtils.getAuthRepository(), this);
        if (context instanceof ItemListener) {
            this.listener = (ItemListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.loyalty_auth_fragment_auth_selection, container, false);

        this.alertView = rootView.findViewById(R.id.vAlertView);
        this.loadingIndicator = rootView.findViewById(R.id.vLoadingIcon);

        ImageView ivLogo = rootView.findViewById(R.id.vGatewayLogoImage);

        selectionContainer = rootView.findViewById(R.id.vAuthSelectionContainer);

        this.guestButton = rootView.findViewById(R.id.vContinueAsGuest);
        if (guestButton != null) {
            guestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // With no host listener the click is dropped entirely, including its event
                    // dispatch.
                    if (listener != null) {
                        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:guestModeButton-clicked", null);
                        listener.onItemSelected(AuthProvider.GUEST);
                    }
                }
            });
        }
        this.emailButton = rootView.findViewById(R.id.vContinueAsEmail);
        if (emailButton != null) {
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:loginWithEmailButton-clicked", null);
                        listener.onItemSelected(AuthProvider.XILNEX_EMAIL);
                    }
                }
            });
        }
        this.otpButton = rootView.findViewById(R.id.vContinueAsOtp);
        if (otpButton != null) {
            otpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:loginWithOtpButton-clicked", null);
                        listener.onItemSelected(AuthProvider.XILNEX_OTP);
                    }
                }
            });
        }
        this.phoneButton = rootView.findViewById(R.id.vContinueAsPhone);
        if (phoneButton != null) {
            phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:loginWithPhoneButton-clicked", null);
                        listener.onItemSelected(AuthProvider.XILNEX_PHONE);
                    }
                }
            });
        }
        this.facebookButton = rootView.findViewById(R.id.vContinueAsFacebook);
        if (facebookButton != null) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        RemoteConfig.dispatchEvent("loyalty:auth:authMethodSelection:loginWithFacebookButton-clicked", null);
                        listener.onItemSelected(AuthProvider.FACEBOOK);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a presenter that implements Disposable is disposed; the field keeps its reference,
        // and a view rebuilt without a new attach uses that same presenter.
        if (this.presenter instanceof Disposable) {
            ((Disposable) presenter).dispose();
        }
        // Later clicks reach no host until the view is created again.
        this.listener = null;
    }
}
