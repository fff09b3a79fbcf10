/*
 * Presenter, though it extends BaseFragment, that holds the repository and a view which
 * LoadingObserver and ShowLoadingConsumer cast to the client binding lookup fragment. Construction
 * and disposal each report a state change through RemoteConfig under the same label.
 */
package app.presenter;

import app.component.RemoteConfig;
import member.AuthRepository;

import app.disposables.Disposables;

import app.disposable.Disposable;
import base.BaseFragment;
import callbacks2.MarkerInterface;

public final class ClientBindingChallengePresenter extends BaseFragment implements Disposable {
    public AuthRepository repository;
    public Disposables disposables = new Disposables();
    public MarkerInterface view;

    public ClientBindingChallengePresenter(final AuthRepository repository, final MarkerInterface view) {
        RemoteConfig.dispatchStateChange("XilnexClientBindingChallengePresenterImpl", "Constructed");
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        // With the view nulled, LoadingObserver and ShowLoadingConsumer skip any callbacks that
        // still arrive.
        view = null;
        RemoteConfig.dispatchStateChange("XilnexClientBindingChallengePresenterImpl", "Disposed");
    }

}
