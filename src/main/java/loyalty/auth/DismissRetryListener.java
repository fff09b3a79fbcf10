/*
 * Dialog button listener that only dismisses its dialog; UsernameLookupFragment attaches it to the
 * error dialog's retry button.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissRetryListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
