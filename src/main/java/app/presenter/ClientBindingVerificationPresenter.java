package app.presenter;

import app.disposable.Disposable;
import app.disposables.Disposables;

import callbacks.ClientBindingNavigator;
import config.RemoteConfig;
import member.MemberService;

/**
 * Holds a member service as its view and a navigator, logging its construction and disposal.
 */
public final class ClientBindingVerificationPresenter implements Disposable {
    public ClientBindingNavigator navigator;
    public Disposables disposables;
    public MemberService view;

    public ClientBindingVerificationPresenter(MemberService memberService, ClientBindingNavigator clientBindingNavigator) {
        this.disposables = new Disposables();
        RemoteConfig.log("XilnexClientBindingVerificationPresenterImpl", "Constructed");
        this.view = memberService;
        this.navigator = clientBindingNavigator;
    }

    @Override
    public final void dispose() {
        this.disposables.dispose();
        this.navigator = null;
        RemoteConfig.log("XilnexClientBindingVerificationPresenterImpl", "Disposed");
    }
}
