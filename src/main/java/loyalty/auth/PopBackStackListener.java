package loyalty.auth;

import androidx.fragment.app.FragmentManager;

import android.content.DialogInterface;

public final class PopBackStackListener implements DialogInterface.OnClickListener {
    public final ResendEmailVerificationFragment fragment;

    public PopBackStackListener(ResendEmailVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog, then pops the top back-stack entry on the fragment's host.
        dialog.dismiss();
        FragmentManager fragmentManager = fragment.requireActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }
}
