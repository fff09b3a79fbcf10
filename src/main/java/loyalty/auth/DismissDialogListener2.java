/*
 * Dialog button listener that dismisses the clicked dialog, whatever button index it receives.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
