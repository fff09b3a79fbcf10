/*
 * When the dialog this listener is attached to is dismissed, it runs the back-press handling of
 * the activity that hosts the update-profile fragment.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class BackOnDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateProfileFragment fragment;

    public BackOnDismissListener(UpdateProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int state = UpdateProfileFragment.UNSET_VALUE;
        fragment.requireActivity().onBackPressed();
    }
}
