/*
 * Completes a client binding lookup request started through ClientBindingChallengePresenter. Each
 * callback hides the loading indicator and reveals the content, undoing ShowLoadingConsumer. On
 * success the AuthToken's refresh token goes to the fragment's navigation listener. On failure a
 * non-cancelable dialog shows the error message. Nothing happens once the presenter's view has
 * been nulled.
 */
package app.presenter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import rxobservers.DisposableSingleObserver;

import android.view.View;


import com.talvaren.R;

import callbacks.RequestListener;
import callbacks2.MarkerInterface;
import loyalty.auth.DismissDialogListener;
import loyalty.auth.XilnexClientBindingLookupFragment;
import member.AuthToken;

public final class LoadingObserver extends DisposableSingleObserver<AuthToken> {
    public final ClientBindingChallengePresenter presenter;

    public LoadingObserver(final ClientBindingChallengePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(final AuthToken authToken) {
        MarkerInterface view = presenter.view;
        if (view != null) {
            String refreshToken = authToken.refreshToken;
            XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
            View loadingView = fragment.loadingIndicator;
            // Either view may be null, so each one is changed only if it is present.
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            View contentView = fragment.contentContainer;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            RequestListener listener = fragment.navigationListener;
            // Without a navigation listener, the token is discarded once the UI is restored.
            if (listener != null) {
                // The listener receives the user name, the lookup value, the new refresh token and
                // the original lookup request, in that order.
                listener.onRequest(fragment.userName, fragment.lookupValue, refreshToken,
                        fragment.lookupRequest);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        MarkerInterface view = presenter.view;
        if (view != null) {
            XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
            View loadingView = fragment.loadingIndicator;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            View contentView = fragment.contentContainer;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            String message = e.getMessage();
            builder.setMessage(message);
            // Not cancelable; the dismiss button is the only way to close it.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.general_dismiss, new DismissDialogListener());
            builder.show();
        }
    }

}
