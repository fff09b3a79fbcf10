/*
 * A dialog button handler that retries the verification-email resend through the fragment's static
 * resendEmail, whichever button was pressed.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class ResendRetryListener implements DialogInterface.OnClickListener {
    public final ResendEmailVerificationFragment fragment;

    public ResendRetryListener(ResendEmailVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ResendEmailVerificationFragment.resendEmail(fragment);
    }
}
