/*
 * Holds the auth repository and a navigation view for the client binding verification screen, and
 * reports its construction and disposal as state changes through RemoteConfig. Disposal clears the
 * shared Disposables and drops the navigator.
 */
package app.presenter;

import app.component.RemoteConfig;
import member.AuthRepository;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks2.ClientBindingVerificationView;

public final class ClientBindingVerificationPresenter implements Disposable {
    public ClientBindingVerificationView navigator;
    public Disposables disposables;
    public AuthRepository repository;

    public ClientBindingVerificationPresenter(AuthRepository memberService, ClientBindingVerificationView clientBindingNavigator) {
        this.disposables = new Disposables();
        RemoteConfig.dispatchStateChange("XilnexClientBindingVerificationPresenterImpl", "Constructed");
        this.repository = memberService;
        this.navigator = clientBindingNavigator;
    }

    @Override
    public final void dispose() {
        this.disposables.dispose();
        // Only the navigator is cleared; the repository reference is still held after disposal.
        this.navigator = null;
        RemoteConfig.dispatchStateChange("XilnexClientBindingVerificationPresenterImpl", "Disposed");
    }
}
