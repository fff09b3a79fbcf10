package app.listeners;

import android.content.DialogInterface;

import loyalty.auth.UpdateProfileFragment;

/**
 * Loads the profile again after the edit-profile screen failed to load it.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final UpdateProfileFragment fragment;

    public RetryClickListener(UpdateProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for whichever dialog button is clicked, since which is not read.
        fragment.submitUpdate();
    }
}
