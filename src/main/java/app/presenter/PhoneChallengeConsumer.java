/*
 * Start hook for the phone challenge request of a DialogHostPresenter. When the view is still
 * attached, it shows the loading icon and hides the content while the request runs.
 */
package app.presenter;

import app.disposable.Disposable;
import app.functional.Consumer;

import android.view.View;

import loyalty.auth.LoginWithOtpFragment;
import callbacks2.LoginWithOtpView;

public final class PhoneChallengeConsumer implements Consumer<Disposable> {
    public final DialogHostPresenter presenter;

    public PhoneChallengeConsumer(DialogHostPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Disposable disposable) {
        final LoginWithOtpView view = presenter.view;
        // A non-null view must be a LoginWithOtpFragment. Neither widget is null-checked here, so
        // both must already exist.
        if (view != null) {
            LoginWithOtpFragment fragment = (LoginWithOtpFragment) view;
            fragment.loadingIcon.setVisibility(View.VISIBLE);
            fragment.contentContainer.setVisibility(View.GONE);
        }
    }
}
