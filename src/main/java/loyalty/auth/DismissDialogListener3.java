/*
 * Dialog button listener that closes the dialog whichever button was pressed.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
