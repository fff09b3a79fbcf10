package app.presenter;

import app.component.RemoteConfig;
import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks.ClientBindingNavigator;

/**
 * Holds a member service as its view and a navigator, logging its construction and disposal.
 */
public final class ClientBindingVerificationPresenter implements Disposable {
    public ClientBindingNavigator navigator;
    public Disposables disposables;
    public AuthRepository view;

    public ClientBindingVerificationPresenter(AuthRepository memberService, ClientBindingNavigator clientBindingNavigator) {
        this.disposables = new Disposables();
        RemoteConfig.dispatchStateChange("XilnexClientBindingVerificationPresenterImpl", "Constructed");
        this.view = memberService;
        this.navigator = clientBindingNavigator;
    }

    @Override
    public final void dispose() {
        this.disposables.dispose();
        this.navigator = null;
        RemoteConfig.dispatchStateChange("XilnexClientBindingVerificationPresenterImpl", "Disposed");
    }
}
