/*
 * Dialog click listener that calls the fragment's submitTopUp for any button pressed, ignoring
 * both the dialog and which button it was.
 */
package topup;

import android.content.DialogInterface;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final TopUpCreditFragment fragment;

    public ConfirmDialogClickListener(TopUpCreditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitTopUp();
    }
}
