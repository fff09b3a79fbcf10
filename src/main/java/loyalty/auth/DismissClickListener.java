/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
