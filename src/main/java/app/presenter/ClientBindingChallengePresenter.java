package app.presenter;

import app.disposables.Disposables;

import app.disposable.Disposable;
import base.BaseFragment;
import callbacks2.MarkerInterface;
import config.RemoteConfig;
import member.Repository;

/**
 * Presenter for the client binding challenge; construction and disposal are logged so its lifetime
 * can be traced.
 */
public final class ClientBindingChallengePresenter extends BaseFragment implements Disposable {
    public Repository repository;
    public Disposables disposables = new Disposables();
    public MarkerInterface view;

    public ClientBindingChallengePresenter(final Repository repository, final MarkerInterface view) {
        RemoteConfig.log("XilnexClientBindingChallengePresenterImpl", "Constructed");
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        // Subscriptions are disposed before the view is cleared, and the disposal log is written
        // last.
        disposables
                .dispose();
        view = null;
        RemoteConfig.log("XilnexClientBindingChallengePresenterImpl", "Disposed");
    }

}
